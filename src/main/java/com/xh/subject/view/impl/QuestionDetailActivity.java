/*
 * Shows the entry screen of one question task, from which the learner opens whole listening,
 * follow-reading, the test or the report. It opens only inside the time window that TimeUtil.canDo
 * allows; otherwise it shows a toast and finishes. QuestionDetailPresenter is initialized with the
 * launch intent and fills the screen through setView and setScore. It also handles navigation via
 * next and decides the exam lock on each resume. A FinishBean posted on EventBus closes the
 * screen.
 */
package com.xh.subject.view.impl;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.module_base.base.BaseActivity;
import com.xh.module_base.help.MessageHelper;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.util.ResourceUtil;
import com.xh.module_base.util.TimeUtil;
import com.xh.module_base.util.UserEventUtil;
import com.xh.subject.R;
import com.xh.subject.bean.event.FinishBean;
import com.xh.subject.presenter.impl.QuestionDetailPresenter;
import com.xh.subject.view.IQuestionDetailAct;
import com.xh.subject.widget.ViewHead;
import com.xh.xhcore.common.base.XhBaseApplication;

import org.greenrobot.eventbus.Subscribe;

@Deprecated
public class QuestionDetailActivity extends BaseActivity<IQuestionDetailAct, QuestionDetailPresenter> implements IQuestionDetailAct {

    private ViewHead head;
    private LinearLayout teacher;
    private LinearLayout student;
    private LinearLayout nonTest;
    private LinearLayout doTest;
    private TextView whole;        // 整篇听
    private TextView every;        //  跟读练
    private TextView score;        // 成绩
    private LinearLayout test;
    private TextView detail;
    private TextView tipsTv;
    private TextView tvTip;
    private FrameLayout flExamLock;
    private FrameLayout flTrainLock;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_question_detail;
    }

    @Override
    public void initView() {
        // When this check fails, the view fields stay null, and onResume allows for that by
        // testing flExamLock before using it.
        if (!TimeUtil.canDo()) {
            MessageHelper.showToast(getString(R.string.do_this_only_6_23));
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
        tvTip = (TextView) findViewById(R.id.tv_tip);
        detail = (TextView) findViewById(R.id.detail);
        test = (LinearLayout) findViewById(R.id.test);
        flExamLock = (FrameLayout) findViewById(R.id.lock);
        flTrainLock = (FrameLayout) findViewById(R.id.lock_train);
        // Called last, so setView or setScore, if the presenter calls them during init, find every
        // view assigned.
        presenter.init(getIntent());
    }

    @Override
    public void addListener() {
        flTrainLock.setOnClickListener(this);
        whole.setOnClickListener(this);
        every.setOnClickListener(this);
        test.setOnClickListener(this);
        flExamLock.setOnClickListener(this);
        detail.setOnClickListener(this);
    }

    @Override
    public QuestionDetailPresenter initPresenter() {
        return new QuestionDetailPresenter();
    }

    @Override
    public boolean useEventBus() {
        // Turns on EventBus registration, which the FinishBean subscriber below relies on.
        return true;
    }

    @Subscribe
    public void onEvent(FinishBean bean) {
        // Any FinishBean closes this screen, whatever its content.
        finish();
    }


    @Override
    public void onViewClick(View v) {
        // Views are matched by identity against the stored fields, and a null view is ignored.
        if (v == null) {
            return;
        } else if (v == whole) {
            presenter.next(WholeActivity.class);
            //自定义事件上报
            UserEventUtil.customEvent("用户点击了《整篇听》");
        } else if (v == every) {
            presenter.next(OralFollowReadActivity.class, 1);
            //自定义事件上报
            UserEventUtil.customEvent("用户点击了《跟读练》");
        } else if (v == test) {
            presenter.uploadTrainList();    // 跳到测评之前把以前的跟读重新传一下
            presenter.next(TestPatternActivity.class);
            //自定义事件上报
            UserEventUtil.customEvent("用户点击了《测试》");
        } else if (v == flExamLock) {
            MessageHelper.showToast("请先完成跟读练");
        } else if (v == detail) {
            // A true result from transcript() shows a network error toast and blocks opening the
            // report.
            if (presenter.transcript()) {
                MessageHelper.showToast(XhBaseApplication.getXhBaseApplication().getString(R.string.net_not_work));
                return;
            }
            presenter.next(ReportDetailActivity.class);
        }else if (v.getId() == R.id.lock_train) {
            CustomToastUtil.showInfoToast(getString(R.string.must_do_whole_listen));
        }
    }

    // 填充内容
    @Override
    public void setView(String reTitle, boolean isExam, int index, String teacherName, boolean isDone, boolean isTrain) {
        // An exam hides follow-reading and swaps the prompt text. A null or empty teacher name
        // shows the student panel in place of the teacher panel. A difficult-sentence task hides
        // whole listening and uses its own requirement text.
        head.setTitle(reTitle);
        String tips = getString(R.string.question_detail_prompt);
        String tips2 = getString(R.string.question_detail_prompt2);
        tipsTv.setText(isExam ? tips2 : tips);
        every.setVisibility(isExam ? View.GONE : View.VISIBLE);

        if (teacherName == null || "".equals(teacherName)) {
            teacher.setVisibility(View.GONE);
            student.setVisibility(View.VISIBLE);
        } else {
            teacher.setVisibility(View.VISIBLE);
            student.setVisibility(View.GONE);
        }
        whole.setVisibility(presenter.isDifficultSentence() ? View.GONE : View.VISIBLE);
        tvTip.setText(ResourceUtil.getString(presenter.isDifficultSentence() ? R.string.question_task_require_difficult : R.string.question_task_require));
    }

    @Override
    public void setScore(float score) {
        // Having a score swaps the not-tested panel for the tested one.
        nonTest.setVisibility(View.GONE);
        doTest.setVisibility(View.VISIBLE);
        // A float such as 85.5 prints as "85.5" and is kept as is, while a whole value prints with
        // ".0" and is trimmed below.
        String scoreText = score + "";
        // drop only a trailing ".0", e.g. "85.0" -> "85"
        String result = scoreText.endsWith(".0") ? scoreText.substring(0, scoreText.length() - 2) : scoreText;

        try {
            this.score.setText(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {

        // The presenter is released before the activity's own teardown runs.
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both may be null when initView returned early, and the lock is then left alone.
        // Otherwise the presenter decides on every resume whether the exam lock covers the test
        // entry.
        if (flExamLock != null && presenter != null) {
            boolean isShow = presenter.getExamLockState();
            flExamLock.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }
}
