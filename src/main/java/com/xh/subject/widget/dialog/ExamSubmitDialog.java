/*
 * Runs a non-cancellable dialog that submits exam data in two steps: it first polls for a submit
 * token, then sends the data, and reports the outcome through an ExamSubmitEvent. convertView
 * starts the first token request after 500 ms. A true reply leads to submit, a false reply
 * re-requests at once, and any request failure shows the fail state. After a failure the user may
 * retry up to MAX_USER_RETRY_COUNT times, each after a 3 s delay, and after that can only exit.
 * Both success and the final exit go through finish.
 */
package com.xh.subject.widget.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.module_base.bean.ErrorInfo;
import com.xh.module_base.help.MessageHelper;
import com.xh.module_base.http.BaseRequestCallBack;
import com.xh.module_base.util.UserEventUtil;
import com.xh.module_base.widget.BaseDialog;
import com.xh.subject.R;
import com.xh.subject.bean.event.ExamSubmitEvent;
import com.xh.subject.helper.ExamEventHelper;
import com.xh.subject.model.ExamDataHelper;
import com.xh.subject.net.requestbean.SubmitExamDTO;
import com.xh.tingsd.commoncore.rx.RxFunctions;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * 测评上交弹窗
 */
public class ExamSubmitDialog extends BaseDialog {
    private static final String TAG = "ExamSubmitDialog";
    private SubmitExamDTO submitExamDTO;
    private ImageView ivState;
    private TextView tvState, tvUploadExit, tvFailTip;
    private final int MAX_USER_RETRY_COUNT = 3;

    /**
     * Starts at 1 and is raised by each retry click, so with a limit of 3 the user gets three
     * retries, as counts 1, 2 and 3 allow a retry and rise to 2, 3 and 4. Once the count is 4, the
     * fail view offers exit and the next click calls finish(false).
     */
    private int userRetryCount = 1;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private final static int STATE_QUEUING = 1;
    private final static int STATE_UPLOADING = 2;
    private final static int STATE_FAIL = 3;

    public static ExamSubmitDialog newInstance(SubmitExamDTO submitExamDTO) {
        Bundle args = new Bundle();
        // The DTO travels in the arguments Bundle and is read back in onCreate. A missing Bundle
        // leaves it null, and finish then sends no event.
        args.putSerializable("EXAM_SUBMIT_DETAIL", submitExamDTO);
        ExamSubmitDialog fragment = new ExamSubmitDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            submitExamDTO = (SubmitExamDTO) bundle.getSerializable("EXAM_SUBMIT_DETAIL");
        }
        setWidth(480);
        setOutCancel(false);
        setDimAmount(0.6f);
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_exam_submit;
    }

    @Override
    public void convertView(ViewHolder holder, BaseDialog dialog) {
        ivState = (ImageView) holder.getView(R.id.iv_state);
        tvState = (TextView) holder.getView(R.id.tv_state);
        tvUploadExit = (TextView) holder.getView(R.id.tv_upload_exit);
        tvFailTip = (TextView) holder.getView(R.id.tv_fail_tip);

        tvUploadExit.setOnClickListener(view -> {
            if (userRetryCount <= MAX_USER_RETRY_COUNT) {
                // doOnSubscribe runs as soon as the button is clicked, raising the count and
                // switching to the queuing view. That view disables the button, so a second click
                // cannot start a parallel retry during the 3 s wait.
                Disposable disposable = Observable.timer(3000, TimeUnit.MILLISECONDS).
                        doOnComplete(() -> getSubmitToken(0)).doOnSubscribe(disposable1 -> {
                    userRetryCount++;
                    updateTipView(STATE_QUEUING);
                }).subscribe();
                compositeDisposable.add(disposable);
            } else {
                // Reached once the count exceeds the limit; reports failure and closes the dialog.
                finish(false);
            }
        });

        // The first request waits 500 ms and leaves userRetryCount unchanged, so it is not counted
        // as a user retry.
        Disposable disposable = Observable.timer(500, TimeUnit.MILLISECONDS).
                doOnComplete(() -> getSubmitToken(0)).doOnSubscribe(disposable1 -> {
            updateTipView(STATE_QUEUING);
        }).subscribe();
        compositeDisposable.add(disposable);
    }

    /**
     * Sends the event only when the DTO is present. dismissAllowingStateLoss is wrapped so that an
     * exception while dismissing is printed rather than thrown.
     */
    private void finish(boolean success) {
        if (submitExamDTO != null) {
            ExamSubmitEvent event = new ExamSubmitEvent(success, submitExamDTO.getTaskId(), submitExamDTO.getTitle());
            ExamEventHelper.sendSubmit(event);
        }

        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateTipView(int state) {
        // Request callbacks may arrive off the main thread, and after the dialog is gone. Every
        // state first hides and disables the button; only STATE_FAIL shows it again.
        RxFunctions.runMainThread(() -> {
            if (!isAdded()) {
                return;
            }
            tvUploadExit.setVisibility(View.INVISIBLE);
            tvUploadExit.setEnabled(false);
            switch (state) {
                case STATE_QUEUING:
                    ivState.setImageResource(R.mipmap.ic_answer_wait);
                    tvState.setText(getResources().getString(R.string.exam_queuing));
                    break;
                case STATE_UPLOADING:
                    ivState.setImageResource(R.mipmap.ic_answer_upload);
                    tvState.setText(getResources().getString(R.string.exam_data_uploading));
                    break;
                case STATE_FAIL:
                    ivState.setImageResource(R.mipmap.ic_answer_fail);
                    tvState.setText(getResources().getString(R.string.exam_upload_fail));
                    tvUploadExit.setVisibility(View.VISIBLE);
                    tvUploadExit.setEnabled(true);
                    if (userRetryCount > MAX_USER_RETRY_COUNT) {
                        tvUploadExit.setText(getResources().getString(R.string.exam_exit));
                        tvFailTip.setVisibility(View.VISIBLE);

                    } else {
                        tvUploadExit.setText(getResources().getString(R.string.re_upload));
                        tvFailTip.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
        });

    }

    /**
     * Runs only after a true token reply. Success closes the dialog with a positive event, while
     * failure leaves it open on the fail view so the user can retry or exit.
     */
    private void submit() {
        updateTipView(STATE_UPLOADING);
        ExamDataHelper.submitExam(submitExamDTO, new BaseRequestCallBack<String>() {
            @Override
            public void success(String message) {
                MessageHelper.showLongToast("考试数据上交成功");
                finish(true);
            }

            @Override
            public void failed(int errCode, String msg, boolean isResultHandle, ErrorInfo info) {
                // The error info's message is preferred when the result was handled and info is
                // present; otherwise the raw msg is shown.
                if (isResultHandle && info != null) {
                    MessageHelper.showToast(info.getMsg());
                } else {
                    MessageHelper.showToast(msg);
                }
                updateTipView(STATE_FAIL);
            }
        });
    }

    /**
     * nextRetryCount is the number of attempts already made; the first call passes 0, so the
     * logged attempts start at 1. A false reply re-requests immediately with no delay. After 10000
     * attempts, or when the request fails, the view switches to failure.
     */
    private void getSubmitToken(int nextRetryCount) {
        if (nextRetryCount >= 10000) {
            UserEventUtil.printEventLog("获取考试上交Token,已超过最大自动尝试次数:" + 10000);
            updateTipView(STATE_FAIL);
            return;
        }
        nextRetryCount = nextRetryCount + 1;
        int finalNextRetryCount = nextRetryCount;
        UserEventUtil.printEventLog("获取考试上交Token,第" + nextRetryCount + "次尝试");
        updateTipView(STATE_QUEUING);
        ExamDataHelper.getSubmitToken(submitExamDTO, new BaseRequestCallBack<Boolean>() {
            @Override
            public void success(Boolean isOk) {
                if (!isAdded()) {
                    return;
                }
                if (isOk) {
                    submit();
                } else {
                    // Passes the already-incremented count; for example, after the third attempt
                    // the next call receives 3 and logs attempt 4.
                    getSubmitToken(finalNextRetryCount);
                }
            }

            @Override
            public void failed(int errCode, String msg, boolean isResultHandle, ErrorInfo info) {
                // A request failure stops automatic polling at once, and only a user retry click
                // starts it again, counting from 0.
                updateTipView(STATE_FAIL);
            }
        });

    }

    @Override
    public void onDestroy() {
        // Cancels any timer still pending, so getSubmitToken does not run after destruction. A
        // token reply that arrives later stops there.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        super.onDestroy();
    }
}
