/*
 * Shows the sub-questions of the current listening question in a vertical RecyclerView and records
 * each chosen answer through PlayAllAudioPresenter. It is the fragment that ListenQuestionActivity
 * hosts. Presenter callbacks for tips, countdown and the next step are forwarded to that parent
 * activity, while the activity's audio completions and state queries come back in through
 * ListenFragmentListener and go to the presenter. The parent is obtained by casting getActivity in
 * initView, so this fragment works only inside ListenQuestionActivity.
 */
package com.xh.subject.ui.impl;

import android.media.MediaPlayer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.tencent.bugly.crashreport.CrashReport;
import com.xh.module_base.base.BaseFragment;
import com.xh.module_base.base.XHApplication;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.widget.CommonDialogUtils;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.subject.R;
import com.xh.subject.bean.local.Template;
import com.xh.subject.common.adapter.ListenQuestionContentAdapter;
import com.xh.subject.model.TaskModel;
import com.xh.subject.model.bean.Task;
import com.xh.subject.presenter.impl.PlayAllAudioPresenter;
import com.xh.subject.ui.IPlayAllAudioView;
import com.xh.subject.ui.ListenFragmentListener;
import com.xh.subject.ui.PlayAudioListener;
import com.xh.subject.widgit.enums.HomeWorkState;
import com.xh.subject.widgit.interfaces.ChoiceQuestionAnswerListener;

public class PlayAllAudioFragment extends BaseFragment<IPlayAllAudioView, PlayAllAudioPresenter> implements IPlayAllAudioView, PlayAudioListener, ListenFragmentListener {
    RecyclerView questionListRV;

    ListenQuestionActivity parentActivity;

    @Override
    public int layoutId() {
        return R.layout.fragment_play_all_audio;
    }

    @Override
    public void initView() {
        try {
            // The parent is assigned before the presenter receives the arguments and before initRv
            // runs, because the adapter data and every forwarding method read it.
            parentActivity = (ListenQuestionActivity) getActivity();
            presenter.initData(getArguments());
            questionListRV = (RecyclerView) mRootView.findViewById(R.id.question_item_rv);
            initRv();
        } catch (Exception e) {
            e.printStackTrace();
            // A setup failure shows a confirm dialog, reports the exception and closes the
            // activity.
            CommonDialogUtils.showConfirmDialog(XHApplication.getXHApplication().getString(com.xh.module_bookshelf.R.string.question_was_exception), "上报", true, false);
            CrashReport.postCatchedException(e);
            AppUtils.killCurrentActivity();
        }
    }
    private void initRv() {
        try {
            // The list items are the sons of the parent's current question. Each choice is stored
            // under the chosen sub-question's id.
            ListenQuestionContentAdapter listenQuestionContentAdapter = new ListenQuestionContentAdapter(parentActivity.getQuestions().getSons());
            LinearLayoutManager layoutManager = new LinearLayoutManager(parentActivity);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            questionListRV.setLayoutManager(layoutManager);
            questionListRV.setAdapter(listenQuestionContentAdapter);
            listenQuestionContentAdapter.setEditOrGetBeanListener(new ChoiceQuestionAnswerListener() {
                @Override
                public void choiceClick(Questions questions, String answer) {
                    presenter.setAnswerChoice(questions.getQuestion().getId(), answer);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            CommonDialogUtils.showConfirmDialog(XHApplication.getXHApplication().getString(com.xh.module_bookshelf.R.string.question_was_exception), "上报", true, false);
            CrashReport.postCatchedException(e);
            AppUtils.killCurrentActivity();
        }
    }
    @Override
    public PlayAllAudioPresenter initPresenter() {
        return new PlayAllAudioPresenter ();
    }

    @Override
    protected void getBundleData() {

    }

    @Override
    public Template getTemplate() {
        return parentActivity.getTemplate();
    }

    @Override
    public Questions getQuestions() {

        return parentActivity.getQuestions();

    }

    @Override
    public String getRootUrl() {
        return parentActivity.getRootUrl();
    }

    @Override
    public void finishMySelf() {
        parentActivity.finish();
    }

    @Override
    public void showStatusTips(HomeWorkState statusTips) {
        parentActivity.showStatusTips(statusTips);
    }

    @Override
    public void cutDownTime(long countDownTime) {
        // The countdown arrives as a long and is narrowed to int for the activity.
        parentActivity.countDownTime((int) countDownTime);
    }

    @Override
    public void showBigTips(int bigCount) {
        parentActivity.setBigAudioTime(bigCount);
    }

    @Override
    public void showSmallAudioTips(int smallCount, int index) {
        // The argument order is swapped: this method receives (smallCount, index), but the
        // activity takes (index, smallCount). For example, smallCount 2 and index 3 show
        // "请听第3小题音频(第2遍...)".
        parentActivity.setSmallAudioIndexTips(index, smallCount);
    }

    @Override
    public void setAnswerTips(int answerIndex) {
        parentActivity.setAnswerIndexTips(answerIndex);
    }

    @Override
    public void gotoNextStep() {
        parentActivity.gotoNext();
    }

    /**
     * Tip text reaches the activity through showBigTips and showSmallAudioTips; these two listener
     * methods do nothing here.
     */
    @Override
    public void setBigAudioTime(int bigCount) {
    }

    @Override
    public void setSmallAudioIndexTips(int smallCount, int index) {
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The presenter resumes after the fragment does. In onPause the order is reversed: the
            // presenter is told before super.onPause.
            presenter.onResume();
        } catch (Exception e) {
            AppUtils.killCurrentActivity();
            e.printStackTrace();
            CustomToastUtil.showErrorToast(XHApplication.getXHApplication().getString(R.string.question_exception_call_xh));
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public void updateTime(int countDownTime) {
        parentActivity.updateTime(countDownTime);
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // Every completion the activity forwards, whether audio ended, audio was stopped or the
        // timer ran out, goes to the presenter. The player argument is ignored.
        presenter.onCompletion();
    }


    @Override
    public HomeWorkState getHomeWorkStatus() {
        // The activity reads this state to decide whether completion is timer-driven, whether tip
        // text is delayed and whether the countdown label updates.
        return presenter.getHomeWorkState();
    }

    @Override
    public boolean isOnPause() {
        return presenter.isOnPause();
    }

    @Override
    public boolean isCanSkip() {
        return presenter.isCanSkip();
    }

    @Override
    public void onPause() {
        try {
            // A failure while pausing the presenter is reported and closes the activity, but
            // super.onPause still runs afterwards.
            presenter.onPause();
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast(XHApplication.getXHApplication().getString(R.string.question_exception_call_xh));
            CrashReport.postCatchedException(e);
            AppUtils.killCurrentActivity();
        }
        super.onPause();
    }
    @Override
    public Task getTaskDetail() {
        return parentActivity.getTaskDetail();
    }

    @Override
    public TaskModel getTaskModel() {
        return parentActivity.getTaskModel();
    }

    @Override
    public int getQuestionPosition() {
        return parentActivity.getHomeworkPosition();
    }

    @Override
    public String getHomeworkName() {
        return parentActivity.getHomeworkName();
    }

    @Override
    public boolean isPlayIntroduce() {
        return parentActivity.isPlayIntroduce();
    }

    @Override
    public void continueCutTimeDown() {
    }
}
