// Stand-in for the launcher platform's CPVD provider library: the platform broadcast receiver.
package com.xuehai.provider.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Receives the platform's broadcasts and hands them to the registered callback.
 */
public class CPVDReceiver extends BroadcastReceiver {
    public static final String ACTION_SESSION_RESET = "com.xuehai.cpvd.session.reset.success";
    public static final String ACTION_LAUNCHER_LOGOUT = "com.xuehai.cpvd.launcher.logout";
    public static final String ACTION_MESSAGE = "com.xuehai.cpvd.message";
    public static final String ACTION_RESOURCE_UPDATE = "com.xuehai.cpvd.resource.update";
    public static final String ACTION_APP_DATA_CLEARED = "com.xuehai.cpvd.app.data.cleared";
    public static final String EXTRA_DATA_CODE = "datacode";

    private BroadcastCallback callback;
    boolean registered;

    void setCallback(BroadcastCallback callback) {
        this.callback = callback;
    }

    static IntentFilter filter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SESSION_RESET);
        filter.addAction(ACTION_LAUNCHER_LOGOUT);
        filter.addAction(ACTION_MESSAGE);
        filter.addAction(ACTION_RESOURCE_UPDATE);
        filter.addAction(ACTION_APP_DATA_CLEARED);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BroadcastCallback cb = callback;
        if (cb == null || intent == null || intent.getAction() == null) {
            return;
        }
        switch (intent.getAction()) {
            case ACTION_SESSION_RESET:
                cb.onSessionReset(context);
                break;
            case ACTION_LAUNCHER_LOGOUT:
                cb.onLauncherLogout();
                break;
            case ACTION_MESSAGE:
                cb.onReceiverMessage(context);
                break;
            case ACTION_RESOURCE_UPDATE:
                cb.onResourceUpdate(intent.getStringExtra(EXTRA_DATA_CODE));
                break;
            case ACTION_APP_DATA_CLEARED:
                cb.onAppDataCleared();
                break;
            default:
                break;
        }
    }

    /** Platform events; each default does nothing. */
    public abstract static class BroadcastCallback {
        public void onSessionReset(Context context) {
        }

        public void onLauncherLogout() {
        }

        public void onReceiverMessage(Context context) {
        }

        public void onResourceUpdate(String datacode) {
        }

        public void onAppDataCleared() {
        }
    }
}
