/*
 * Shows a listening question's sub-questions for answering when there is no audio, so only the
 * list and the timer are involved. initView resolves the host ListenQuestionActivity, lets
 * PlayNoneAudioPresenter load its data, and then builds the list itself from the host's current
 * question. Choice taps go to the presenter. Timer, status and navigation callbacks from the
 * presenter are forwarded to the host activity. Pauses, resumes and completion are passed to the
 * presenter, which owns the status and the pause and skip flags.
 */
package com.xh.subject.ui.impl;

import android.media.MediaPlayer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;

import com.tencent.bugly.crashreport.CrashReport;
import com.xh.module_base.base.BaseFragment;
import com.xh.module_base.base.XHApplication;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.subject.R;
import com.xh.subject.bean.local.Template;
import com.xh.subject.common.adapter.ListenQuestionContentAdapter;
import com.xh.subject.model.TaskModel;
import com.xh.subject.model.bean.Task;
import com.xh.subject.presenter.impl.PlayNoneAudioPresenter;
import com.xh.subject.ui.IPlayNoneAudioView;
import com.xh.subject.ui.ListenFragmentListener;
import com.xh.subject.ui.PlayAudioListener;
import com.xh.subject.widgit.enums.HomeWorkState;
import com.xh.subject.widgit.interfaces.ChoiceQuestionAnswerListener;

/**
 * 刷卷列表—听—内容——没有音频的只能单独做练习情况
 */
public class PlayNoneAudioFragment extends BaseFragment<IPlayNoneAudioView, PlayNoneAudioPresenter>
        implements IPlayNoneAudioView, PlayAudioListener, ListenFragmentListener {

    private RecyclerView noneAudioRv;
    /**
     * Assigned in initView. The delegating getters dereference it and so assume initView has
     * already run.
     */
    ListenQuestionActivity listenQuestionActivity;
    @Override
    public int layoutId() {
        return R.layout.fragment_play_none_audio;
    }

    @Override
    public void initView() {
        noneAudioRv = (RecyclerView) mRootView.findViewById(R.id.none_audio_rv);
        listenQuestionActivity = (ListenQuestionActivity) getActivity();
        presenter.initData();
        // Runs after presenter.initData and reads the question straight from the host activity
        // rather than waiting for a presenter callback.
        initRv();
    }

    /**
     * 初始化Rv
     */
    private void initRv() {
        // On any exception the user sees an error toast and the exception is reported through
        // Bugly's CrashReport. The current activity stays open here.
        try {
            ListenQuestionContentAdapter videoQuestionContentAdapter =
                    new ListenQuestionContentAdapter(listenQuestionActivity.getQuestions().getSons());
            LinearLayoutManager layoutManager = new LinearLayoutManager(listenQuestionActivity);
            layoutManager.setOrientation(OrientationHelper.VERTICAL);
            noneAudioRv.setLayoutManager(layoutManager);
            noneAudioRv.setAdapter(videoQuestionContentAdapter);
            videoQuestionContentAdapter.setEditOrGetBeanListener(new ChoiceQuestionAnswerListener() {
                @Override
                public void choiceClick(Questions questions, String answer) {
                    // Answers are keyed by the inner question id of the tapped sub-question.
                    presenter.setAnswerChoice(questions.getQuestion().getId(), answer);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast(
                    XHApplication.getXHApplication().getString(R.string.question_exception_call_xh));
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public PlayNoneAudioPresenter initPresenter() {
        return new PlayNoneAudioPresenter();
    }

    @Override
    public Template getTemplate() {
        return listenQuestionActivity.getTemplate();
    }

    @Override
    public Questions getQuestions() {
        return listenQuestionActivity.getQuestions();
    }

    @Override
    public void cutDownTime(long leftTime) {
        // The narrowing cast keeps values within int range unchanged, so 120 stays 120.
        listenQuestionActivity.countDownTime((int) leftTime);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void getBundleData() {

    }

    @Override
    public void showStatusTips(HomeWorkState hWorkState) {
        listenQuestionActivity.showStatusTips(hWorkState);
    }

    @Override
    public void onPause() {
        // The presenter pauses before the base fragment's own pause handling.
        presenter.onPause();
        super.onPause();
    }

    @Override
    public String getRootUrl() {
        return listenQuestionActivity.getRootUrl();
    }

    @Override
    public void updateTime(int currentMilliseconds) {
        // Passed to the host without any unit conversion.
        listenQuestionActivity.updateTime(currentMilliseconds);
    }

    @Override
    public void continueCutTimeDown() {

    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        // With no audio to play, completion is forwarded to the presenter's own onCompletion.
        presenter.onCompletion();
    }

    @Override
    public HomeWorkState getHomeWorkStatus() {
        return presenter.getHomeWorkStatus();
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
    public Task getTaskDetail() {
        return listenQuestionActivity.getTaskDetail();
    }

    @Override
    public TaskModel getTaskModel() {
        return listenQuestionActivity.getTaskModel();
    }

    @Override
    public int getQuestionPosition() {
        return listenQuestionActivity.getHomeworkPosition();
    }

    @Override
    public String getHomeworkName() {
        return listenQuestionActivity.getHomeworkName();
    }

    @Override
    public void gotoNextStep() {
        // Maps onto the same host gotoNext that the other listening fragments use.
        listenQuestionActivity.gotoNext();
    }

    @Override
    public boolean isPlayIntroduce() {
        return listenQuestionActivity.isPlayIntroduce();
    }

    /**
     * Big-audio and small-audio callbacks are ignored because this screen plays nothing.
     */
    @Override
    public void setBigAudioTime(int time) {

    }

    @Override
    public void showBigAudio(int time) {

    }

    @Override
    public void setSmallAudioIndexTips(int currentIndex, int totalSize) {

    }
}
