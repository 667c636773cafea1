// Stand-in for the maker's common-core library: analytics events ("bury points").
package com.xh.tingsd.commoncore.help;

import android.util.Log;

import java.util.Map;

/**
 * The analytics service is not part of this setup; events are written to the log.
 */
public class BuryHelper {
    private static final String TAG = "BuryHelper";

    public static void click(String eventId) {
        Log.i(TAG, "click " + eventId);
    }

    public static void custom(String eventId, Map<String, String> params) {
        Log.i(TAG, "custom " + eventId + " " + params);
    }
}
