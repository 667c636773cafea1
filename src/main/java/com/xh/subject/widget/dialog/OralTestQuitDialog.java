/*
 * Non-cancellable prompt offering retry, quit or continue for an oral test. In convertView each
 * button is wired through RxClickHelper. A click calls the matching callback if one is set, then
 * dismisses the dialog. The click subscriptions are collected in a CompositeDisposable. onDestroy
 * disposes them and clears all three callbacks. Callers register the callbacks through chained
 * setters before showing the dialog.
 */
package com.xh.subject.widget.dialog;

import android.os.Bundle;

import com.xh.module_base.help.RxClickHelper;
import com.xh.module_base.widget.BaseDialog;
import com.xh.subject.R;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Action：口语模式放弃提醒
 */
public class OralTestQuitDialog extends BaseDialog {
    private static final String TAG = "OralTestQuitDialog";
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private OralTestOnRetryCallback retryCallback;//重试按钮回调
    private OralTestOnQuitCallback quitCallback;//放弃按钮回调
    private OralTestOnContinueCallback continueCallback;//继续按钮回调

    public static OralTestQuitDialog newInstance() {
        Bundle bundle = new Bundle();
        OralTestQuitDialog dialog = new OralTestQuitDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOutCancel(false);
        setDimAmount(0.6f);
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_oral_test_quit;
    }

    @Override
    public void convertView(ViewHolder holder, BaseDialog dialog) {
        // The callback runs before dismiss; with no callback set the button still closes the
        // dialog.
        addDisposable(RxClickHelper.click(holder.getView(R.id.tv_retry), aVoid -> {
            if (null != retryCallback) {
                retryCallback.onRetry();
            }
            dismiss();
        }));
        addDisposable(RxClickHelper.click(holder.getView(R.id.tv_quit), aVoid -> {
            if (null != quitCallback) {
                quitCallback.onQuit();
            }
            dismiss();
        }));
        addDisposable(RxClickHelper.click(holder.getView(R.id.tv_continue), aVoid -> {
                    if (null != continueCallback) {
                        continueCallback.onContinue();
                    }
                    dismiss();
                }
        ));
    }

    /**
     * Single-method callbacks, so callers can pass lambdas.
     */
    @FunctionalInterface
    public interface OralTestOnRetryCallback {
        void onRetry();
    }

    public OralTestQuitDialog setRetryCallback(OralTestOnRetryCallback retryCallback) {
        this.retryCallback = retryCallback;
        return this;
    }

    @FunctionalInterface
    public interface OralTestOnContinueCallback {
        void onContinue();
    }

    public OralTestQuitDialog setContinueCallback(OralTestOnContinueCallback continueCallback) {
        this.continueCallback = continueCallback;
        return this;
    }

    @FunctionalInterface
    public interface OralTestOnQuitCallback {
        void onQuit();
    }

    public OralTestQuitDialog setQuitCallback(OralTestOnQuitCallback quitCallback) {
        this.quitCallback = quitCallback;
        return this;
    }

    /**
     * Null disposables are ignored. After onDestroy the composite is null, so later additions are
     * skipped.
     */
    public void addDisposable(Disposable disposable) {
        if (null == disposable) {
            return;
        }
        if (compositeDisposable != null) {
            compositeDisposable.add(disposable);
        }
    }

    @Override
    public void onDestroy() {
        // Disposing the subscriptions and nulling the callbacks drops the dialog's references to
        // caller code before the base teardown.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
        retryCallback = null;
        quitCallback = null;
        continueCallback = null;
        super.onDestroy();
    }
}
