/*
 * Runs the app from its launcher screen on Robolectric outside the test suite and reports what the
 * launcher led to. The launcher is built and the looper is advanced in steps until the application
 * has a started Intent or the rounds run out. That Intent's activity is built and given time to
 * load, and then its visible texts are printed and its window is drawn to a PNG. The binding and
 * the servers are released in a finally block, so they are released even on the early return when
 * no screen opens.
 */
package com.priveria.duanxiu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priveria.duanxiu.child.startup.SplashActivity;
import com.priveria.yy.sdk.service.YYServiceBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubServers;

/**
 * The start command (README): runs the app on its host, Robolectric. The replacement servers
 * start, YYService is created and its binder handed to the app's bindService, then the launcher
 * (SplashActivity) runs and opens its next screen, whose texts are printed and whose picture is
 * saved to target/start/. Not part of the test run: surefire leaves it out unless named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        StubServers.start();
        YYServiceBinding binding = YYServiceBinding.bind();
        try {
            // The splash is built with setup, so its create, start and resume steps run before the
            // wait begins.
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Intent next = null;
            // Each round runs queued main-looper work for 100 ms of looper time and then sleeps 50
            // ms of real time for background replies, with at most 200 rounds, about 20 s of
            // looper time.
            for (int i = 0; i < 200 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
                // The application's queue is read, not the splash's, and the first Intent found
                // ends the loop.
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            System.out.println("launcher: " + splash.getClass().getName());
            if (next == null) {
                System.out.println("the launcher opened no screen");
                return;
            }
            // The class named in the Intent is loaded by name and must be an Activity, or
            // asSubclass throws.
            Activity screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            // A fixed 40 rounds, about 4 s of looper time, lets the screen load its data before it
            // is read.
            for (int i = 0; i < 40; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            System.out.println("screen: " + screen.getClass().getName());
            View root = screen.getWindow().getDecorView();
            printTexts(root, "  ");
            File png = new File("target/start/" + screen.getClass().getSimpleName() + ".png");
            png.getParentFile().mkdirs();
            // The picture is drawn at 480×800, so the window is measured and laid out exactly at
            // that size first; NATIVE graphics mode makes the drawing produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("picture: " + png.getAbsolutePath());
        } finally {
            binding.unbind();
            StubServers.stop();
        }
    }

    /**
     * Invisible subtrees and empty texts are skipped, and every text is printed with the same
     * indent whatever its depth.
     */
    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
