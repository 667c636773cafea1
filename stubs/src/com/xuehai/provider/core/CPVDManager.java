// Stand-in for the launcher platform's CPVD provider library: client registration.
package com.xuehai.provider.core;

import android.app.Application;
import android.content.Context;
import android.os.Build;

/**
 * Registers the app with the platform: one receiver for the platform broadcasts, whose events go
 * to the callback set last. The client key only identifies the app to the real platform.
 */
public class CPVDManager {
    private static CPVDReceiver receiver;

    public static synchronized void init(Application application, String key) {
        if (receiver == null) {
            receiver = new CPVDReceiver();
        }
        if (!receiver.registered) {
            if (Build.VERSION.SDK_INT >= 33) {
                application.registerReceiver(receiver, CPVDReceiver.filter(), Context.RECEIVER_EXPORTED);
            } else {
                application.registerReceiver(receiver, CPVDReceiver.filter());
            }
            receiver.registered = true;
        }
    }

    public static synchronized void setCallback(CPVDReceiver.BroadcastCallback callback) {
        if (receiver == null) {
            receiver = new CPVDReceiver();
        }
        receiver.setCallback(callback);
    }

    public static void registerCPVD(Application application, String key, CPVDReceiver.BroadcastCallback callback) {
        init(application, key);
        setCallback(callback);
    }
}
