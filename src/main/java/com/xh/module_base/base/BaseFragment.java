/*
 * Base fragment that adds view helpers to XhBaseFragment: toasts through a BaseActivity host,
 * error tips on the current activity, a reused loading dialog, debounced clicks, optional EventBus
 * registration and a CompositeDisposable cleared with the view. setUserVisibleHint is turned into
 * first-visible, first-invisible, visible and invisible hooks, but only after onActivityCreated
 * sets isPrepared; a true hint arriving earlier is replayed by initPrepare. onDestroyView tears
 * these helpers down before the superclass does.
 */
package com.xh.module_base.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.OnClickHelper;
import com.xh.refreshView.NetLoadingProgressDialog;
import com.xh.tingsd.commoncore.rx.RxFunctions;
import com.xh.view.TipDialogHelper;
import com.xh.xhcore.common.base.IBaseView;
import com.xh.xhcore.common.base.XhBaseFragment;
import com.xh.xhcore.common.base.XhBasePresenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment 基类
 */
public abstract class BaseFragment<V, T extends XhBasePresenter<V>> extends XhBaseFragment<V, T> implements IBaseView, View.OnClickListener {
    protected final String TAG = this.getClass().getSimpleName();

    /**
     * 网络请求提示框
     */
    NetLoadingProgressDialog mNetLoadingProgressDialog;
    /**
     * Becomes true in onActivityCreated and is never reset here; until then setUserVisibleHint
     * only records the hint and onPause skips onUserInvisible.
     */
    private boolean isPrepared;
    private boolean isVisibleToUser;

    public boolean useEventBus() {
        return false;
    }

    @Override
    public void showToast(String msg) {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showToast(msg);
        }
    }

    @Override
    public void requestFailed(String... args) {
        // Expects at least four args: args[0] a numeric code passed through Integer.parseInt,
        // args[1] the fallback toast text, args[2] and args[3] for the tip dialog. The toast is
        // used when there is no current activity, when it is finishing, or when
        // TipDialogHelper.showTipDialog returns false.
        RxFunctions.runMainThread(() -> {
            Activity activity = AppUtils.getCurrentActivity();
            if (activity == null || activity.isFinishing()) {
                showToast(args[1]);
            } else {
                boolean handle = TipDialogHelper.showTipDialog(activity, Integer.parseInt(args[0]), args[2], args[3]);
                if (!handle) {
                    showToast(args[1]);
                }
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        if (isPrepared && getUserVisibleHint()) {
            onUserInvisible();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Clicks reach onViewClick only when OnClickHelper.isFastDoubleClick(500) returns false,
        // so subclasses override onViewClick rather than onClick.
        if (!OnClickHelper.isFastDoubleClick(500))
            onViewClick(v);
    }

    /**
     * 点击时间控制 ,备注：只用在onViewClick()重写
     *
     * @param v
     */
    public void onViewClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 添加事件监听
     */
    public void addListener() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        isFirstInvisible = true;
        isFirstVisible = true;
        isPrepared = true;

        initPrepare();
        addListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The isRegistered guard matters because onCreate may already have registered the
        // fragment; it also re-registers a retained fragment whose view is recreated after
        // onDestroyView unregistered it.
        if (useEventBus()) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void showProgress(String... args) {
        // 目前使用的XH菊花展示样式
        if (mNetLoadingProgressDialog == null) {

            mNetLoadingProgressDialog = new NetLoadingProgressDialog(getContext());
            mNetLoadingProgressDialog.show();
        } else {
            mNetLoadingProgressDialog.show();
        }
    }

    @Override
    public void hideProgress() {
        if (mNetLoadingProgressDialog != null) {
            mNetLoadingProgressDialog.dismiss();
        }
    }

    /**
     * 首次可见 / 首次不可见标记
     */
    private boolean isFirstInvisible = true;
    private boolean isFirstVisible = true;

    /**
     * findViewById
     *
     * @param id
     * @param <T>
     * @return
     */
    protected <T extends View> T findViewById(int id) {
        return mRootView.findViewById(id);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Before onActivityCreated the hint is only stored in isVisibleToUser. Example in a pager:
        // hint true before creation, then onActivityCreated fires onFirstUserVisible; swiping away
        // calls onFirstUserInvisible; swiping back calls onUserVisible.
        if (!isPrepared) {
            return;
        }
        if (isVisibleToUser) {
            if (isFirstVisible) {
                isFirstVisible = false;
                onFirstUserVisible();
            } else {
                onUserVisible();
            }
        } else {
            if (isFirstInvisible) {
                isFirstInvisible = false;
                onFirstUserInvisible();
            } else {
                onUserInvisible();
            }
        }
    }

    private synchronized void initPrepare() {
        // A false hint set before preparation is not replayed, so the first later false hint still
        // reaches onFirstUserInvisible.
        if (isVisibleToUser) {
            isFirstVisible = false;
            onFirstUserVisible();
        }
    }

    protected void onFirstUserVisible() {
    }

    protected void onFirstUserInvisible() {
    }

    protected void onUserVisible() {
    }

    protected void onUserInvisible() {
    }

    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public void addDisposable(Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    public void clearDisposable() {
        // CompositeDisposable.clear disposes the held subscriptions but leaves the container
        // usable, so a recreated view can keep adding to it.
        if (mCompositeDisposable != null)
            mCompositeDisposable.clear();
    }

    @Override
    public void onDestroyView() {
        // Dialog, EventBus registration and subscriptions are released before super.onDestroyView,
        // so events and request results stop before the superclass destroys the view.
        hideProgress();

        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        clearDisposable();
        super.onDestroyView();
    }
}
