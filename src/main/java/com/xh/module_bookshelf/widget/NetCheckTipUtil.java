/*
 * Reports missing network. neterro checks connectivity and, when the device is offline, shows a
 * dialog whose positive button launches a separate diagnostics app by package name. The static
 * timestamp now throttles that dialog across all callers.
 */
package com.xh.module_bookshelf.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.xh.view.TipDialogHelper;
import com.xh.view.ToastUtil;
import com.xh.view.XHAlertDialog;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.util.XHNetworkUtil;

/**
 * 网络请求失败之后，提示。
 *
 */

public class NetCheckTipUtil {

    /**
     * Time the dialog was last shown; offline calls within 500 ms of it return true without
     * showing a new dialog.
     */
    private static long now;

    /**
     * 网络连接失败提示。
     * @return 网络连接是否失败。
     */
    public static boolean neterro(final Context context){

        // Returns true whenever the device is offline, even when the dialog is throttled, context
        // is null, or showing it throws; the connectivity check uses the application context, not
        // the one passed in.
        if(!XHNetworkUtil.isNetworkAvailable(XhBaseApplication.mContext)){
            try {
                if((System.currentTimeMillis()-500)<now){
                    return true;
                }
                now = System.currentTimeMillis();
                if (context != null) {
                    // The context is cast to Activity; any other context type throws, and the
                    // exception is caught and printed below.
                    TipDialogHelper.showNoTitleDialog((Activity)context, "网络请求失败，是否去检查网络连接。", null, null, new XHAlertDialog.DialogActionListener() {
                        @Override
                        public void onNegativeAction(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onPositiveAction(Dialog dialog) {
                            dialog.dismiss();
                            jumpToNetCheck(context);
                        }

                        @Override
                        public void onReportAction(Dialog dialog) {

                        }
                    });
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * 是否网络连接可用。
     */
    public static boolean isNetworkAvailable(){
       return  XHNetworkUtil.isNetworkAvailable(XhBaseApplication.mContext);
    }

    /**
     * 调用网络诊断工具。
     */
    private static void jumpToNetCheck(Context context){
        final String appPkgName = "com.xh.assist";

        PackageManager packageManager = context.getPackageManager();

        // A null launch intent means no app with that package is installed, which is reported by a
        // long toast.
        Intent intent = packageManager.getLaunchIntentForPackage(appPkgName);
        if (intent == null){

            ToastUtil.showToast(context,"没有安装网络检查工具", Toast.LENGTH_LONG);

        } else {
            Bundle bundle = new Bundle();
            intent.putExtras(bundle);
            // FLAG_ACTIVITY_NEW_TASK lets the launch work from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

}
