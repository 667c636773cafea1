/*
 * Tracks live activities in a list ordered by their last creation or resume, so getTopActivity
 * returns the one most recently brought forward. It works only once registered as the
 * application's lifecycle callbacks, and only the create, resume and destroy events change the
 * list.
 */
package com.xh.module_base.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedList;

/**
 * 记录存活的 Activity，最近创建或恢复的在栈顶
 */
public class ActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {
    /**
     * Ordered oldest to newest; the last element is the top, and each activity appears at most
     * once.
     */
    private final LinkedList<Activity> activities = new LinkedList<>();

    public Activity getTopActivity() {
        // Null before any activity has been created or after all have been destroyed.
        return activities.isEmpty() ? null : activities.getLast();
    }

    private void toTop(Activity activity) {
        // Removing first keeps a resumed activity from appearing twice; it then moves to the end.
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        toTop(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        toTop(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}
