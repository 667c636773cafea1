/*
 * Default XHAlertDialog action listener in which the negative, report and positive actions each
 * just dismiss the dialog, doing nothing when it is null. Subclasses can override only the actions
 * they need.
 */
package com.xh.module_base.widget;

import android.app.Dialog;

import com.xh.view.XHAlertDialog;

public class SimpleXHDialogListener implements XHAlertDialog.DialogActionListener {
    @Override
    public void onNegativeAction(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onReportAction(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onPositiveAction(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
