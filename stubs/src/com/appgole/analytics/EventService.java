// Stand-in for the appgole analytics SDK (com.appgole.analytics): takes the user-behaviour events
// and writes them to the log (nothing is sent anywhere).
package com.appgole.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class EventService {
    private static final String TAG = "EventService";
    private static EventConfig config;

    private EventService() {
    }

    public static void init(Context context, EventConfig eventConfig) {
        config = eventConfig;
        Log.i(TAG, "init user=" + eventConfig.userId + " dir=" + eventConfig.filePath);
    }

    public static void customEvent(int eventType, String eventMsg) {
        if (config == null || config.enable) Log.d(TAG, "event " + eventType + ": " + eventMsg);
    }

    public static void pageIn(Activity activity) {
        customEvent(1, "in " + activity.getClass().getName());
    }

    public static void pageOut(Activity activity) {
        customEvent(1, "out " + activity.getClass().getName());
    }
}
