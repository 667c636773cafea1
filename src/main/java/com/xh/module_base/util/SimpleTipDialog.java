/*
 * Shows a tip dialog with only a positive button on the current foreground activity. When there is
 * no such activity, or it is finishing, it falls back to a long toast of the message. A null
 * listener is replaced with a default `SimpleXHDialogListener`, so the dialog always gets an
 * action listener.
 */
package com.xh.module_base.util;

import android.app.Activity;

import com.xh.module_base.help.MessageHelper;
import com.xh.module_base.widget.SimpleXHDialogListener;
import com.xh.view.TipDialogHelper;
import com.xh.view.XHAlertDialog;

public class SimpleTipDialog {

  public static void show(String title, String msg,
      XHAlertDialog.DialogActionListener positiveListener) {
    Activity topActivity = AppUtils.getCurrentActivity();
    // A finishing activity cannot host the dialog, so the toast is used instead. The toast shows
    // only `msg`, and the title is dropped.
    if (topActivity != null && !topActivity.isFinishing()) {

      if (positiveListener == null) {
        XHAlertDialog.DialogActionListener listener = new SimpleXHDialogListener();
        TipDialogHelper.showNoNegativeDialog(topActivity, title, msg, null, listener);
      } else {
        TipDialogHelper.showNoNegativeDialog(topActivity, title, msg, null, positiveListener);
      }

    } else {
      MessageHelper.showLongToast(msg);
    }
  }

  /**
   * Same as the three-argument `show`, except the title is always the fixed string passed below.
   */
  public static void show(String msg,
      XHAlertDialog.DialogActionListener positiveListener) {
    Activity topActivity = AppUtils.getCurrentActivity();
    if (topActivity != null && !topActivity.isFinishing()) {

      if (positiveListener == null) {
        XHAlertDialog.DialogActionListener listener = new SimpleXHDialogListener();
        TipDialogHelper.showNoNegativeDialog(topActivity, "提示", msg, null, listener);
      } else {
        TipDialogHelper.showNoNegativeDialog(topActivity, "提示", msg, null, positiveListener);
      }

    } else {
      MessageHelper.showLongToast(msg);
    }
  }

}
