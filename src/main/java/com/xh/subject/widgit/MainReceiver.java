/*
 * Turns system broadcasts into app reactions. The launcher exit action ends the app, and screen
 * on, screen off and unlock are posted on the default EventBus as ScreenEvent, with unlock posting
 * the same true value as screen on. Connectivity changes are checked for loss of network. Only a
 * lost or unavailable network is reported, as a WifiStateEvent(false) post and through the
 * optional ReceiverInterface. A working connection produces at most a log line.
 */
package com.xh.subject.widgit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.xh.logutils.Log;
import com.xh.module_base.util.AppUtils;
import com.xh.subject.bean.event.ScreenEvent;
import com.xh.subject.bean.event.WifiStateEvent;
import com.xh.subject.widgit.interfaces.ReceiverInterface;

import org.greenrobot.eventbus.EventBus;

public class MainReceiver extends BroadcastReceiver {

    /**
     * Optional. Used only in the disconnect case.
     */
    ReceiverInterface receiverInterface;

    public void setReceiverInterface(ReceiverInterface receiverInterface) {
        this.receiverInterface = receiverInterface;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.xh.launcher.exit".equals(action)) {
            //重点处理 xh.launcher 退出时，跟着退出
            AppUtils.appExit();
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            //屏幕开启
            EventBus.getDefault().post(new ScreenEvent(true));
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            EventBus.getDefault().post(new ScreenEvent(false));
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            //解锁屏幕
            EventBus.getDefault().post(new ScreenEvent(true));
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // wifi网络变化
            NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            // A broadcast without the network info extra is ignored.
            if (networkInfo != null) {
                // Any state other than connected and available counts as a disconnect, including
                // connecting or suspended states.
                if (NetworkInfo.State.CONNECTED == networkInfo.getState() && networkInfo.isAvailable()) {
                    //已经连接上了
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        //当前网络为WIFI 或者4G
                        Log.i("TAG", "连上");
                    }
                } else {
                    EventBus.getDefault().post(new WifiStateEvent(false));
                    if (receiverInterface != null) {
                        receiverInterface.wifiConnectState(false);
                    }
                    //没有连接上  断网
                    Log.i("TAG", "断开");
                }
            }
        }
    }
}
