// Stand-in for the maker's xhcore library: varargs logger; with several arguments the first is the tag.
package com.xh.xhcore.common.http.strategy;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "LogUtils";

    public static void d(Object... msgs) {
        log(Log.DEBUG, msgs);
    }

    public static void i(Object... msgs) {
        log(Log.INFO, msgs);
    }

    public static void w(Object... msgs) {
        log(Log.WARN, msgs);
    }

    public static void e(Object... msgs) {
        log(Log.ERROR, msgs);
    }

    private static void log(int priority, Object... msgs) {
        if (msgs == null || msgs.length == 0) {
            return;
        }
        String tag = TAG;
        int start = 0;
        if (msgs.length > 1 && msgs[0] instanceof String) {
            tag = (String) msgs[0];
            start = 1;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < msgs.length; i++) {
            Object m = msgs[i];
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(m instanceof Throwable ? Log.getStackTraceString((Throwable) m) : String.valueOf(m));
        }
        Log.println(priority, tag, sb.toString());
    }
}
