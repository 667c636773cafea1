// Stand-in for the maker's view library: toasts.
package com.xh.view;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void showToast(Context context, String msg, int duration) {
        if (context != null) {
            Toast.makeText(context.getApplicationContext(), msg, duration).show();
        }
    }

    public static void showShort(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_LONG);
    }
}
