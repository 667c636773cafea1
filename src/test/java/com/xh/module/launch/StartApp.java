package com.xh.module.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.xh.testsupport.StandInServer;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * The start command: {@code mvn -B test -Dtest=StartApp -Dxh.start=1} (add {@code -Dxh.cpvd.user=} for
 * nobody signed in, or another user's JSON). Starts the stand-in server with stubs/server/data, signs the
 * student in, launches the manifest's launcher activity, follows the activities it starts and prints
 * each screen reached (activity, texts shown, dialogs), saving a PNG of each in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private static final String MAIN = "com.xh.module.home.mvp.view.impl.MainActivity";
    private int screen;

    @Test
    public void start() throws Exception {
        Assume.assumeTrue("the start command: -Dxh.start=1", "1".equals(System.getProperty("xh.start")));
        StandInServer server = new StandInServer(System.getProperty("xh.start.data", "stubs/server/data")).start();
        try {
            String user = System.getProperty("xh.cpvd.user", Shell.USER);
            Application app = Shell.prepare(user, true);
            System.out.println("== stand-in server " + server.url() + ", signed in: " + (user.isEmpty() ? "nobody" : user));
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            ActivityController<? extends Activity> current = Robolectric.buildActivity(launcher, launch).setup();
            Shell.idle(3000, null);
            show(current.get());
            for (int step = 0; step < 10 && !MAIN.equals(current.get().getClass().getName()); step++) {
                ActivityController<? extends Activity> next = Shell.follow(20000);
                if (next == null) {
                    System.out.println("== no further screen; " + current.get().getClass().getSimpleName()
                            + (current.get().isFinishing() ? " finished" : " stays"));
                    return;
                }
                current = next;
                Shell.idle(3000, null);
                show(current.get());
            }
        } finally {
            server.stop();
        }
    }

    private void show(Activity activity) throws Exception {
        screen++;
        System.out.println("== screen " + screen + ": " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        View decor = activity.getWindow().getDecorView();
        System.out.println("   texts: " + Shell.texts(decor));
        save(decor, screen + "-" + activity.getClass().getSimpleName());
        Set<Dialog> seen = new HashSet<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && seen.add(dialog) && dialog.getWindow() != null) {
                View dv = dialog.getWindow().getDecorView();
                System.out.println("   dialog: " + Shell.texts(dv));
                save(dv, screen + "-" + activity.getClass().getSimpleName() + "-dialog" + seen.size());
            }
        }
    }

    private static void save(View view, String name) {
        try {
            int w = view.getWidth() > 0 ? view.getWidth() : 1080;
            int h = view.getHeight() > 0 ? view.getHeight() : 1920;
            if (view.getWidth() == 0) {
                view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                w = Math.max(1, view.getMeasuredWidth());
                h = Math.max(1, view.getMeasuredHeight());
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            File file = new File(dir, name + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   png: " + file.getPath());
        } catch (Throwable t) {
            System.out.println("   (no png: " + t + ")");
        }
    }
}
