// Stand-in for the Tencent TAI SDK's internal logger setup (com.tencent.taisdkinner.j.a, the name
// the SDK ships obfuscated): takes TAIManager's logger config and logs it.
package com.tencent.taisdkinner.j;

import android.content.Context;
import android.util.Log;

import com.tencent.tiw.logger.TIWLoggerConfig;

public class a {
    public static void a(Context context, TIWLoggerConfig config) {
        Log.i("TAISDK", "logger " + config.business + " " + config.nativeSdkVersion + " user=" + config.userId
                + " dir=" + config.fileDir);
    }
}
