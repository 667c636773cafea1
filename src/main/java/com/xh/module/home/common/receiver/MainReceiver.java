/*
 * Turns system broadcasts into app-wide events. Screen on, screen off and user unlock become
 * ScreenEvent posts on the default EventBus, and a custom exit action calls AppUtils.appExit. A
 * connectivity change that is not connected-and-available posts WifiStateEvent(false) and also
 * notifies the optional ReceiverInterface on the main thread. The action filter is built once in
 * the constructor and returned by getInnerFilter for registration.
 */
package com.xh.module.home.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.xh.logutils.Log;
import com.xh.module_base.eventbus.event.ScreenEvent;
import com.xh.module_base.eventbus.event.WifiStateEvent;
import com.xh.module_base.util.AppUtils;
import com.xh.tingsd.commoncore.rx.RxFunctions;

import org.greenrobot.eventbus.EventBus;

public class MainReceiver extends BroadcastReceiver {
    /**
     * Optional listener; it may be null, and disconnect notifications are then skipped.
     */
    private ReceiverInterface receiverInterface;
    private IntentFilter filter;

    public MainReceiver() {
        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction("com.xh.launcher.exit");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    public void setReceiverInterface(ReceiverInterface receiverInterface) {
        this.receiverInterface = receiverInterface;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if ("com.xh.launcher.exit".equals(action)) {
            AppUtils.appExit();
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            // 屏幕点亮广播
            EventBus.getDefault().post(new ScreenEvent(true));
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            // 屏幕锁屏广播
            EventBus.getDefault().post(new ScreenEvent(false));
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            // An unlock is reported the same way as the screen turning on.
            EventBus.getDefault().post(new ScreenEvent(true));
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // 监听网络连接，包括wifi和移动数据的打开和关闭,以及连接上可用的连接都会接到监听
            NetworkInfo networkInfo =
                    intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            // Connectivity broadcasts without the network-info extra are ignored.
            if (networkInfo != null) {
                // Any state other than connected-and-available counts as a disconnect, whatever
                // the network type, so losing mobile data also posts WifiStateEvent(false). A
                // connection on wifi or mobile is only logged.
                if (NetworkInfo.State.CONNECTED == networkInfo.getState() && networkInfo.isAvailable()) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI ||
                            networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        // 连接上
                        Log.i("TAG", "连上");
                    }
                } else {
                    // 断开
                    EventBus.getDefault().post(new WifiStateEvent(false));
                    if (receiverInterface != null) {
                        // Only the listener call is moved to the main thread; the EventBus post
                        // above runs on the thread that received the broadcast.
                        RxFunctions.runMainThread(() -> receiverInterface.wifiConnectState(false));
                    }
                    Log.i("TAG", "断开");
                }
            }
        }
    }

    /**
     * Returns the same filter instance each time, holding the actions added in the constructor.
     */
    public IntentFilter getInnerFilter() {
        return filter;
    }
}
