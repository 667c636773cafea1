/*
 * Turns the keep-screen-on window flag on or off for an activity; keepOff clears what keepOn set,
 * and both need a non-null activity with a window.
 */
package com.xh.module_base.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 页面常亮
 */
public class ScreenLightUtil {
    public static void keepOn(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void keepOff(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
