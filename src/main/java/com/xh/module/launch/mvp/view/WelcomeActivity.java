/*
 * Launch screen that passes its start Intent to a WelcomePresenter and shows the dialogs the
 * presenter asks for through IWelAct. Startup work runs in workAfterFilePermission. It runs again
 * from onResume after any pause, and from the retry button of the fallback error dialog. Back
 * presses are ignored, so the dialog handlers here leave the screen by calling finish.
 */
package com.xh.module.launch.mvp.view;

import android.app.Dialog;

import com.xh.module.launch.R;
import com.xh.module.launch.mvp.presenter.WelcomePresenter;
import com.xh.module_base.base.BaseActivity;
import com.xh.module_base.widget.SimpleXHDialogListener;
import com.xh.view.TipDialogHelper;
import com.xh.view.XHAlertDialog;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.Locale;

//启动界面
public class WelcomeActivity extends BaseActivity<IWelAct, WelcomePresenter> implements IWelAct {
    private static final String TAG = "WelcomeActivity";

    @Override
    public int getLayoutResId() {
        return R.layout.activity_welcome;
    }


    @Override
    public void initView() {
    }

    @Override
    public void workAfterFilePermission() {
        // The null check skips startup when no presenter is set. Each call initialises again from
        // the same launch Intent.
        if (null != presenter) {
            presenter.init(getIntent());
        }
    }


    @Override
    public WelcomePresenter initPresenter() {
        return new WelcomePresenter();
    }


    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-null flag means onPause ran since the last resume. It is cleared before startup
        // runs again, so one pause causes exactly one retry. The first resume after creation sees
        // null and only logs.
        if (null != initFlag) {
            LogUtils.e(TAG, "try again onResume");
            initFlag = null;
            workAfterFilePermission();
        } else {
            LogUtils.d(TAG, "normal onResume");
        }

    }

    /**
     * Marker set by onPause and consumed by onResume; only null versus non-null matters.
     */
    private Object initFlag = null;

    @Override
    protected void onPause() {
        super.onPause();
        initFlag = new Object();
    }

    @Override
    public void showTipDialog(int code, String msg) {
        // The shared helper gets the first chance to show a dialog for this code, and a false
        // result means it did not handle it. Its positive dismissal finishes the activity unless
        // jumpTo is true, and its negative dismissal always finishes.
        boolean result = TipDialogHelper.showTipDialog(this, code, msg, "", new TipDialogHelper.OnDismissListener() {
            @Override
            public void onPositiveDismiss(boolean jumpTo) {
                if (!jumpTo) {
                    finish();
                    LogUtils.d(TAG, "TipDialogHelper onPositiveDismiss ,not checkNet,finish myself!");
                } else {
                    LogUtils.d(TAG, "TipDialogHelper onPositiveDismiss,jumpTo checkNet");
                }
            }

            @Override
            public void onNegativeDismiss() {
                LogUtils.d(TAG, "TipDialogHelper onNegativeDismiss,just finish myself!");
                finish();
            }
        });

        // Fallback dialog with exit and retry buttons, with the code and message in its content.
        // Retry runs startup again instead of finishing.
        if (!result) {
            LogUtils.d(TAG, String.format("TipDialogHelper not handle the code(%s),and msg(%s),so do it myself", code, msg));
            XHAlertDialog.DialogProperty property = new XHAlertDialog.DialogProperty();
            property.setNegativeLab("退出");
            property.setPositiveLab("重试");
            property.setTitle("提示");
            property.setContent(String.format(Locale.getDefault(), "错误码:%s \n错误信息:%s", code, msg));
            TipDialogHelper.show(this, property, new SimpleXHDialogListener() {
                @Override
                public void onNegativeAction(Dialog dialog) {
                    super.onNegativeAction(dialog);
                    finish();
                    LogUtils.d(TAG, "TipDialogHelper,do it myself:退出");
                }

                @Override
                public void onPositiveAction(Dialog dialog) {
                    super.onPositiveAction(dialog);
                    workAfterFilePermission();
                    LogUtils.d(TAG, "TipDialogHelper,do it myself:重试");
                }
            });
        }
    }


    @Override
    public void showTipDialog(String title, String content, XHAlertDialog.DialogActionListener dialogActionLlistener) {
        // Single-button dialog. A supplied listener takes over the button completely, so this
        // activity neither dismisses the dialog nor finishes. With no listener, the dialog is
        // dismissed and the screen closes.
        TipDialogHelper.showNoNegativeDialog(this, title, content, "恩,我知道了", new SimpleXHDialogListener() {
            @Override
            public void onPositiveAction(Dialog dialog) {
                if (null != dialogActionLlistener) {
                    dialogActionLlistener.onPositiveAction(dialog);
                    return;
                }
                dialog.dismiss();
                finish();
            }
        });
    }
}
