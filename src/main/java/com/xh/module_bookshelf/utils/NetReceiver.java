/*
 * Receives broadcasts and keeps a static connectivity state (0 none, 1 wifi, 2 mobile) that
 * netErro reads. On a connectivity change it re-reads the wifi and mobile networks. On a
 * session-reset broadcast it compares the current user's id with the one stored under "usid" and,
 * on a mismatch or any failure, shows a dialog whose every button exits the app. The application
 * object is resolved lazily from the first broadcast's context and is needed both to handle
 * actions and to exit.
 */
package com.xh.module_bookshelf.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.xh.module_base.base.XHApplication;
import com.xh.module_base.util.AppUtils;
import com.xh.module_bookshelf.R;
import com.xh.view.TipDialogHelper;
import com.xh.view.XHAlertDialog;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.util.XHLog;
import com.xh.xhcore.common.util.XHSPUtil;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

public class NetReceiver extends BroadcastReceiver {
    /**
     * Matched against the incoming action in onReceive, and returned by getAction.
     */
    private final String CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
    private final String MESSAGE = "com.xh.push.message.trans.com.velrotro.cbks";
    private static final int MOBILE = 2;
    private static final int NO = 0;
    private static final int WIFI = 1;
    /**
     * Shared static state written by isConnect and checkNetwork. It starts at 0 (NO), so netErro
     * reports an error until one of them has run.
     */
    public static int net;
    private XHApplication app;

    /**
     * Returns true only when net is NO, and false for WIFI or MOBILE.
     */
    public static boolean netErro() {
        boolean isTrue = false;
        if (net == NO) {
            isTrue = true;
        } else {
            isTrue = false;
        }
        return isTrue;
    }

    /**
     * Reads only the active network. Wifi sets 1 and mobile sets 2. Any other available type
     * leaves net at its previous value, and no available network sets NO.
     */
    public static void isConnect(Context context) {
        final ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = conn.getActiveNetworkInfo();
        if (network != null && network.isAvailable()) {
            int type = network.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                net = WIFI;
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                net = MOBILE;
            }
        } else {
            net = NO;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // If the application context is not an XHApplication, the cast throws and app stays null.
        // The broadcast is then ignored, and the cast is retried on the next one.
        if (app == null) {
            try {
                app = (XHApplication) context.getApplicationContext();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (action == null || app == null) {
            return;
        }
        // Exceptions from checkNetwork are swallowed, so net keeps its last value.
        if (CONNECTIVITY_CHANGE.equals(action)) {
            try {
                checkNetwork(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (MESSAGE.equals(action) || "com.xh.launcher.exit".equals(action)) {

        } else if ("com.xuehai.cpvd.session.reset.success".equals(action)) {
            // A failure while reading the user is treated like a mismatch and also shows the exit
            // dialog.
            try {
                checkUserInfo();
            } catch (Exception e) {
                e.printStackTrace();
                showExitDialog();
            }
        } else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
        }


    }

    public String getAction() {
        return CONNECTIVITY_CHANGE;
    }

    /**
     * The dialog is shown when no user is found, when nothing was stored under "usid", or when the
     * stored id differs from the user id taken as a string. For example, a stored "105" matches
     * user id 105, but a stored "" always shows the dialog.
     */
    private void checkUserInfo() {
        CPVDUserData.clearCache();
        CPVDUser user = CPVDUserData.getUser(XhBaseApplication.mContext);
        String oldUserId = XHSPUtil.get("usid", "");
        XHLog.e("oldUserId", "CPVDUserID = " + user.getUserId() + "oldUserId = " + oldUserId);
        if (user == null) {
            showExitDialog();
        } else if (TextUtils.isEmpty(oldUserId) || !oldUserId.equals(user.getUserId() + "")) {
            showExitDialog();
        }
    }

    /**
     * Needs a live foreground activity to host the dialog. All three buttons run the same
     * exit-then-dismiss step, and if appExit throws the dialog stays open.
     */
    private void showExitDialog() {
        try {
            Activity activity = AppUtils.getCurrentActivity();
            // With no current activity, or one that is finishing, nothing is shown and the app is
            // not exited.
            if (activity == null || activity.isFinishing()) return;
            TipDialogHelper.showNoNegativeDialog(activity, "警告", XHApplication.getXHApplication().getString(R.string.patlfom_other_login), "确定", new XHAlertDialog.DialogActionListener() {
                @Override
                public void onNegativeAction(Dialog dialog) {
                    try {
                        app.getmAppManager().appExit();
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPositiveAction(Dialog dialog) {
                    try {
                        app.getmAppManager().appExit();
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onReportAction(Dialog dialog) {
                    try {
                        app.getmAppManager().appExit();
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each type is queried separately, with wifi checked first, so when both are connected net
     * becomes WIFI. Unlike isConnect, any state without connected wifi or mobile yields NO.
     */
    private void checkNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return;
        }

        NetworkInfo mobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (wifiNetInfo != null && wifiNetInfo.isConnected()) {//有wifi
            net = WIFI;
        } else if (mobNetInfo != null && mobNetInfo.isConnected()) {//有手机网络但没有wifi
            net = MOBILE;
        } else {//没有网络
            net = NO;
        }
    }

    /**
     * Runs a single ping process and blocks until it ends. Exit code 0 gives true; a non-zero code
     * or any exception, including interruption of the wait, gives false.
     */
    private boolean isPingSuccessed() {
        Runtime runtime = Runtime.getRuntime();
        Process process;
        try {
            process = runtime.exec("/system/bin/ping -c 1 203.0.113.31");
            int exitValue = process.waitFor();
            if (exitValue == 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
