/*
 * Prepares an exam from the HomeWorkDetail passed in the intent. The constructor copies its ids,
 * times, title and question count into fields. initData then compares the current time with the
 * exam window to choose the begin page, the countdown page or the end dialog. Before the start
 * time, that choice depends on a prepare state stored under "exam-<taskId>". confirmBlankPaper
 * reports a blank paper to the server and closes the view afterwards, whether the report succeeds
 * or fails.
 */
package com.xh.subject.exammode.presenter.impl;

import android.content.Intent;

import com.xh.module_base.base.BasePresenter;
import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.module_base.rx.RxErrorHandle;
import com.xh.subject.bean.event.ExamSubmitEvent;
import com.xh.subject.exammode.model.IExamPrepareModel;
import com.xh.subject.exammode.model.impl.ExamPrepareModel;
import com.xh.subject.exammode.presenter.IExamPreparePresenter;
import com.xh.subject.exammode.view.IExamPrepareView;
import com.xh.subject.helper.ExamEventHelper;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.List;

/**
 * 考试准备
 */
public class ExamPreparePresenter extends BasePresenter<IExamPrepareView> implements IExamPreparePresenter {

    private static final String TAG = "ExamPreparePresenter";
    private String taskTitle = "";
    /**
     * 状态 - 准备状态
     */
    private String prepareStateKey = "";
    private String mExamTitle = "Undefined";
    private String mExamContentInfo = "Undefined";
    private String taskDetailId;
    private String taskId;
    private long examStartTime;
    private long examEndTime;
    private HomeWorkDetail homeWorkDetail;

    private IExamPrepareModel examPrepareModel;

    /**
     * Without the TASK_DETAIL extra, every field keeps its default: the key is empty and both
     * times are 0, so initData goes straight to the end dialog.
     */
    public ExamPreparePresenter(Intent intent) {
        this.homeWorkDetail = intent.getParcelableExtra("TASK_DETAIL");
        if (homeWorkDetail != null) {
            taskId = homeWorkDetail.getTaskId();
            prepareStateKey = String.format("exam-%s", taskId);
            examStartTime = homeWorkDetail.getOpenTime();
            examEndTime = homeWorkDetail.getEndTime();
            mExamTitle = homeWorkDetail.getTitle();
            taskDetailId = homeWorkDetail.getTaskDetailId();
            taskTitle = homeWorkDetail.getTitle();
            List<?> questionList = homeWorkDetail.getJobVolume();
            if (questionList != null) {
                // For example, three volumes give "共3大题", while a null list keeps "Undefined".
                mExamContentInfo = "共" + questionList.size() + "大题";
            }

            boolean deivceTest = homeWorkDetail.isDeivceTest();
            // When no device test is needed, state 3 is stored at once, so the pre-start screen
            // skips straight to the countdown page.
            if (!deivceTest) {
                this.savePrepareState(3);
            }
        }

        examPrepareModel = new ExamPrepareModel();
    }

    @Override
    public void savePrepareState(int state) {
        // The state is stored per task through XHSPUtil; with no homework the key is the empty
        // string.
        XHSPUtil.put(prepareStateKey, state);
    }

    @Override
    public void initData() {
        if (mView == null) {
            return;
        }
        long currentTime = System.currentTimeMillis();

        // Before the start time, the stored prepare state picks the page.
        if (currentTime < examStartTime) {
            onBeforeStart();
            return;
        }

        // Exactly at the start time, the countdown page is shown even if the end time is not later
        // than the start time.
        if (currentTime != examStartTime && currentTime >= examEndTime) {
            //考试结束
            mView.showExamEndTipDialog();
            return;
        }

        mView.showCountdownPage();
    }

    @Override
    public long getEndTime() {
        return examEndTime;
    }

    @Override
    public long getStartTime() {
        return examStartTime;
    }

    @Override
    public String getExamTitle() {
        return mExamTitle;
    }

    @Override
    public String getExamContentInfo() {
        return mExamContentInfo;
    }

    @Override
    public HomeWorkDetail getHomeworkDetail() {
        return homeWorkDetail;
    }

    @Override
    public void confirmBlankPaper() {
        // Success and failure both close the view; success also sends a submit event marked true
        // for this task.
        autoRequestHandleError(examPrepareModel.confirmBlankPaper(taskDetailId), s -> {
            LogUtils.e(TAG, "缺交确认上报成功:" + taskTitle + "(" + taskDetailId + ")");
            ExamEventHelper.sendSubmit(new ExamSubmitEvent(true, taskId, taskTitle));
            if (mView != null) {
                mView.killMySelf();
            }
        }, new RxErrorHandle.BaseErrorHandlerAdapter<Throwable>() {
            @Override
            protected boolean handle(Throwable throwable) {
                LogUtils.e(TAG, "缺交确认上报失败:" + taskTitle + "(" + taskDetailId + ")," + throwable.getMessage());
                if (mView != null) {
                    mView.killMySelf();
                }
                return true;
            }
        });
    }

    private void onBeforeStart() {
        if (mView == null) {
            return;
        }

        // States 1 and 2 show the begin page and state 3 shows the countdown page; any other
        // stored value leaves the view unchanged.
        int state = getPrepareState();
        switch (state) {
            case 1:
            case 2: {
                mView.showExamBeginPage();
                break;
            }
            case 3: {
                //开始考试倒计时
                mView.showCountdownPage();
                break;
            }
        }
    }

    private int getPrepareState() {
        // Defaults to 1, which leads to the begin page, when nothing has been stored for this
        // task.
        return XHSPUtil.get(prepareStateKey, 1);
    }
}
