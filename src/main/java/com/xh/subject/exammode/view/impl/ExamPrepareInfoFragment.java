/*
 * Shows the exam title, summary, start time and sound-test deadline in one of two layouts: a
 * device-test entry or a countdown. The state and the start and end times arrive as arguments; the
 * host uses state 1 for the begin page and 3 for the countdown. initView hands these to the
 * presenter. The IExamPrepareInfoView methods let the presenter switch the layout, update the
 * countdown text and open the countdown or exam-ended dialog. Starting the exam saves prepare
 * state 4 and delegates to the host; the presenter is paused and resumed with the fragment.
 */
package com.xh.subject.exammode.view.impl;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.xh.module_base.base.BaseFragment;
import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.TimeUtil;
import com.xh.module_base.util.UserEventUtil;
import com.xh.subject.R;
import com.xh.subject.exammode.presenter.impl.ExamPrepareInfoPresenter;
import com.xh.subject.exammode.view.IExamPrepareInfoView;
import com.xh.subject.exammode.view.IExamPrepareView;
import com.xh.subject.widget.dialog.ExamCountDownDialog;

/**
 * 考试准备信息
 *
 */
public class ExamPrepareInfoFragment extends BaseFragment<IExamPrepareInfoView, ExamPrepareInfoPresenter> implements IExamPrepareInfoView {

    private int mState;
    private long mExamStartTime;
    private long mExamEndTime;

    private TextView tvTitle;
    private TextView tvBriefInfo;
    private TextView tvBeginTime;
    private TextView tvCountdown;
    private ViewGroup rlDeviceTestContainer;
    private ImageView ivDeviceTest;
    private TextView tvDeviceTestDeadline;
    private ViewGroup rlCountdownContainer;
    private ExamCountDownDialog examCountDownDialog;

    public static ExamPrepareInfoFragment newInstance(int state, long examStartTime, long examEndTime) {
        Bundle args = new Bundle();
        args.putInt("state", state);
        args.putLong("examStartTime", examStartTime);
        args.putLong("examEndTime", examEndTime);
        ExamPrepareInfoFragment fragment = new ExamPrepareInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_exam_prepare_info;
    }

    @Override
    protected void getBundleData() {
        Bundle bundle = getArguments();
        // Without arguments the defaults are state 1 and both times set to now, so the start time
        // and deadline shown are the current time.
        mState = 1;
        mExamStartTime = System.currentTimeMillis();
        mExamEndTime = System.currentTimeMillis();
        if (bundle != null) {
            mState = bundle.getInt("state", 1);
            mExamStartTime = bundle.getLong("examStartTime", System.currentTimeMillis());
            mExamEndTime = bundle.getLong("examEndTime", System.currentTimeMillis());
        }
    }

    @Override
    protected void initView() {
        tvTitle = findViewById(R.id.tv_title);
        tvBriefInfo = findViewById(R.id.tv_brief_info);
        tvBeginTime = findViewById(R.id.tv_begin_time);
        rlDeviceTestContainer = findViewById(R.id.rl_device_test_container);
        ivDeviceTest = findViewById(R.id.iv_info);
        tvDeviceTestDeadline = findViewById(R.id.tv_device_test_deadline);
        rlCountdownContainer = findViewById(R.id.rl_countdown_container);
        tvCountdown = findViewById(R.id.tv_countdown);
        // The presenter receives the state and both times here; if there is no presenter, only the
        // texts are filled.
        if (presenter != null) {
            presenter.init(mState, mExamStartTime, mExamEndTime);
        }
        FragmentActivity activity = getActivity();
        // Title and summary come from the host activity's presenter; they keep their layout
        // defaults if the host is not an IExamPrepareView.
        if (activity instanceof IExamPrepareView) {
            IExamPrepareView view = (IExamPrepareView) activity;
            String title = view.getExamTitle();
            tvTitle.setText(title);
            String desc = view.getExamContentInfo();
            tvBriefInfo.setText(desc);
        }
        tvBeginTime.setText(TimeUtil.getFormatTimeByTimeStamp1(mExamStartTime));
        // Both texts are built from the start time, in different formats, so the sound-test
        // deadline shown is the exam start.
        tvDeviceTestDeadline.setText(String.format("测音截止时间 %s", TimeUtil.getFormatTimeByTimeStamp2(mExamStartTime)));
    }

    @Override
    public void addListener() {
        // Tapping the device-test image asks the host for the sound-test page, which replaces this
        // fragment.
        ivDeviceTest.setOnClickListener(view1 -> {
            if (getActivity() instanceof IExamPrepareView) {
                ((IExamPrepareView) getActivity()).showDeviceTestPage();
            }
        });
    }

    @Override
    public ExamPrepareInfoPresenter initPresenter() {
        return new ExamPrepareInfoPresenter();
    }

    @Override
    public void switchLayout(boolean isCount) {
        // true shows the countdown container and hides the device-test one, false the reverse, so
        // exactly one of the two is visible.
        rlCountdownContainer.setVisibility(isCount ? View.VISIBLE : View.GONE);
        rlDeviceTestContainer.setVisibility(isCount ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setCountDownInfo(String info) {
        if (tvCountdown != null) {
            tvCountdown.setText(info);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.pause();
        }
    }

    //first
    private boolean isResumed = false;

    @Override
    public void onResume() {
        super.onResume();
        if (isResumed) {
            if (presenter != null) {
                presenter.resume();
            }
        } else {
            isResumed = true;
        }
    }

    @Override
    public void showCountDownDialog() {
        // Prevents a second dialog while one is showing; once dismissed, a new instance replaces
        // it on the next call.
        if (examCountDownDialog != null && examCountDownDialog.isShowing()) {
            return;
        }
        examCountDownDialog = ExamCountDownDialog.newInstance();
        // The dialog's runnable calls toExamPage when it fires.
        examCountDownDialog.setRunnable(this::toExamPage).show(getFragmentManager());
    }

    @Override
    public void toExamPage() {
        UserEventUtil.printEventLog("跳转到考试做题页面----开始考试");
        AppUtils.showToast("开始考试");
        // State 4 is saved before the host launches the exam page.
        if (getActivity() instanceof IExamPrepareView) {
            ((IExamPrepareView) getActivity()).savePrepareState(4);
            ((IExamPrepareView) getActivity()).toExamPage();
        }
    }

    @Override
    public void showExamEndTipDialog() {
        if (getActivity() instanceof IExamPrepareView) {
            ((IExamPrepareView) getActivity()).showExamEndTipDialog();
        } else {
            // A toast is the fallback when the host cannot show the dialog.
            AppUtils.showToast("考试已经结束,请联系老师确认!");
        }
    }

    @Override
    public HomeWorkDetail getHomeWorkDetail() {
        // Returns null when the host is not an IExamPrepareView.
        if (getActivity() instanceof IExamPrepareView) {
            return ((IExamPrepareView) getActivity()).getHomeWorkDetail();
        }
        return null;
    }
}
