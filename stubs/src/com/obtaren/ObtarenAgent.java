// Stand-in for the Obtaren statistics SDK (com.obtaren): takes the init, identity, super
// properties and upload addresses, and writes them to the log (nothing is sent anywhere).
package com.obtaren;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ObtarenAgent {
    private static final String TAG = "ObtarenAgent";
    private static final Map<String, Object> SUPER_PROPERTIES = new LinkedHashMap<>();

    private ObtarenAgent() {
    }

    public static void init(Context context, ObtarenConfig config) {
        Log.i(TAG, "init " + config);
    }

    public static void identify(Context context, String distinctId) {
        Log.i(TAG, "identify " + distinctId);
    }

    public static void registerSuperProperty(Context context, String key, Object value) {
        SUPER_PROPERTIES.put(key, value);
        Log.i(TAG, "super properties " + SUPER_PROPERTIES);
    }

    public static void setUploadURL(Context context, String url) {
        Log.i(TAG, "upload address " + url + " (not contacted)");
    }

    public static void setVisitorDebugURL(Context context, String url) {
        Log.i(TAG, "visitor debug address " + url + " (not contacted)");
    }

    public static void setVisitorConfigURL(Context context, String url) {
        Log.i(TAG, "visitor config address " + url + " (not contacted)");
    }
}
