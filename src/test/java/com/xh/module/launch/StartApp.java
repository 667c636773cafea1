/*
 * A manual runner rather than a check: it is skipped unless xh.start is 1, and it asserts nothing.
 * It starts a Shell server by hand, signs in the chosen user and launches the manifest's launcher
 * activity. It then idles, prints and follows one screen at a time. The loop stops at
 * MainActivity, or when no activity with a component starts within 20 seconds. show prints each
 * screen's texts and its dialogs still showing, and it draws the decor view into a PNG once the
 * view has a size.
 */
package com.xh.module.launch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command: {@code mvn -B test -Dtest=StartApp -Dxh.start=1} (add {@code -Dxh.cpvd.user=} for nobody
 * signed in, or another user's JSON; {@code -Dxh.start.data=DIR} for other server data). Starts the stand-in
 * server, signs the student in, launches the manifest's launcher activity, follows the activities the app starts
 * and prints each screen reached (activity, texts, dialogs), saving a PNG of it in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Assume, not assert: without the property, JUnit reports the test as skipped, so an
        // ordinary test run passes over it.
        Assume.assumeTrue("the start command: -Dxh.start=1", "1".equals(System.getProperty("xh.start")));
        // Built by hand rather than as a rule, so its data directory can come from a property and
        // its start and stop are explicit.
        Shell server = new Shell(System.getProperty("xh.start.data", "stubs/server/data"));
        server.start();
        try {
            // The shared student is the default. An empty property value prints as "nobody" and is
            // passed on to prepare as the empty string.
            String user = System.getProperty("xh.cpvd.user", Shell.USER);
            System.out.println("== stand-in server " + server.url() + ", signed in: " + (user.isEmpty() ? "nobody" : user));
            Shell.prepare(user, true);
            // The package's launcher intent names the first activity, so the run starts where a
            // device would.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            @SuppressWarnings("unchecked")
            Activity screen = Shell.launch((Class<? extends Activity>) Class.forName(launch.getComponent().getClassName()), launch).get();
            for (int n = 1; screen != null; n++) {
                // Three seconds on each screen let its requests answer before the screen is
                // printed.
                Shell.idle(3000, null);
                show(n, screen);
                // Compared by simple name, so any class called MainActivity ends the run.
                if (screen.getClass().getSimpleName().equals("MainActivity")) {
                    return;
                }
                Activity last = screen;
                // follow returns null when no activity starts within 20 seconds or the started
                // intent names no component.
                org.robolectric.android.controller.ActivityController<?> next = Shell.follow(20000);
                screen = next == null ? null : next.get();
                if (screen == null) {
                    System.out.println("== no further screen; " + last.getClass().getSimpleName() + (last.isFinishing() ? " finished" : " stays"));
                }
            }
        } finally {
            // Stopped in finally, so the server also shuts down when the assumption holds but a
            // step throws.
            server.stop();
        }
    }

    private static void show(int n, Activity activity) throws Exception {
        System.out.println("== screen " + n + ": " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        View view = activity.getWindow().getDecorView();
        System.out.println("   texts: " + Shell.texts(view));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("   dialog: " + Shell.texts(dialog.getWindow().getDecorView()));
            }
        }
        // A view never laid out has zero width or height, and Bitmap.createBitmap rejects zero
        // sizes, so such screens print no PNG.
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            // Named by screen number and activity, for example 1-WelcomeActivity.png, so the files
            // sort in the order they were reached.
            File file = new File("target/screens", n + "-" + activity.getClass().getSimpleName() + ".png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   png: " + file);
        }
    }
}
