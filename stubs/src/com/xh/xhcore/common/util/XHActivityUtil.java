// Stand-in for the maker's xhcore library: starting activities (optionally finishing the caller).
package com.xh.xhcore.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

public class XHActivityUtil {
    public static void startActivity(Context context, Class<?> clazz) {
        startActivity(context, clazz, null);
    }

    public static void startActivity(Fragment fragment, Class<?> clazz) {
        startActivity(fragment, clazz, null);
    }

    public static void startActivity(Fragment fragment, Class<?> clazz, Intent intent) {
        fragment.startActivity(build(fragment.requireContext(), clazz, intent));
    }

    /** Starts clazz with the extras of intent (or intent itself when clazz is null). */
    public static void startActivity(Context context, Class<?> clazz, Intent intent) {
        Intent i = build(context, clazz, intent);
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }

    public static void startActivity(Activity activity, Class<?> clazz, boolean finish) {
        startActivity(activity, clazz, null, finish);
    }

    public static void startActivity(Activity activity, Class<?> clazz, Intent intent, boolean finish) {
        startActivity((Context) activity, clazz, intent);
        if (finish) {
            activity.finish();
        }
    }

    private static Intent build(Context context, Class<?> clazz, Intent intent) {
        Intent i = intent == null ? new Intent() : intent;
        if (clazz != null) {
            i.setClass(context, clazz);
        }
        return i;
    }
}
