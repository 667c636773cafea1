/*
 * Shows one listening question's sub-questions in a vertical list while one long audio plays, and
 * forwards the presenter's timer, status and navigation calls to the hosting
 * ListenQuestionActivity. initView resolves the host activity and the list, then asks
 * PlayBigAudioPresenter to load data, which calls back into initQuestionContent to build the list.
 * Pauses and resumes go straight to the presenter. When audio completes, the fragment clears its
 * local time before the presenter handles the end of playback. Most getters read from the host
 * activity, so they only work after initView has run.
 */
package com.xh.subject.ui.impl;

import android.media.MediaPlayer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;

import com.xh.module_base.base.BaseFragment;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.subject.R;
import com.xh.subject.bean.local.Template;
import com.xh.subject.common.adapter.ListenQuestionContentAdapter;
import com.xh.subject.model.TaskModel;
import com.xh.subject.model.bean.Task;
import com.xh.subject.presenter.impl.PlayBigAudioPresenter;
import com.xh.subject.ui.IPlayBigAudioView;
import com.xh.subject.ui.ListenFragmentListener;
import com.xh.subject.ui.PlayAudioListener;
import com.xh.subject.widgit.enums.HomeWorkState;
import com.xh.subject.widgit.interfaces.ChoiceQuestionAnswerListener;

/**
 * 刷卷列表—听—内容——大音频播放
 */
public class PlayBigAudioFragment extends BaseFragment<IPlayBigAudioView, PlayBigAudioPresenter>
        implements IPlayBigAudioView, ListenFragmentListener, PlayAudioListener {

    RecyclerView questionListRV;

    /**
     * Set in initView from getActivity(). Every delegating method below dereferences it, so none
     * of them may run before initView.
     */
    ListenQuestionActivity mListenQuestionActivity = null;
    /**
     * Reset to 0 when playback completes; not otherwise read in this class.
     */
    int currentTime;//当前大题的答题时间
    @Override
    public int layoutId() {
        return R.layout.fragment_play_big_audio;
    }

    @Override
    public void initView() {
        mListenQuestionActivity = (ListenQuestionActivity) getActivity();
        questionListRV = (RecyclerView) mRootView.findViewById(R.id.question_item_rv);//题目列表
        // Must follow both assignments above, because presenter callbacks such as
        // initQuestionContent use questionListRV and the host activity.
        presenter.initData();
    }

    @Override
    protected void getBundleData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        //开启倒计时任务
        presenter.onResume();
    }

    @Override
    public PlayBigAudioPresenter initPresenter() {
        return new PlayBigAudioPresenter();
    }

    @Override
    public Template getTemplate() {
        return mListenQuestionActivity.getTemplate();
    }

    @Override
    public Questions getQuestions() {
        return mListenQuestionActivity.getQuestions();
    }

    @Override
    public String getRootUrl() {
        return mListenQuestionActivity.getRootUrl();
    }


    @Override
    public void gotoNext() {
        mListenQuestionActivity.gotoNext();
    }

    /**
     * Builds a vertical list over the question's sons and routes each choice tap to the presenter.
     * Any exception while building the list shows an error toast and closes the current activity,
     * so the screen is not left empty.
     */
    @Override
    public void initQuestionContent(Questions questions) {
        //设置题目RecyclerView
        try {
            ListenQuestionContentAdapter videoQuestionContentAdapter =
                    new ListenQuestionContentAdapter(questions.getSons());
            LinearLayoutManager layoutManager = new LinearLayoutManager(mListenQuestionActivity);
            layoutManager.setOrientation(OrientationHelper.VERTICAL);
            questionListRV.setLayoutManager(layoutManager);
            questionListRV.setAdapter(videoQuestionContentAdapter);
            videoQuestionContentAdapter.setEditOrGetBeanListener(new ChoiceQuestionAnswerListener() {
                @Override
                public void choiceClick(Questions questions, String answer) {
                    // Answers are keyed by the id of the tapped sub-question's inner question
                    // object, not by list position.
                    presenter.setAnswerChoice(questions.getQuestion().getId(), answer);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast("题目解析出错，请退出重试");
            AppUtils.killCurrentActivity();
        }
    }

    /**
     * 总的倒计时
     *
     * @param time time
     */
    @Override
    public void cutDownTime(float time) {
        // The cast truncates toward zero, so 59.9 arrives at the activity as 59.
        mListenQuestionActivity.countDownTime((int) time);
    }

    @Override
    public void showStatusTips(HomeWorkState homeWorkStatus) {
        mListenQuestionActivity.showStatusTips(homeWorkStatus);
    }

    @Override
    public void showBigAudio(int totalAudioTime) {
        mListenQuestionActivity.setBigAudioTime(totalAudioTime);
    }

    @Override
    public Task getTaskDetail() {
        return mListenQuestionActivity.getTaskDetail();
    }

    @Override
    public TaskModel getTaskModel() {
        return mListenQuestionActivity.getTaskModel();
    }

    @Override
    public int getQuestionPosition() {
        return mListenQuestionActivity.getHomeworkPosition();
    }

    @Override
    public String getHomeworkName() {
        return mListenQuestionActivity.getHomeworkName();
    }

    @Override
    public boolean isPlayIntroduce() {
        return mListenQuestionActivity.isPlayIntroduce();
    }

    @Override
    public void setAnswerTips(String answerTips) {
    }


    @Override
    public void updateTime(int time) {
        mListenQuestionActivity.updateTime(time);
    }

    @Override
    public void continueCutTimeDown() {

    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        currentTime = 0;
        // Called once the MediaPlayer finishes. The stored time is cleared first, then the
        // presenter handles the end of playback.
        presenter.playCompletion();
    }

    @Override
    public HomeWorkState getHomeWorkStatus() {
        // Status and the pause and skip flags below are owned by the presenter, so callers query
        // them through this fragment.
        return presenter.getStatus();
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
    public void setSmallAudioIndexTips(int currentIndex, int totalSize) {

    }

    @Override
    public void showIndexTips(int index) {

    }

    @Override
    public void onPause() {
        // The presenter pauses before the base fragment runs its own pause handling.
        presenter.onPause();
        super.onPause();
    }

    /**
     * These empty overrides come from the shared listener interfaces; this big-audio screen
     * ignores these callbacks.
     */
    @Override
    public void setBigAudioTime(int time) {

    }

    @Override
    public void setTime(int currentTime) {

    }

    @Override
    public void setSmallQuestionTitle(int currentScreen, int currentIndex) {

    }
}
