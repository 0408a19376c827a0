/*
 * Drives LegendActivity under Robolectric and checks, through the engine log, which engine calls
 * come from launch, surface setup, drawing, focus, keys, pause and touch. Every test starts from
 * Engine.launch, so the log begins with main, and the renderer under test is the one held by the
 * ActivityWrapper singleton. The tests call onSurfaceChanged and onDrawFrame themselves with a
 * null GL object, doing the GL thread's work by hand.
 */
package com.welvevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.os.Process;
import android.os.SystemClock;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;

import com.welvevio.Legend.LegendActivity;
import com.welvevio.Legend.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    ActivityController<LegendActivity> controller;
    LegendActivity activity;
    ClearRenderer renderer;
    int width, height;

    @Before public void launch() throws Exception {
        controller = Engine.launch();
        activity = controller.get();
        // The renderer is taken after the launch because each new activity gets a new renderer, as
        // the first test shows.
        renderer = ActivityWrapper.getInstance().getRenderer();
        Display display = activity.getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();
    }

    @Test public void launchInflatesTheLayoutAndStartsTheEngineOnce() throws Exception {
        assertTrue(activity.findViewById(R.id.gl_view) instanceof ClearGLSurfaceView);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_screen).getVisibility());
        assertTrue(activity.findViewById(R.id.pubLayout) != null);
        // At this point only main has been logged; loadSystem waits for a surface and run waits
        // for a frame.
        Engine.expect("main");

        // The first surface change moves the state to Play, passes the height to N3DWindowAndroid
        // and logs loadSystem. The first frame then logs run.
        renderer.onSurfaceChanged(null, width, height);
        assertEquals(ClearRenderer.ActivityState.Play, ClearRenderer.activityState);
        assertEquals(height, N3DWindowAndroid.height);
        renderer.onDrawFrame(null);
        Engine.expect("loadSystem", "run");

        // A second activity in the same process gets a fresh renderer but makes no engine call, so
        // main runs only once per process.
        LegendActivity second = Robolectric.buildActivity(LegendActivity.class).setup().get();
        assertNotSame(renderer, ActivityWrapper.getInstance().getRenderer());
        assertTrue(second.findViewById(R.id.gl_view) instanceof ClearGLSurfaceView);
        Engine.expect();
    }

    @Test public void lifecycleReachesTheEngine() throws Exception {
        renderer.onSurfaceChanged(null, width, height);
        // The log is emptied of main and loadSystem so that only the focus calls remain.
        Engine.clear();
        // Losing focus pauses sounds and then makes the engine inactive. Regaining focus resumes
        // sounds and then makes it active, in that order.
        controller.windowFocusChanged(false);
        controller.windowFocusChanged(true);
        Engine.expect("pauseAllSounds", "becomeInactive", "resumeAllSounds", "becomeActive");

        long now = SystemClock.uptimeMillis();
        // The fifth KeyEvent argument is the repeat count. The press with repeat 0 returns true
        // and reaches the engine; the repeat with count 1 adds no engine call.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0)));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1));
        Engine.expect("systemKeyBack");

        // A plain pause does not finish the activity. With finishOnPause set, pause and stop
        // finish it and leave the renderer state at Pause.
        controller.pause();
        assertFalse(activity.isFinishing());
        controller.resume();
        ActivityWrapper.getInstance().finishOnPause = true;
        controller.pause().stop();
        assertTrue(activity.isFinishing());
        assertEquals(ClearRenderer.ActivityState.Pause, ClearRenderer.activityState);
    }

    @Test public void renderLoopRestoresAfterPauseAndHidesTheSplash() throws Exception {
        renderer.onSurfaceChanged(null, width, height);
        // A second surface change with another height neither updates N3DWindowAndroid.height nor
        // logs loadSystem again.
        renderer.onSurfaceChanged(null, width, height + 10);
        assertEquals(height, N3DWindowAndroid.height);
        Engine.expect("main", "loadSystem");

        // Once the activity has stopped, the next surface change logs deviceRestore instead of
        // loadSystem. With the spinner enabled, it also creates a ProgressDialog that is not
        // showing.
        controller.pause().stop();
        ActivityWrapper.getInstance().useSpinner(true);
        renderer.onSurfaceChanged(null, width, height);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        View splash = activity.findViewById(R.id.splash_screen);
        assertEquals(View.VISIBLE, splash.getVisibility());
        // The first frame drawn hides the splash, and a later restart and resume leave it hidden.
        // This frame logs the first of the two run calls.
        renderer.onDrawFrame(null);
        assertEquals(View.GONE, splash.getVisibility());
        controller.restart().resume();
        assertEquals(View.GONE, splash.getVisibility());
        // Running a GLThread directly logs the second run.
        new GLThread().run();
        Engine.expect("deviceRestore", "run", "run");

        // After unloadSystem, drawing a frame ends in NoSuchMethodError. By then finishOnPause is
        // set and ShadowProcess records the process as killed.
        JNIManager.unloadSystem();
        assertThrows(NoSuchMethodError.class, () -> renderer.onDrawFrame(null));
        assertTrue(ActivityWrapper.getInstance().finishOnPause);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test public void touchesReachTheEngineWithPointerIds() throws Exception {
        ClearGLSurfaceView view = activity.findViewById(R.id.gl_view);
        Engine.clear();
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 3, 10, 20));
        // Pointer index 1 is shifted into the action's index bits, so the second pointer, with id
        // 7, is the one pressed. The engine receives pointer ids, not indexes, and a move reports
        // every pointer.
        view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 3, 10, 20, 7, 30, 40));
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 3, 11, 21, 7, 31, 41));
        view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 3, 11, 21, 7, 32, 42));
        view.onTouchEvent(touch(MotionEvent.ACTION_UP, 3, 12, 22));
        Engine.expect("onTouchPressed(3, 10, 20)", "onTouchPressed(7, 30, 40)", "onTouchMove(3, 11, 21)",
                "onTouchMove(7, 31, 41)", "onTouchReleased(7, 32, 42)", "onTouchReleased(3, 12, 22)");
    }

    /** A touch event of the pointers given as id, x, y triples. */
    static MotionEvent touch(int action, int... pointers) {
        // Integer division drops values beyond the last full triple: 7 values give 2 pointers.
        int count = pointers.length / 3;
        PointerProperties[] properties = new PointerProperties[count];
        PointerCoords[] coords = new PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new PointerProperties();
            properties[i].id = pointers[3 * i];
            coords[i] = new PointerCoords();
            coords[i].x = pointers[3 * i + 1];
            coords[i].y = pointers[3 * i + 2];
        }
        // Only the action, the pointer ids and the coordinates matter here. The times, meta and
        // button states, device, edge flags, source and flags are all 0, and both precisions are
        // 1.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
