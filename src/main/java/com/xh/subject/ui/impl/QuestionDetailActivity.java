/*
 * Screen for one question set that offers whole-paper answering, step-by-step training, a mock
 * exam and the teacher's report, locking some entries depending on state. initView first checks
 * TimeUtil.canDo() and closes at once if it fails. Otherwise it binds the views and hands the
 * launching Intent to QuestionDetailPresenter, whose setView and setScore methods fill the screen.
 * Clicks are routed to presenter.next with the target activity class. Through EventBus the screen
 * closes on a FinishBean and updates the two lock overlays on OralQuestionsWritingStepEvent steps.
 * The presenter is destroyed before the activity.
 */
package com.xh.subject.ui.impl;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.module_base.base.BaseActivity;
import com.xh.module_base.base.XHApplication;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.util.TimeUtil;
import com.xh.module_bookshelf.utils.VToast;
import com.xh.subject.R;
import com.xh.subject.bean.event.FinishBean;
import com.xh.subject.bean.event.OralQuestionsWritingStepEvent;
import com.xh.subject.presenter.impl.QuestionDetailPresenter;
import com.xh.subject.ui.IQuestionDetailAct;
import com.xh.subject.widgit.ViewHead;

import org.greenrobot.eventbus.Subscribe;

/**
 * 考试和刷卷列表界面
 */
public class QuestionDetailActivity extends BaseActivity<IQuestionDetailAct, QuestionDetailPresenter> implements IQuestionDetailAct {

    private ViewHead head;
    private LinearLayout student;
    private LinearLayout teacher;
    private LinearLayout nonTest;
    private LinearLayout doTest;
    private TextView whole;
    private TextView every;
    private TextView score;
    private TextView tipsTv;
    private TextView detail;
    private LinearLayout test;
    private FrameLayout lock;
    private FrameLayout lockTrainFl;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_question_detail;
    }

    @Override
    public void initView() {

        // When the time check fails, a toast is shown and the activity finishes before any view is
        // bound or the presenter is initialised.
        if (!TimeUtil.canDo()) {
            VToast.showShort(getString(R.string.do_this_only_6_23));
            finish();
            return;
        }

        head = (ViewHead) findViewById(R.id.head);
        teacher = (LinearLayout) findViewById(R.id.teacher);
        student = (LinearLayout) findViewById(R.id.student);
        nonTest = (LinearLayout) findViewById(R.id.nonTest);
        doTest = (LinearLayout) findViewById(R.id.doTest);
        whole = (TextView) findViewById(R.id.whole);
        every = (TextView) findViewById(R.id.every);
        score = (TextView) findViewById(R.id.score);
        tipsTv = (TextView) findViewById(R.id.tips_tv);
        detail = (TextView) findViewById(R.id.detail);
        test = (LinearLayout) findViewById(R.id.test);
        lock = (FrameLayout) findViewById(R.id.lock);
        lockTrainFl = (FrameLayout) findViewById(R.id.lock_train);

        //设置数据
        presenter.init(getIntent());
    }

    @Override
    public void addListener() {
        // onViewClick matches this overlay by id rather than by reference.
        lockTrainFl.setOnClickListener(this);
        whole.setOnClickListener(this);
        every.setOnClickListener(this);
        test.setOnClickListener(this);
        lock.setOnClickListener(this);
        detail.setOnClickListener(this);
    }

    @Override
    public QuestionDetailPresenter initPresenter() {
        return new QuestionDetailPresenter();
    }

    @Override
    public boolean useEventBus() {
        // Turns on EventBus delivery for the two @Subscribe methods in this class.
        return true;
    }

    @Subscribe
    public void onEvent(FinishBean bean) {
        finish();
    }

    @Override
    public void onViewClick(View v) {
        if (v == null) {
            return;
        }
        // Except for the training lock, each branch compares by reference against the bound views.
        if (v == whole) {
            //进入口语整卷作答页面
            presenter.next(WholeActivity.class);
        } else if (v == every) {
            //进入口语分项，分步打分页面
            presenter.next(TrainActivity.class, 1);
        } else if (v == test) {
            //模拟考试
            presenter.uploadTrainList();
            // The training list is uploaded before the exam screen is opened.
            presenter.next(ExamActivity.class);
        } else if (v == lock) {
            // Clicks on the whole-test lock are swallowed without feedback.
            return;
        } else if (v == detail) {
            //进入查看老师评语界面
            if (presenter.transcript()) {
                // When transcript() returns true, a network-unavailable toast is shown and the
                // report screen is not opened.
                VToast.showShort(XHApplication.getXHApplication().getString(R.string.net_not_work));
                return;
            }
            presenter.next(ReportDetailActivity.class);
        } else if (v.getId() == R.id.lock_train) {
            // The training lock only explains why it is locked; nothing is launched.
            CustomToastUtil.showInfoToast(getString(R.string.must_do_whole_listen));
        }
    }

    /**
     * 设置训练和考试的显示隐藏状态
     *
     * @param type                      标题
     * @param isNonRead                 是否未阅读
     * @param state                     状态
     * @param answer                    老师点评
     * @param hasReportWithoutWholeTest 有报告没有整卷考试
     * @param hasReport                 是否有报告
     */
    @Override
    public void setView(String type, boolean isNonRead, int state, String answer, boolean hasReportWithoutWholeTest, boolean hasReport) {
        //标题
        head.setTitle(type);

        //判断未阅读的状态
        String detail = getString(R.string.question_detail_prompt);
        String detail2 = getString(R.string.question_detail_prompt2);

        // When the set is unread, the second prompt is shown and the step training entry is
        // hidden.
        tipsTv.setText(isNonRead ? detail2 : detail);
        every.setVisibility(isNonRead ? View.GONE : View.VISIBLE);
        // Both overlays are shown for state 1 once the set has been read, but the state checks
        // below run afterwards and can clear them again.
        if (state == 1 && !isNonRead){
            lockTrainFl.setVisibility(View.VISIBLE);
            lock.setVisibility(View.VISIBLE);
        }
        // 设置老师评语信息
        if (answer == null || "".equals(answer)) {
            //学生区域
            teacher.setVisibility(View.GONE);
            // A null or empty teacher comment shows the student area; any other text shows the
            // teacher area.
            student.setVisibility(View.VISIBLE);
        } else {
            //老师区域
            teacher.setVisibility(View.VISIBLE);
            student.setVisibility(View.GONE);
        }

        // Self practice locks both entries whatever the state or report flags.
        if (presenter.isSelfPractice()) {
            //锁住分项训练和整卷考试
            lockTrainFl.setVisibility(View.VISIBLE);
            lock.setVisibility(View.VISIBLE);
        } else {
            // State 0 unlocks both entries. State 1 always unlocks step training, and unlocks the
            // whole test only when hasReport is true and hasReportWithoutWholeTest is false. For
            // example, (1, false, true) clears both locks, while (1, true, true) keeps the
            // whole-test lock. Any other state leaves the overlays as this method found them.
            if (state == 0) {
                //分项训练开启
                lockTrainFl.setVisibility(View.GONE);
                // 整卷考试开启
                lock.setVisibility(View.GONE);
            } else if (state == 1) {
                if (hasReportWithoutWholeTest || hasReport) {
                    if (hasReportWithoutWholeTest) {
                        //分项考试开启
                        lockTrainFl.setVisibility(View.GONE);
                        //整卷考试锁住
                        lock.setVisibility(View.VISIBLE);
                    } else if (hasReport) {
                        //分项考试开启
                        lockTrainFl.setVisibility(View.GONE);
                        //整卷考试开启
                        lock.setVisibility(View.GONE);
                    }
                } else {
                    //分项考试开启
                    lockTrainFl.setVisibility(View.GONE);
                    //整卷考试锁住
                    lock.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void setScore(float v) {
        nonTest.setVisibility(View.GONE);
        doTest.setVisibility(View.VISIBLE);
        String s = v + "";
        // Drops a trailing ".0" from the float's text, so 85.0 shows "85" while 85.5 stays "85.5".
        String tip = s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
        try {
            score.setText(tip);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK != resultCode) {
            return;
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the base activity's own destroy.
        presenter.onDestroy();
        super.onDestroy();
    }

    /**
     * 根据步骤显示口语分项打分界面的锁定状态
     *
     * @param event 步骤事件
     */
    @Subscribe
    public void onEventMainThread(OralQuestionsWritingStepEvent event) {
        int step = event.getStep();
        // Step events are ignored unless the presenter reports training as locked.
        if (!presenter.isLockTrain()){
            return;
        }
        // Step 2 unlocks training, and unlocks the whole test only if isScoreAchieve(null) holds.
        // Step 3 relocks the whole test, step 4 unlocks it, and any other step changes nothing.
        switch (step) {
            case 2:
                //去掉锁定
                lockTrainFl.setVisibility(View.GONE);
                if (presenter.isScoreAchieve(null)) {
                    lock.setVisibility(View.GONE);
                } else {
                    lock.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                //锁定显示
                lock.setVisibility(View.VISIBLE);
                break;
            case 4:
                //去掉锁定
                lock.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
