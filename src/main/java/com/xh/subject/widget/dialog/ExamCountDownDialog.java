/*
 * Shows a non-cancellable dialog that counts down from maxCount to 0, then runs an optional
 * Runnable and dismisses itself. The countdown is a CountDownTimer created and started in onResume
 * and cancelled in onPause and onDestroy, so pausing and resuming restarts it from the full count.
 * setRunnable must be called before the timer finishes for the Runnable to run.
 */
package com.xh.subject.widget.dialog;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.xh.module_base.widget.BaseDialog;
import com.xh.subject.R;

import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.TimeUnit;

public class ExamCountDownDialog extends BaseDialog {
    private static final String TAG = "ExamCountDownDialog";
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private TextView tvCount;
    private Runnable runnable;
    /**
     * The number of seconds to count; with 3, the timer spans 3050 ms.
     */
    private int maxCount = 3;

    private CountDownTimer countDownTimer;

    public static ExamCountDownDialog newInstance() {
        Bundle args = new Bundle();
        ExamCountDownDialog fragment = new ExamCountDownDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOutCancel(false);
        setDimAmount(0.6f);
    }

    public ExamCountDownDialog setRunnable(Runnable runnable) {
        this.runnable = runnable;
        return this;
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_exam_count_down;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The extra 50 ms lets the first tick, which reports slightly less than the full span,
        // still truncate to 3 instead of 2. With 500 ms ticks the label then shows roughly 3, 2,
        // 2, 1, 1, 0; for example, 2550 ms gives 2.
        countDownTimer = new CountDownTimer(maxCount * 1000 + 50, 500) {
            @Override public void onTick(long millisUntilFinished) {
                long second = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);

                if (tvCount != null) {
                    tvCount.setText(String.valueOf(second));
                }

            }

            @Override public void onFinish() {
                // Skipped once the dialog is no longer showing, so the Runnable never runs after
                // the dialog has gone.
                if (isShowing()) {
                    tvCount.setText(String.valueOf(0));

                    if (runnable != null) {
                        runnable.run();
                    }
                    dismiss();
                }
            }
        };
        countDownTimer.start();
    }

    @Override public void convertView(ViewHolder holder, BaseDialog dialog) {
        tvCount = (TextView) holder.getView(R.id.tv_count);
        // Starts at "3" to match maxCount before the first tick arrives.
        tvCount.setText("3");
    }

    @Override public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }

        super.onDestroy();
    }
}
