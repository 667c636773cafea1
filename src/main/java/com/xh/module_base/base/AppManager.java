/*
 * Keeps a static registry of activities plus an explicit current one, and runs UI commands sent as
 * Message objects on the main thread. post runs handle directly when already on the main thread,
 * and otherwise copies the message and posts it to a main-looper Handler. handle forwards to the
 * most recently constructed AppManager, whose onReceive picks the target activity through
 * getCurrentActivity. Activities enter the registry only through addActivity and leave it through
 * removeActivity or appExit, while setCurrentActivity overrides the fallback search. Messages
 * handled before any AppManager exists are dropped.
 */
package com.xh.module_base.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.xh.xhcore.common.base.IBaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 栈管理；AppUtils 发来的 Message 在主线程按 what 处理：
 * 5000 启动 Activity（obj 为 Class 或 Intent），5001 snackbar（String 或 String[]），5003 退出应用，
 * 5004 显示进度（obj 为 String[]），5005 隐藏进度，5006 toast（String[]），5007 关闭当前 Activity
 */
public class AppManager {
    public static final int START_ACTIVITY = 5000;
    public static final int SHOW_SNACKBAR = 5001;
    public static final int APP_EXIT = 5003;
    public static final int SHOW_PROGRESS = 5004;
    public static final int HIDE_PROGRESS = 5005;
    public static final int SHOW_TOAST = 5006;
    public static final int KILL_CURRENT = 5007;

    /**
     * Set by each constructor call, so the latest instance receives all messages.
     */
    private static AppManager sAppManager;
    /**
     * Static, so it is shared by every instance; each access synchronizes on the list itself.
     */
    private static final List<Activity> sActivityList = new ArrayList<>();
    /**
     * Not synchronized; removeActivity clears it when that activity leaves.
     */
    private static Activity sCurrentActivity;
    private final Application mApplication;

    public AppManager(Application application) {
        this.mApplication = application;
        sAppManager = this;
    }

    public static void post(Message msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            handle(msg);
        } else {
            // The copy keeps the posted work independent of msg, which the caller may recycle or
            // reuse after post returns.
            Message copy = Message.obtain(msg);
            new Handler(Looper.getMainLooper()).post(() -> handle(copy));
        }
    }

    private static void handle(Message msg) {
        // Messages are ignored until an AppManager has been constructed.
        if (sAppManager != null) {
            sAppManager.onReceive(msg);
        }
    }

    private void onReceive(Message msg) {
        // Resolved once per message and may be null; each case handles that.
        Activity current = getCurrentActivity();
        switch (msg.what) {
            case START_ACTIVITY:
                if (msg.obj instanceof Intent) {
                    startActivity((Intent) msg.obj);
                } else if (msg.obj instanceof Class) {
                    // Falls back to the application context when no activity is live;
                    // startActivity then adds FLAG_ACTIVITY_NEW_TASK, which a non-activity context
                    // needs.
                    startActivity(new Intent(current != null ? current : mApplication, (Class<?>) msg.obj));
                }
                break;
            case SHOW_SNACKBAR:
                // Accepts a String or the first element of a String[]; nothing is shown without
                // both a current activity and text.
                String text = msg.obj instanceof String[] ? first((String[]) msg.obj) : (String) msg.obj;
                if (current != null && text != null) {
                    // Anchors the snackbar to the activity's content root.
                    View content = current.findViewById(android.R.id.content);
                    if (content != null) {
                        Snackbar.make(content, text, Snackbar.LENGTH_SHORT).show();
                    }
                }
                break;
            case APP_EXIT:
                appExit();
                break;
            case SHOW_PROGRESS:
                // Only activities implementing IBaseView can show progress; a null obj becomes an
                // empty array.
                if (current instanceof IBaseView) {
                    ((IBaseView) current).showProgress(msg.obj == null ? new String[0] : (String[]) msg.obj);
                }
                break;
            case HIDE_PROGRESS:
                if (current instanceof IBaseView) {
                    ((IBaseView) current).hideProgress();
                }
                break;
            case SHOW_TOAST:
                String toast = first((String[]) msg.obj);
                if (toast != null) {
                    // Uses the application context when no activity is live, so the toast still
                    // appears.
                    Toast.makeText(current != null ? current : mApplication, toast, Toast.LENGTH_SHORT).show();
                }
                break;
            case KILL_CURRENT:
                if (current != null) {
                    current.finish();
                }
                break;
            default:
                break;
        }
    }

    private static String first(String[] texts) {
        // Null for a null or empty array, e.g. first(new String[0]) returns null.
        return texts != null && texts.length > 0 ? texts[0] : null;
    }

    private void startActivity(Intent intent) {
        Context context = getCurrentActivity();
        if (context == null) {
            context = mApplication;
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void addActivity(Activity activity) {
        synchronized (sActivityList) {
            // Duplicates are ignored, so an activity is registered at most once.
            if (!sActivityList.contains(activity)) {
                sActivityList.add(activity);
            }
        }
    }

    public void removeActivity(Activity activity) {
        synchronized (sActivityList) {
            sActivityList.remove(activity);
        }
        // Clears the explicit current activity so getCurrentActivity falls back to the registry.
        if (sCurrentActivity == activity) {
            sCurrentActivity = null;
        }
    }

    public void setCurrentActivity(Activity activity) {
        sCurrentActivity = activity;
    }

    /**
     * 当前 Activity；未记录时取栈中最后一个未结束的
     */
    public Activity getCurrentActivity() {
        // Prefers the explicitly set activity unless it is finishing, then scans from the newest
        // registered entry backward; e.g. with [A, B] where B is finishing, A is returned.
        if (sCurrentActivity != null && !sCurrentActivity.isFinishing()) {
            return sCurrentActivity;
        }
        synchronized (sActivityList) {
            for (int i = sActivityList.size() - 1; i >= 0; i--) {
                if (!sActivityList.get(i).isFinishing()) {
                    return sActivityList.get(i);
                }
            }
        }
        return null;
    }

    public List<Activity> getActivityList() {
        synchronized (sActivityList) {
            // Returns a snapshot so callers can iterate while the registry changes.
            return new ArrayList<>(sActivityList);
        }
    }

    /**
     * 关闭所有 Activity 并结束进程
     */
    public void appExit() {
        // Iterates a snapshot, so registry changes made during finish calls do not disturb the
        // loop.
        for (Activity activity : getActivityList()) {
            activity.finish();
        }
        synchronized (sActivityList) {
            sActivityList.clear();
        }
        sCurrentActivity = null;
        // Kills the process after finishing activities; code after this call is not expected to
        // run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
