/*
 * Shows modal prompts through TipDialogHelper on whatever activity AppUtils reports as current,
 * and shows nothing when there is no such activity or it is finishing. In each dialog the positive
 * button can close the current activity or exit the app, depending on two flags, and closing the
 * activity takes precedence. Only the confirm dialog is posted to the main handler; the other two
 * are built on the calling thread. The network-check dialog is kept in a static field so that a
 * new call dismisses one still showing, and its positive button launches another installed app.
 */
package com.xh.module_base.widget;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.xh.module_base.help.MessageHelper;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.view.TipDialogHelper;
import com.xh.view.XHAlertDialog;
import com.xh.xhcore.common.base.XhBaseApplication;

import java.util.List;

/**通用弹窗
 */
public class CommonDialogUtils {

    /**
     * Most recent dialog from showCheckNetDialog. It is used only to dismiss a still-visible
     * dialog before the next one replaces it.
     */
    private static XHAlertDialog checkNetDialog;


    /**确定弹窗
     */
    public static void showConfirmDialog(final String content, final String confirm, final boolean isFinishCurrentA, final boolean isExit) {
        // Posting lets callers on any thread request the dialog. The current activity is looked up
        // when the runnable runs, not when this method is called.
        XhBaseApplication.mMainHandler.post(new Runnable() {
            public void run() {
                final Activity currentActivity = AppUtils.getCurrentActivity();
                if (currentActivity != null && !currentActivity.isFinishing()) {
                    TipDialogHelper.showNoNegativeDialog(currentActivity, "警告", content, confirm, new XHAlertDialog.DialogActionListener() {
                        @Override
                        public void onNegativeAction(Dialog dialog) {
                            try {
                                // The dialog is dismissed only when this activity is found at the
                                // top of the running task. Otherwise it stays open. Exceptions are
                                // printed and not rethrown.
                                if (isForeground(XhBaseApplication.getXhBaseApplication(), currentActivity.getLocalClassName())) {
                                    dialog.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onPositiveAction(Dialog dialog) {
                            try {
                                if (isForeground(XhBaseApplication.getXhBaseApplication(), currentActivity.getLocalClassName())) {
                                    dialog.dismiss();
                                }
                                // isExit is consulted only when isFinishCurrentA is false. If both
                                // are false, the button only dismisses the dialog.
                                if (isFinishCurrentA) {
                                    AppUtils.killCurrentActivity();
                                } else if (isExit) {
                                    AppUtils.appExit();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onReportAction(Dialog dialog) {
                            try {
                                if (isForeground(XhBaseApplication.getXhBaseApplication(), currentActivity.getLocalClassName())) {
                                    dialog.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

    /**选择弹窗
     */
    public static void showSelectorDialog(final String title, final String confirm, final boolean isFinishCurrentA, final boolean isExit) {
        // Nothing is posted here, so the dialog is created on the calling thread.
        Activity currentActivity = AppUtils.getCurrentActivity();
        if (currentActivity != null && !currentActivity.isFinishing()) {
            TipDialogHelper.showNoTitleDialog(currentActivity, title, "取消", confirm, new XHAlertDialog.DialogActionListener() {
                @Override
                public void onNegativeAction(Dialog dialog) {
                    dialog.dismiss();

                }

                @Override
                public void onPositiveAction(Dialog dialog) {
                    dialog.dismiss();
                    // Same precedence as in the confirm dialog: finishing the current activity
                    // wins over exiting the app.
                    if (isFinishCurrentA) {
                        AppUtils.killCurrentActivity();
                    }else {
                        if (isExit) {
                            AppUtils.appExit();
                        }
                    }
                }

                @Override
                public void onReportAction(Dialog dialog) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**网络检测提示弹窗
     */
    public static void showCheckNetDialog(String content,String confirm,final boolean isFinishCurrentA,final  boolean isExit) throws IllegalArgumentException {
        final Activity currentActivity = AppUtils.getCurrentActivity();
        if (currentActivity != null && !currentActivity.isFinishing()) {
            // Dismissing the old dialog first means repeated calls leave at most one network
            // dialog from this class on screen.
            if (checkNetDialog != null && checkNetDialog.isShowing()) {
                checkNetDialog.dismiss();
                checkNetDialog = null;
            }


            // The returned dialog is stored so a later call can dismiss it.
            checkNetDialog = TipDialogHelper.showNoTitleDialog(currentActivity, content, "取消", confirm, new XHAlertDialog.DialogActionListener() {
                @Override
                public void onNegativeAction(Dialog dialog) {
                    // If the activity is already finishing, the callback returns without touching
                    // the dialog.
                    if (currentActivity.isFinishing()) {
                        return;
                    }
                    dialog.dismiss();

                }

                @Override
                public void onPositiveAction(Dialog dialog) {
                    try {
                        if (currentActivity.isFinishing()) {
                            return;
                        }
                        dialog.dismiss();


                        // getLaunchIntentForPackage returns null when the package is not installed
                        // or has no launcher entry. That case shows a toast instead.
                        Intent intent = currentActivity.getPackageManager().getLaunchIntentForPackage("com.xh.assist");
                        if (intent == null) {
                            MessageHelper.showToast("没有安装网络检查工具");
                        } else {
                            Bundle bundle = new Bundle();
                            intent.putExtras(bundle);
                            // FLAG_ACTIVITY_NEW_TASK starts the other app in its own task rather
                            // than on this activity's back stack.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            currentActivity.startActivity(intent);
                        }
                    } catch (Exception e) {
                        // Any failure while launching shows an error toast instead of propagating
                        // to the dialog.
                        CustomToastUtil.showErrorToast("检查网络过程中出错");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onReportAction(Dialog dialog) {
                    try {
                        if (currentActivity.isFinishing()) {
                            return;
                        }
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**判断指定的activity是否在前台最上层
     */
    private static boolean isForeground(Context context, String className) {
        // A null context or an empty class name counts as not in the foreground.
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }

        ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is requested. getLocalClassName gives a name such as
        // "ui.MainActivity", which matches by containment the short name ".ui.MainActivity".
        List<ActivityManager.RunningTaskInfo> list = activityMgr.getRunningTasks(1);
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity.getShortClassName().contains(className)) { //说明它在最上面
                return true;
            }
        }
        return false;
    }
}
