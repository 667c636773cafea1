/*
 * View contract for the launch screen: two ways to show a tip dialog.
 */
package com.xh.module.launch.mvp.view;

import com.xh.view.XHAlertDialog;

public interface IWelAct {

    void showTipDialog(String title, String content, XHAlertDialog.DialogActionListener dialogActionLlistener);

    void showTipDialog(int code, String msg);
}
