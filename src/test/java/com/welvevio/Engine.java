/*
 * Gives tests a view of the engine calls logged, one per line, in the file that ENGINE_LOG names.
 * launch resets the renderer's static state, empties the log and starts the activity. expect
 * compares the log with the given calls and then empties it, so each check covers only the calls
 * made since the last one. await and waitUntil run the main looper so that posted and background
 * work can reach the log.
 */
package com.welvevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welvevio.Legend.LegendActivity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The tests' side of the stand-in engine: the calls it logged to ENGINE_LOG, and the app's start. */
public class Engine {
    /**
     * This is read once when the class loads; if ENGINE_LOG is unset, Paths.get(null) throws and
     * the class fails to initialize.
     */
    static final Path LOG = Paths.get(System.getenv("ENGINE_LOG"));

    /** Starts LegendActivity as on a first launch in this process; the engine log then holds its calls. */
    public static ActivityController<LegendActivity> launch() throws Exception {
        // activityState is static, so a state left by an earlier test in the same JVM would
        // otherwise carry into this launch.
        ClearRenderer.activityState = ClearRenderer.ActivityState.Uninit;
        // The log is emptied before setup so that it holds only the calls made by this launch,
        // such as main.
        clear();
        return Robolectric.buildActivity(LegendActivity.class).setup();
    }

    public static void clear() throws Exception {
        Files.write(LOG, new byte[0]);
    }

    public static List<String> calls() throws Exception {
        return Files.readAllLines(LOG);
    }

    /** Checks that the engine got exactly these calls since the last clear, then clears. */
    public static void expect(String... calls) throws Exception {
        // List equality compares element by element, so an extra, missing, duplicated or reordered
        // call fails the check.
        assertEquals(List.of(calls), calls());
        clear();
    }

    /** Waits (letting the main looper run) until the engine got this call. */
    public static void await(String call) throws Exception {
        if (!waitUntil(() -> calls().contains(call))) fail("engine never got " + call + ", only " + calls());
    }

    /** Lets the main looper and background work run until done holds, for 5 s at most; tells whether it held. */
    public static boolean waitUntil(Callable<Boolean> done) throws Exception {
        // 500 rounds of at least 10 ms sleep give the 5 s bound. Each round runs everything due on
        // the paused main looper before checking.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return true;
            Thread.sleep(10);
        }
        return false;
    }
}
