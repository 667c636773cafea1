// Stand-in for the maker's common-core library: logging.
package com.xh.tingsd.commoncore.help;

import android.util.Log;

public class LogHelper {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
