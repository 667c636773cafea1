package com.xh.module.launch;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * What the shell's tests and the start command share: the signed-in student of the CPVD stand-in,
 * storage, the start of the application's lifecycle hooks, following started activities, and
 * reading what a screen shows.
 */
public final class Shell {
    public static final String USER = "{\"userId\":1001,\"schoolId\":10,\"userType\":1,\"loginStatus\":1,"
            + "\"accessToken\":\"t\",\"username\":\"Li Lei\",\"accountName\":\"lilei\",\"phone\":\"\","
            + "\"schoolName\":\"No.1 School\",\"environment\":0}";

    private Shell() {
    }

    /** Signs the student in (or nobody, for null), mounts storage and runs the delayed hooks. */
    public static Application prepare(String user, boolean grantStorage) {
        if (user == null) {
            System.clearProperty("xh.cpvd.user");
        } else {
            System.setProperty("xh.cpvd.user", user);
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        if (grantStorage) {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // AppDelegate reads the manifest's IAppLifecycle classes 100 ms after the start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return app;
    }

    /** Idles the main looper (and lets the request threads answer) for up to ms, until done. */
    public static void idle(long ms, java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done != null && done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Waits for the next started activity and builds it from its intent. */
    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> follow(long ms) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        idle(ms, () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        if (next[0] == null || next[0].getComponent() == null) {
            return null;
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next[0]).setup();
        idle(200, null);
        return controller;
    }

    /** The texts a view tree shows, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The dialog shown last of those still showing (progress dialogs come and go meanwhile). */
    public static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Clicks the visible view showing exactly this text and idles the main looper. */
    public static boolean click(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            return false;
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle(); // AlertDialog buttons hand their clicks on through the looper
        return true;
    }

    private static View find(View v, String text) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The answer of a route in the stand-in server's default data. */
    public static com.google.gson.JsonObject route(String key) throws java.io.IOException {
        String json = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/data/default.json")),
                java.nio.charset.StandardCharsets.UTF_8);
        return com.google.gson.JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("routes").getAsJsonObject(key);
    }

    /** Launches the welcome screen and follows the start to the screen it opens next. */
    public static ActivityController<? extends Activity> startToNext(Class<? extends Activity> welcome) throws Exception {
        Robolectric.buildActivity(welcome).setup();
        return follow(20000);
    }
}
