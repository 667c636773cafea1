/*
 * Base for activities, adding shared behaviour on top of XhBaseActivity: touch filtering through
 * PenEventFilter, a debounced click handler, a reusable loading dialog, failure tips, soft
 * keyboard hiding, and RxJava disposables cleared on destroy. Subclasses opt into EventBus through
 * useEventBus, which is registered in onStart and unregistered in onDestroy. They can override the
 * empty hooks addListener, onViewClick and workAfterFilePermission; AppDelegate calls the last
 * once file permissions are granted.
 */
package com.xh.module_base.base;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.xh.module_base.R;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.util.OnClickHelper;
import com.xh.module_base.widget.PenEventFilter;
import com.xh.refreshView.NetLoadingProgressDialog;
import com.xh.tingsd.commoncore.help.MessageHelper;
import com.xh.tingsd.commoncore.util.AppUtils;
import com.xh.view.TipDialogHelper;
import com.xh.xhcore.common.base.IBaseView;
import com.xh.xhcore.common.base.XhBaseActivity;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHLog;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity<V, T extends XhBasePresenter<V>> extends XhBaseActivity<V, T> implements IBaseView, View.OnClickListener {
    Application application;

    /**
     * Events that PenEventFilter flags are dropped. Any exception during dispatch is logged and
     * the event is reported as unhandled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if (PenEventFilter.filterEvent(ev)) {
                return false;
            } else {
                return super.dispatchTouchEvent(ev);
            }
        } catch (Exception e) {
            XHLog.e("client_Err", e.getMessage());
            return false;
        }
    }


    @Override
    protected Intent getLaunchIntent() {
        return AppUtils.getLaunchIntent(getPackageName(), getApplication());
    }

    /**
     * A new CompositeDisposable replaces any that addDisposable created earlier. On one specific
     * brand and model only, the activity registers itself for component callbacks, matched by the
     * unregister in onDestroy.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCompositeDisposable = new CompositeDisposable();
        application = XhBaseApplication.getXhBaseApplication();
        if (("HUAWEI".equals(android.os.Build.BRAND) && "BZT-W09".equals(Build.MODEL))) {
            application.registerComponentCallbacks(this);
        }

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // Exceptions from the addListener hook are printed and swallowed so creation still
        // completes.
        try {
            addListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addListener() {

    }

    /**
     * Fetched in onCreate; hideSoft does nothing while it is null.
     */
    private InputMethodManager imm;

    public void hideSoft(View v) {
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //隐藏键盘
        }
    }


    public void onViewClick(View v) {

    }

    protected void onStart() {
        // The isRegistered check prevents a second registration when onStart runs again after a
        // stop.
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {//在 super.onStart() 之前注册EventBus
            EventBus.getDefault().register(this);
        }

        super.onStart();
    }


    public boolean useEventBus() {
        return false;
    }


    public void showToast(String message) {
        MessageHelper.showToast(message);
    }

    /**
     * 请求失败，使用该方法
     *
     * @param tips
     */
    public void requestFailed(String... tips) {
        // Expects at least three entries: tips[0] must parse as an int, tips[2] fills both text
        // arguments, and tips[1] is shown as a toast when the dialog helper reports it did not
        // show. Fewer entries or a non-numeric first entry throw.
        boolean showed = TipDialogHelper.showTipDialog(this, Integer.parseInt(tips[0]), tips[2], tips[2]);
        if (!showed) {
            showToast(tips[1]);
        }
    }

    NetLoadingProgressDialog mNetLoadingProgressDialog = null;

    @Override
    public void showProgress(final String... tips) {
        String msg = null;
        String is_show = "true";
        if (tips != null && tips.length > 0) {
            msg = tips[0];
        }
        if (tips != null && tips.length > 1) {
            is_show = tips[1];
        }
        // tips[1] turns the background off only for a non-empty value other than "true". For
        // example, ("Loading","false") gives false, while ("Loading","") or a single tip gives
        // true.
        final boolean showBg = TextUtils.isEmpty(is_show) ? true : "true".equals(is_show);
        final String finalMsg = msg;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The dialog is created once and reused. Exceptions while showing are
                    // swallowed.
                    if (mNetLoadingProgressDialog == null) {
                        mNetLoadingProgressDialog = new NetLoadingProgressDialog(BaseActivity.this);
                        mNetLoadingProgressDialog.show();
                        mNetLoadingProgressDialog.setContent(finalMsg);
                    } else {
                        mNetLoadingProgressDialog.show();
                        mNetLoadingProgressDialog.setContent(finalMsg);
                    }
                    mNetLoadingProgressDialog.showBg(showBg);
                } catch (Exception e) {
                }

            }
        });
    }

    @Override
    public void hideProgress() {
        try {
            // Dismissed only while it is showing, including when the activity is finishing.
            if (mNetLoadingProgressDialog != null && mNetLoadingProgressDialog.isShowing()) {
                mNetLoadingProgressDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    public CompositeDisposable mCompositeDisposable;

    public void addDisposable(Disposable d) {
        // Lazily recreated in case it is used before onCreate.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(d);
    }

    /**
     * 页面销毁时，取消订阅关系
     */
    public void clearDisposable() {
        // clear disposes current members but keeps the container usable for later adds.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }


    protected void onDestroy() {
        // Teardown mirrors setup: component callbacks, the loading dialog, EventBus and
        // disposables are all released before super.onDestroy.
        if (("HUAWEI".equals(android.os.Build.BRAND) && "BZT-W09".equals(Build.MODEL))) {
            application.unregisterComponentCallbacks(this);
        }
        hideProgress();
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        clearDisposable();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Clicks within 1000 ms of the previous one, as judged by OnClickHelper, are ignored. An
        // exception from onViewClick shows an error toast and kills the current activity.
        if (!OnClickHelper.isFastDoubleClick(1000)) {//防抖策略
            try {
                onViewClick(view);
            } catch (Exception e) {
                e.printStackTrace();
                CustomToastUtil.showErrorToast(getString(R.string.onclick_callback_failed));
                com.xh.module_base.util.AppUtils.killCurrentActivity();
            }
        }


    }

    /**
     * Empty hook that AppDelegate's permission callback calls on activities of this type.
     */
    public void workAfterFilePermission() {

    }

}
