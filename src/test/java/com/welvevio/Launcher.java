/*
 * Uses the test runner to launch once, give a surface and three frames, print the engine log and
 * render the decor view into an ARGB bitmap saved as PNG. NATIVE graphics mode is what makes the
 * Canvas draw real pixels into the bitmap.
 */
package com.welvevio;

import android.graphics.Bitmap;
import android.view.Display;
import android.view.View;

import com.welvevio.Legend.LegendActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README), not a test: Robolectric plays the Android host. It starts
 * LegendActivity, gives the renderer a surface of the display's size and a few frames as the GL
 * thread would, prints what the stand-in engine received and writes the window to target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test public void launch() throws Exception {
        // Window focus is given right after setup, as a device would give it.
        LegendActivity activity = Engine.launch().windowFocusChanged(true).get();
        Display display = activity.getWindowManager().getDefaultDisplay();
        ClearRenderer renderer = ActivityWrapper.getInstance().getRenderer();
        renderer.onSurfaceChanged(null, display.getWidth(), display.getHeight());
        // As LaunchTest shows, the first frame logs run and hides the splash; each later frame
        // logs run again.
        for (int frame = 0; frame < 3; frame++) {
            renderer.onDrawFrame(null);
        }
        System.out.println("The stand-in engine received:");
        for (String call : Engine.calls()) {
            System.out.println("  " + call);
        }

        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. A width or height of 0 would make
        // createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new android.graphics.Canvas(picture));
        // The target folder must already exist, or FileOutputStream throws FileNotFoundException.
        try (OutputStream out = new FileOutputStream("target/launch.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window: target/launch.png (" + window.getWidth() + "x" + window.getHeight() + ")");
    }
}
