/*
 * Hosts the exam preparation flow in one container, which swaps between the info fragment in begin
 * mode, the device sound-test fragment and the info fragment in countdown mode. A presenter built
 * from the launching intent supplies times, titles and homework detail. Child fragments trigger
 * the switches by calling back through IExamPrepareView. The begin and sound-test switches also
 * store a numeric prepare state through the presenter. Volume keys are rebroadcast on the EventBus
 * for the sound-test page. When DeviceUtil.isP200() is true, the container is emptied on pause and
 * initData runs again on later resumes.
 */
package com.xh.subject.exammode.view.impl;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.xh.module_base.base.BaseActivity;
import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.module_base.util.DeviceUtil;
import com.xh.module_base.util.ScreenLightUtil;
import com.xh.module_base.widget.SimpleXHDialogListener;
import com.xh.subject.R;
import com.xh.subject.bean.event.VolumeChangeEvent;
import com.xh.subject.exammode.presenter.impl.ExamPreparePresenter;
import com.xh.subject.exammode.view.IExamPrepareDeviceView;
import com.xh.subject.exammode.view.IExamPrepareView;
import com.xh.view.TipDialogHelper;
import com.xh.xhcore.common.base.IBaseView;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHActivityUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 考试准备
 *
 */
public class ExamPrepareActivity extends BaseActivity<IExamPrepareView, ExamPreparePresenter> implements IExamPrepareView {

    private FragmentManager fragmentManager;
    /**
     * Last page put in the container; onBackPressed checks it to return from the sound test to the
     * begin page instead of leaving. onPause does not clear it when it empties the container.
     */
    private IBaseView currentPage;
    private TextView tvTitle;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_exam_prepare;
    }

    @Override
    public void initView() {
        // Screen stays on during preparation; keepOff is called only by the back press that leaves
        // the activity.
        ScreenLightUtil.keepOn(this);
        tvTitle = findViewById(R.id.tv_title);
        // The back arrow goes through onBackPressed, so on the sound-test page it returns to the
        // begin page rather than closing.
        findViewById(R.id.iv_back).setOnClickListener(view -> onBackPressed());
        initData();
    }

    @Override
    public ExamPreparePresenter initPresenter() {
        return new ExamPreparePresenter(getIntent());
    }

    /**
     * Runs from initView, and runs again from onResume on later resumes when isP200() is true.
     */
    private void initData() {
        fragmentManager = getSupportFragmentManager();
        if (presenter == null) {
            return;
        }
        presenter.initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // On these devices the page is replaced by a blank Fragment; this detaches the sound-test
        // fragment, whose onDetach stops its audio.
        if (DeviceUtil.isP200()) {
            if (fragmentManager != null) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.fl_container, new Fragment());
                ft.commit();
            }
        }
    }

    //First
    private boolean isResumed = false;

    @Override
    protected void onResume() {
        super.onResume();

        if (DeviceUtil.isP200() && isResumed) {
            initData();
        } else {
            isResumed = true;
        }
    }

    @Override
    public void setTitle(String title) {
        if (tvTitle != null) {
            tvTitle.setText(TextUtils.isEmpty(title) ? "" : title);
        }
    }

    @Override
    public String getExamTitle() {
        return presenter != null ? presenter.getExamTitle() : "";
    }

    @Override
    public String getExamContentInfo() {
        return presenter != null ? presenter.getExamContentInfo() : "";
    }

    @Override
    public void showCountdownPage() {
        LogUtils.d("考试准备-倒计时");
        // Countdown mode is info-fragment state 3. No prepare state is saved here; the sound-test
        // page saves 3 before calling this.
        ExamPrepareInfoFragment fragment = ExamPrepareInfoFragment.newInstance(3, presenter.getStartTime(), presenter.getEndTime());
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.fl_container, fragment);
        ft.commit();
        currentPage = fragment;
    }

    @Override
    public void showExamBeginPage() {
        LogUtils.d("考试准备-开始测音");
        ExamPrepareInfoFragment fragment = ExamPrepareInfoFragment.newInstance(1, presenter.getStartTime(), presenter.getEndTime());
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.fl_container, fragment);
        ft.commit();
        currentPage = fragment;
        // State 1 is saved every time the begin page is shown, including when onBackPressed
        // returns here from the sound test.
        savePrepareState(1);

    }

    @Override
    public void showDeviceTestPage() {
        LogUtils.d("考试准备-设备测音");
        ExamPrepareDeviceFragment fragment = ExamPrepareDeviceFragment.newInstance();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.fl_container, fragment);
        ft.commit();
        currentPage = fragment;
        // State 2 marks the sound-test page.
        savePrepareState(2);
    }

    @Override
    public void savePrepareState(int prepareState) {
        if (presenter != null) {
            presenter.savePrepareState(prepareState);
        }
    }

    @Override
    public void showExamEndTipDialog() {
        // Single-button dialog; confirming it asks the presenter to confirm a blank paper.
        TipDialogHelper.showNoNegativeDialog(this, "提示", "考试已结束", "嗯,我知道了", new SimpleXHDialogListener() {
            @Override
            public void onPositiveAction(Dialog dialog) {
                super.onPositiveAction(dialog);
                if (presenter != null) {
                    presenter.confirmBlankPaper();
                }
            }
        });
    }

    @Override
    public void toExamPage() {
        if (presenter == null) {
            return;
        }
        // The detail is passed to ExamProcessActivity under the key TASK_DETAIL; a null detail
        // only shows a toast and stays on this page.
        HomeWorkDetail workDetail = presenter.getHomeworkDetail();
        if (workDetail != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelable("TASK_DETAIL", workDetail);
            intent.putExtras(bundle);
            XHActivityUtil.startActivity(this, ExamProcessActivity.class, intent, true);
        } else {
            showToast("任务参数异常");
        }
    }

    @Override
    public void killMySelf() {
        finish();
    }

    @Override
    public HomeWorkDetail getHomeWorkDetail() {
        return presenter.getHomeworkDetail();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are rebroadcast as a VolumeChangeEvent (true for up) so the sound-test page
        // can resync its slider; the key still goes to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            EventBus.getDefault().post(new VolumeChangeEvent(keyCode == KeyEvent.KEYCODE_VOLUME_UP));
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Back from the sound-test page returns to the begin page; from any other page the keep-on
        // flag is released and the activity closes normally.
        if (currentPage instanceof IExamPrepareDeviceView) {
            showExamBeginPage();
        } else {
            ScreenLightUtil.keepOff(this);
            super.onBackPressed();
        }
    }
}
