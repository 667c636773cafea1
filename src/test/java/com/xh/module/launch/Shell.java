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

import com.xh.module.launch.manager.SchemeExternalManager;
import com.xh.module_base.base.AppManager;
import com.xh.module_base.util.UserInfoUtil;
import com.xh.testsupport.StandInServer;
import com.xuehai.service.control.ControlServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the shell's tests and the start command share. As a rule ({@code @Rule public Shell shell = new Shell();})
 * it runs the stand-in server with stubs/server/data and, after the test, destroys the activities the test
 * launched (so the app's own lifecycle takes them off its stacks) and signs the student out. The static
 * helpers sign in, launch and follow activities and read what a screen shows.
 */
public class Shell extends StandInServer {
    public static final String USER = "{\"userId\":1001,\"schoolId\":10,\"userType\":1,\"loginStatus\":1,"
            + "\"accessToken\":\"t\",\"username\":\"Li Lei\",\"accountName\":\"lilei\",\"phone\":\"\","
            + "\"schoolName\":\"No.1 School\",\"environment\":0}";
    private static final List<ActivityController<?>> launched = new ArrayList<>();

    public Shell() {
        this("stubs/server/data");
    }

    public Shell(String data) {
        super(data);
    }

    @Override
    protected void after() {
        for (ActivityController<?> c : launched) {
            try {
                c.close();
            } catch (RuntimeException alreadyDown) {
            }
        }
        launched.clear();
        System.clearProperty("xh.cpvd.user");
        super.after();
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
        // one JVM runs many tests: drop what an earlier test's app left in the app's statics
        launched.clear();
        AppManager manager = ((com.xh.module_base.base.XHApplication) app).getmAppManager();
        for (Activity a : manager.getActivityList()) {
            if (a.getApplication() != app) {
                manager.removeActivity(a);
            }
        }
        set(UserInfoUtil.class, null, "sCPVDUser", null);
        set(ControlServer.class, ControlServer.getInstance(), "forbidTime", null);
        set(SchemeExternalManager.class, SchemeExternalManager.get(), "hasInit", false);
        if (grantStorage) {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // AppDelegate reads the manifest's IAppLifecycle classes 100 ms after the start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return app;
    }

    private static void set(Class<?> type, Object target, String name, Object value) {
        try {
            java.lang.reflect.Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Idles the main looper (and lets the request threads answer) for up to ms, until done. */
    public static void idle(long ms, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done != null && done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    public static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        launched.add(controller);
        return controller;
    }

    /** Takes the launched activities that have finished through pause, stop and destroy, as the system does. */
    public static void closeFinished() {
        for (Iterator<ActivityController<?>> i = launched.iterator(); i.hasNext(); ) {
            ActivityController<?> c = i.next();
            if (c.get().isFinishing()) {
                c.close();
                i.remove();
            }
        }
    }

    /** Waits for the next started activity and launches it from its intent. */
    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> follow(long ms) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        idle(ms, () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        if (next[0] == null || next[0].getComponent() == null) {
            return null;
        }
        ActivityController<? extends Activity> controller =
                launch((Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName()), next[0]);
        idle(200, null);
        return controller;
    }

    /** The texts a view tree shows, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        find(root, null, out);
        return out;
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
        View v = find(root, text, new ArrayList<>());
        if (v == null) {
            return false;
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle(); // AlertDialog buttons hand their clicks on through the looper
        return true;
    }

    private static View find(View v, String text, List<String> texts) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
            if (text != null && text.contentEquals(((TextView) v).getText())) {
                return v;
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text, texts);
            if (f != null) {
                return f;
            }
        }
        return null;
    }
}
