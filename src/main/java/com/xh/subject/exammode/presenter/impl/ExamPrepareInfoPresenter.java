/*
 * Drives the exam info page. init reads the homework from the view and, depending on the prepare
 * state, shows the pre-start layout, counts down to the start time, or asks the server whether the
 * exam may begin. A CountDownTimer updates the view every half second and opens the exam page when
 * it finishes. The stored state, start time and end time, together with the page-visibility flag,
 * let pause cancel the timer and resume rerun init from scratch. Each hand-in status reply leads
 * to a toast, a home refresh event, or a fresh countdown.
 */
package com.xh.subject.exammode.presenter.impl;

import android.os.CountDownTimer;

import com.xh.module_base.base.BasePresenter;
import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.module_base.help.MessageHelper;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.TimeUtil;
import com.xh.subject.bean.event.RefreshHomeEvent;
import com.xh.subject.exammode.model.IExamPrepareModel;
import com.xh.subject.exammode.model.impl.ExamPrepareModel;
import com.xh.subject.exammode.presenter.IExamPrepareInfoPresenter;
import com.xh.subject.exammode.view.IExamPrepareInfoView;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class ExamPrepareInfoPresenter extends BasePresenter<IExamPrepareInfoView>
        implements IExamPrepareInfoPresenter {

    private static final String TAG = "考试模式-ExamPrepareInfoPresente";
    /**
     * These hold the last arguments passed to init, so that resume can replay them.
     */
    private int state;
    private long startTime;
    private long endTime;

    private CountDownTimer countDownTimer;
    private HomeWorkDetail homeWorkDetail;
    /**
     * Cleared by pause and set by resume; the countdown shows its dialog or opens the exam page
     * only while this is true.
     */
    private boolean isPageVisible = true;
    private IExamPrepareModel examPrepareModel;

    public ExamPrepareInfoPresenter() {
        examPrepareModel = new ExamPrepareModel();
    }

    @Override
    public void init(int state, long startTime, long endTime) {
        this.state = state;
        this.startTime = startTime;
        this.endTime = endTime;
        // The arguments are stored before this check, so a later resume can retry once a view is
        // attached.
        if (mView == null) {
            return;
        }
        homeWorkDetail = mView.getHomeWorkDetail();
        if (homeWorkDetail == null) {
            LogUtils.e("作业数据为空");
            return;
        }
        // Any state other than 1, 3 or 4 only records the arguments and changes nothing on screen.
        switch (state) {
            case 1: {
                mView.switchLayout(false);

                break;
            }
            case 3: {
                mView.switchLayout(true);
                // Once the end time has passed, the end dialog is shown instead of any countdown.
                if (System.currentTimeMillis() >= endTime) {
                    mView.showExamEndTipDialog();
                    return;
                }
                // The value is zero or negative once the start time has passed; startCountDown
                // then falls back to 4 seconds.
                long delayTime = startTime - System.currentTimeMillis();
                String key = String.format("exam-seen-%s", homeWorkDetail.getTaskId());
                // Reads the "exam-seen-<taskId>" entry with a default of 3; a stored 4 skips the
                // local countdown and defers to the server's hand-in status.
                Integer statee = XHSPUtil.get(key, 3);
                //已经开始了倒计时， 刷新回调开始
                if (statee == 4) {
                    checkHandInStatus();
                    return;
                }
                key = String.format("exam-%s", homeWorkDetail.getTaskId());
                // Writes 3 under "exam-<taskId>", the same key that ExamPreparePresenter uses for
                // its prepare state.
                XHSPUtil.put(key, 3);
                startCountDown(delayTime);

                break;
            }
            case 4: {
                mView.switchLayout(true);
                if (homeWorkDetail == null) {
                    LogUtils.e("作业数据为空");
                    startCountDown(null);
                    return;
                }
                checkHandInStatus();

                break;
            }
        }
    }

    /**
     * Asks the server for the hand-in status and acts on the code. Codes 0, 1 and 2 each show a
     * toast and post a home refresh event. Code 3 also shows the end dialog. Code 4 starts the
     * 4-second fallback countdown, and any other code does nothing.
     */
    private void checkHandInStatus() {
        autoRequest(examPrepareModel.checkHandInStatus(homeWorkDetail.getTaskDetailId()),
                output -> {
                    int state = output.getHandInStatus();
                    //0:已完成,1:上传中,2:上传异常,3:已结束,4:可开始倒计时
                    if (state == 0) {
                        MessageHelper.showToast("考试已完成，无须重复做题");
                        EventBus.getDefault().post(new RefreshHomeEvent());
                    } else if (state == 1) {
                        MessageHelper.showToast("考试已完成，数据上传中");
                        EventBus.getDefault().post(new RefreshHomeEvent());
                    } else if (state == 2) {
                        MessageHelper.showToast("考试已完成，数据上传异常，请联系学海老师");
                        EventBus.getDefault().post(new RefreshHomeEvent());
                    } else if (state == 3) {
                        MessageHelper.showToast("考试已结束，不能再参加考试");
                        if (mView != null) {
                            mView.showExamEndTipDialog();
                        }
                        EventBus.getDefault().post(new RefreshHomeEvent());
                    } else if (state == 4) {
                        startCountDown(null);
                    }
                });
    }

    private void startCountDown(Long delayTime) {
        // A null delay, or one of 1000 ms or less, becomes 4000 ms. For example, a start 600 ms
        // away gives a 4000 ms timer, while a start 10 minutes away keeps 600000 ms.
        if (delayTime == null || delayTime <= 1000) {
            delayTime = 4000L;
        }
        // The timer ticks every 500 ms, and each new timer replaces the reference that pause and
        // detach cancel.
        countDownTimer = new CountDownTimer(delayTime, 500) {

            @Override
            public void onTick(long millisUntilFinished) {
                // When 4 seconds or less remain, the dialog shows 00:00 and the timer cancels
                // itself. With the 4000 ms fallback, this happens on the very first tick.
                if (mView != null && millisUntilFinished <= TimeUnit.SECONDS.toMillis(4)) {
                    if (isPageVisible) {
                        mView.showCountDownDialog();
                        mView.setCountDownInfo("00:00");
                    }
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    return;
                }
                if (mView != null) {
                    // Above 4 seconds, the remaining time is formatted by TimeUtil and shown on
                    // the page.
                    String time = TimeUtil.getDurationTime(millisUntilFinished);
                    mView.setCountDownInfo(time);
                }
            }

            @Override
            public void onFinish() {
                LogUtils.d("跳转到考试做题页面----开始考试");
                AppUtils.showToast("开始考试");

                // Navigation happens only while a view is attached and the page is visible.
                if (mView != null && isPageVisible) {
                    mView.setCountDownInfo("00:00");
                    mView.toExamPage();
                }
            }
        };
        countDownTimer.start();
    }

    @Override
    public void detach() {
        // Cancelling the timer after detaching stops further ticks from driving the page.
        super.detach();

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Cancels the countdown without saving the remaining time; resume rebuilds it from scratch.
     */
    public void pause() {
        isPageVisible = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void resume() {
        isPageVisible = true;
        // For state 3, init recomputes the delay from the stored start time, so the new countdown
        // matches the real time left.
        init(state, startTime, endTime);
        LogUtils.d(TAG, "重回前台,重新初始化页面数据");
    }

}
