// Stand-in for the SingSound speech-evaluation SDK (com.xs): its logger.
package com.xs.utils;

import android.util.Log;

public class LogUtil {
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
