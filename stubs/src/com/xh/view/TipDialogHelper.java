// Stand-in for the maker's view library: the app's common dialogs. showTipDialog handles the failure codes
// of the xhcore stand-in's network errors (connection failed / timed out) with a "check network" dialog and
// answers false for every other code, so the caller shows its own message.
package com.xh.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.xh.xhcore.common.http.strategy.HttpConst;

public class TipDialogHelper {

    public interface OnDismissListener {
        /** jumpTo: the user went on to the network settings. */
        void onPositiveDismiss(boolean jumpTo);

        void onNegativeDismiss();
    }

    public static XHAlertDialog show(Context context, XHAlertDialog.DialogProperty property,
                                     XHAlertDialog.DialogActionListener listener) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return null;
        }
        XHAlertDialog dialog = new XHAlertDialog(context, property, listener);
        dialog.show();
        return dialog;
    }

    /** One button (confirm, "确定" when null). */
    public static XHAlertDialog showNoNegativeDialog(Context context, String title, String content, String confirm,
                                                     XHAlertDialog.DialogActionListener listener) {
        XHAlertDialog.DialogProperty p = new XHAlertDialog.DialogProperty();
        p.setTitle(title);
        p.setContent(content);
        p.setPositiveLab(confirm == null ? "确定" : confirm);
        return show(context, p, listener);
    }

    /** Content with negative ("取消" when null) and positive ("确定" when null) buttons, no title. */
    public static XHAlertDialog showNoTitleDialog(Context context, String content, String negative, String positive,
                                                  XHAlertDialog.DialogActionListener listener) {
        XHAlertDialog.DialogProperty p = new XHAlertDialog.DialogProperty();
        p.setContent(content);
        p.setNegativeLab(negative == null ? "取消" : negative);
        p.setPositiveLab(positive == null ? "确定" : positive);
        return show(context, p, listener);
    }

    public static boolean showTipDialog(Activity activity, int code, String msg, String extra) {
        return showTipDialog(activity, code, msg, extra, null);
    }

    /** True when the code is a network failure and its dialog is shown. */
    public static boolean showTipDialog(Activity activity, int code, String msg, String extra, OnDismissListener listener) {
        if (code != HttpConst.ERROR_NETWORK && code != HttpConst.ERROR_TIMEOUT) {
            return false;
        }
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        String content = code == HttpConst.ERROR_TIMEOUT ? "网络请求超时，请检查网络后重试" : "网络连接失败，请检查网络后重试";
        XHAlertDialog.DialogProperty p = new XHAlertDialog.DialogProperty();
        p.setTitle("网络异常");
        p.setContent(content);
        p.setNegativeLab("取消");
        p.setPositiveLab("检查网络");
        show(activity, p, new XHAlertDialog.DialogActionListener() {
            @Override
            public void onNegativeAction(android.app.Dialog dialog) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onNegativeDismiss();
                }
            }

            @Override
            public void onPositiveAction(android.app.Dialog dialog) {
                dialog.dismiss();
                boolean jumped;
                try {
                    activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    jumped = true;
                } catch (ActivityNotFoundException e) {
                    jumped = false;
                }
                if (listener != null) {
                    listener.onPositiveDismiss(jumped);
                }
            }
        });
        return true;
    }
}
