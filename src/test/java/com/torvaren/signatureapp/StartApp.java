/*
 * Runs the app by hand. It starts BackendServer, launches the app through AppStartTest.launch and
 * lets the main looper finish posted work. It then draws the window into a bitmap, writes it out
 * as a PNG and logs the port and the activity shown.
 */
package com.torvaren.signatureapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.torvaren.signatureapp.stub.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start: the back-end stand-in on 127.0.0.1, then the app as Android starts it under
 * Robolectric (the manifest's Application and its MAIN/LAUNCHER activity); the screen is saved as
 * target/start.png. Left out of the default test run (see the pom's surefire excludes).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Integer.getInteger gives 0 when backend.port is not set; the port that start returns is
        // the one printed.
        int port = BackendServer.start(Integer.getInteger("backend.port", 0));
        System.out.println("[start] back-end stand-in on http://127.0.0.1:" + port);
        Activity activity = AppStartTest.launch();
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView().getRootView();
        // The window's size comes from the config qualifiers: 360 by 640 dp at xhdpi, where one dp
        // is two pixels, gives roughly 720 by 1280.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] " + activity.getClass().getName() + " shown, screen saved to " + png.getAbsolutePath());
    }
}
