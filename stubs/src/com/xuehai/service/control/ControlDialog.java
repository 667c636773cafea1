// Stand-in for the launcher platform's time-control service: the dialog shown under control.
package com.xuehai.service.control;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Tells the student the app is under time control. A forbidden period offers only "exit"; the
 * long-use reminder offers "ok".
 */
public class ControlDialog {

    /** The student's answer. */
    public interface ControlCallBack {
        void onSure();

        void onExit();
    }

    static AlertDialog show(Activity activity, String message, boolean forbidden, ControlCallBack callBack) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("时间管控")
                .setMessage(message)
                .setCancelable(false);
        if (forbidden) {
            builder.setPositiveButton("退出", (dialog, which) -> {
                dialog.dismiss();
                callBack.onExit();
            });
        } else {
            builder.setPositiveButton("确定", (dialog, which) -> {
                dialog.dismiss();
                callBack.onSure();
            });
        }
        return builder.show();
    }
}
