// Stand-in for the maker's xhcore library: the forced-update check. The platform's required version comes
// from the system property xh.app.min.version (a version code); when the installed version code is lower, a
// dialog that cannot be dismissed otherwise tells the user to update and its button calls onCancel.
package com.xh.xhcore.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class XHTipView {
    public static final String PROPERTY_MIN_VERSION = "xh.app.min.version";

    /** True when an update is required (the dialog is then shown). */
    public static boolean tipUpdateDialog(Context context, DialogInterface.OnCancelListener listener) {
        int min;
        try {
            min = Integer.parseInt(System.getProperty(PROPERTY_MIN_VERSION, "0").trim());
        } catch (NumberFormatException e) {
            min = 0;
        }
        if (XHAppUtil.getVersionCode() >= min) {
            return false;
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("应用需要升级")
                .setMessage("当前版本过低，请升级到最新版本后再使用")
                .setCancelable(false)
                .setPositiveButton("确定", (d, which) -> {
                    if (listener != null) {
                        listener.onCancel(d);
                    }
                })
                .create();
        dialog.show();
        return true;
    }
}
