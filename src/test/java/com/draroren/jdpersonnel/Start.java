/*
 * Builds a StubServer over the folder named by jdpersonnel.data and puts its address in
 * jdpersonnel.server before any activity exists. It then starts the launcher activity the package
 * manager resolves, idles the main looper, prints every shown text depth-first and draws the decor
 * view into a PNG. The server is stopped in a finally block, so a failing start still releases it.
 */
package com.draroren.jdpersonnel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import jdpersonnel.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): the server stand-in on a free local port answering from the data folder
 * -Djdpersonnel.data, then the manifest's launcher activity started as Android starts it; prints
 * the texts on screen and saves a PNG of it (-Djdpersonnel.png, default target/start.png).
 * Not a test: surefire runs it only when asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        // The folder defaults to data, resolved against the working directory of the run.
        StubServer server = new StubServer(new File(System.getProperty("jdpersonnel.data", "data")));
        System.setProperty("jdpersonnel.server", server.start());
        try {
            Context context = RuntimeEnvironment.getApplication();
            // The intent carries the MAIN action and LAUNCHER category that a home-screen start
            // uses.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            // setup drives create, start and resume and makes the window visible, so the views are
            // laid out.
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // Runs the tasks startup posted to the main looper, so their effects show before the
            // screen is read.
            shadowOf(Looper.getMainLooper()).idle();
            View screen = activity.getWindow().getDecorView();
            System.out.println("== " + launcher.getSimpleName());
            printTexts(screen);
            // Sized to the laid-out decor view. xhdpi is density 2, so 360 dp of width is 720
            // pixels.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File png = new File(System.getProperty("jdpersonnel.png", "target/start.png"));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screen saved to " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty EditText prints its hint in brackets. A null hint prints as [null].
            CharSequence shown = text.getText().length() == 0 && text instanceof EditText ? "[" + text.getHint() + "]" : text.getText();
            if (shown != null && shown.length() > 0) {
                System.out.println(shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
