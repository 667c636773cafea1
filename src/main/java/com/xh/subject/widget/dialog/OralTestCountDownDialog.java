/*
 * Shows a modal countdown before an oral test mode starts. A tip text is chosen from the recite
 * and talk flags when the views are bound. A number counts down from 3 while an image spins. When
 * the count ends, the supplied runnable runs and the dialog dismisses itself. onResume starts the
 * timer and the rotation, onPause cancels both, and onDestroy releases them. setTestMode has to be
 * called before the views are bound, because getModeTip reads the flags at that point.
 */
package com.xh.subject.widget.dialog;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.ViewPropertyAnimator;
import android.widget.TextView;

import com.xh.module_base.util.ResourceUtil;
import com.xh.module_base.widget.BaseDialog;
import com.xh.subject.R;
import com.xh.subject.presenter.strategy.OralTestModeStrategyContext;

import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.TimeUnit;

/**
 * Action：口语模式开始前倒计时dialog
 */
public class OralTestCountDownDialog extends BaseDialog {
    private static final String TAG = "ExamCountDownDialog";
    private TextView tvCount;
    private ViewPropertyAnimator propertyAnimator;
    private CountDownTimer countDownTimer;
    private Runnable runnable;

    /**
     * Default false; together with isTalk these pick the strategy type in getModeTip.
     */
    private boolean isRecite = false;
    private boolean isTalk = false;

    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    //时间初始值
    private int maxCount = 3;

    public static OralTestCountDownDialog newInstance() {
        Bundle bundle = new Bundle();
        OralTestCountDownDialog dialog = new OralTestCountDownDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Chained setter; call it before the dialog is shown so that convertView sees the flags.
     */
    public OralTestCountDownDialog setTestMode(boolean isRecite, boolean isTalk) {
        this.isRecite = isRecite;
        this.isTalk = isTalk;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOutCancel(false);
        setDimAmount(0.6f);
    }

    public OralTestCountDownDialog setRunnable(Runnable runnable) {
        this.runnable = runnable;
        return this;
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_oral_test_count_down;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        if (null != propertyAnimator) {
            propertyAnimator.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A previous timer is cancelled first so two timers never run side by side and fire the
        // runnable twice; a pause followed by a resume therefore restarts the count from the full
        // value.
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        // 3 × 1000 + 50 = 3050 ms with a tick every 500 ms; toSeconds truncates, so the first tick
        // reads 3 even if it arrives a few milliseconds late, where a plain 3000 could already
        // read 2.
        countDownTimer = new CountDownTimer(maxCount * 1000 + 50, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                long tempTime = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
                if (null != tvCount) {
                    tvCount.setText(String.valueOf(tempTime));
                }
            }

            @Override
            public void onFinish() {
                // The runnable and dismiss happen only while isShowing() is true, so a timer
                // finishing after the dialog has gone does nothing.
                if (isShowing()) {
                    tvCount.setText(String.valueOf(0));
                    if (null != runnable) {
                        runnable.run();
                    }
                    dismiss();
                }
            }
        };
        countDownTimer.start();
        if (null != propertyAnimator) {
            // 3600 degrees over 30 s is ten turns, one every 3 s; this is skipped if convertView
            // has not yet captured the animator.
            propertyAnimator.setDuration(30000).rotation(360f * 10);
        }
    }

    @Override
    public void convertView(BaseDialog.ViewHolder holder, BaseDialog dialog) {
        // Keeps the image's ViewPropertyAnimator so onResume can start the spin and onPause and
        // onDestroy can cancel it.
        propertyAnimator = holder.getView(R.id.iv_count_down).animate();
        tvCount = (TextView) holder.getView(R.id.tv_count_down);
        // Matches the default maxCount of 3 until the first tick overwrites it.
        tvCount.setText("3");
        TextView tvMode = (TextView) holder.getView(R.id.tv_oral_test_mode);
        tvMode.setText(getModeTip());
    }

    /**
     * Maps the strategy type to a tip: 1 is talk-and-read, 2 is read, 3 and 4 are recite, and any
     * other type gives an empty string.
     */
    private String getModeTip() {
        OralTestModeStrategyContext strategyContext = new OralTestModeStrategyContext();
        int type = strategyContext.getStrategyType(isRecite, isTalk);
        String tip = "";
        switch (type) {
            case 1:
                tip = ResourceUtil.getString(R.string.follow_talk_read_mode);
                break;
            case 2:
                tip = ResourceUtil.getString(R.string.follow_read_mode);
                break;
            case 3:
            case 4:
                tip = ResourceUtil.getString(R.string.follow_recite_mode);
                break;
        }
        return tip;
    }

    @Override
    public void onDestroy() {
        // Timer and animator are cancelled and nulled so no late tick or finish touches views
        // after destruction.
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (null != propertyAnimator) {
            propertyAnimator.cancel();
            propertyAnimator = null;
        }
        if (null != compositeDisposable) {
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
        super.onDestroy();
    }
}
