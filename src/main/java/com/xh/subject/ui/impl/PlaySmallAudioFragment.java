/*
 * Plays a listening question as a series of short per-sub-question audio clips, showing the
 * sub-questions in a list and prompting which clip is playing. initView marks the fragment as
 * created, resolves the list and the host ListenQuestionActivity, then asks
 * PlaySmallAudioPresenter to load data. The presenter later calls initQuestionListRV with the list
 * to show. Time reported through setTime either drives the presenter's countdown or, once it
 * reaches zero, takes the same path as MediaPlayer completion. Index, title, status and navigation
 * updates are forwarded to the host activity, while status and the pause and skip flags are read
 * from the presenter.
 */
package com.xh.subject.ui.impl;

import android.media.MediaPlayer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.xh.module_base.base.BaseFragment;
import com.xh.module_base.base.XHApplication;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.subject.R;
import com.xh.subject.bean.local.Template;
import com.xh.subject.common.adapter.ListenQuestionContentAdapter;
import com.xh.subject.model.TaskModel;
import com.xh.subject.model.bean.Task;
import com.xh.subject.presenter.impl.PlaySmallAudioPresenter;
import com.xh.subject.ui.IPlaySmallAudioView;
import com.xh.subject.ui.ListenFragmentListener;
import com.xh.subject.ui.PlayAudioListener;
import com.xh.subject.widgit.enums.HomeWorkState;
import com.xh.subject.widgit.interfaces.ChoiceQuestionAnswerListener;

import java.util.List;

/**
 * 刷卷列表—听—内容——小音频播放
 */
public class PlaySmallAudioFragment extends BaseFragment<IPlaySmallAudioView, PlaySmallAudioPresenter>
        implements PlayAudioListener, IPlaySmallAudioView, ListenFragmentListener {
    private RecyclerView questionListRV;
    ListenQuestionActivity mListenQuestionActivity;
    /**
     * Holds the last value passed to setTime; cleared to 0 when playback completes.
     */
    int currentTime;//当前小音频的播放时间
    /**
     * Set to true in initView.
     */
    boolean isFirstCreate = false;

    @Override
    public int layoutId() {
        return R.layout.fragment_play_small_audio;
    }

    @Override
    protected void getBundleData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Here the base fragment pauses before the presenter does.
        presenter.onPause();
    }

    @Override
    public void addListener() {

    }

    @Override
    public void initView() {
        isFirstCreate = true;
        questionListRV = (RecyclerView) mRootView.findViewById(R.id.question_item_rv);
        mListenQuestionActivity = (ListenQuestionActivity) getActivity();
        // Comes after the lookups because presenter callbacks use the list and the host activity.
        presenter.initData();
    }

    @Override
    public void onViewClick(View v) {
        // No ids are handled; every click falls to the default branch.
        int id = v.getId();
        switch (id) {
            default:
                break;
        }
    }

    @Override
    public PlaySmallAudioPresenter initPresenter() {
        return new PlaySmallAudioPresenter();
    }

    @Override
    public Template getTemplate() {
        return mListenQuestionActivity.getTemplate();
    }

    @Override
    public Questions getQuestions() {
        return mListenQuestionActivity.getQuestions();
    }

    /**
     * A positive time keeps the presenter counting down, while zero or a negative value ends
     * playback: setTime(5) calls countDownTime(5), and setTime(0) calls playCompletion(). Any
     * exception from either path shows a countdown error toast and closes the current activity.
     */
    @Override
    public void setTime(int currentTime) {
        try {
            this.currentTime = currentTime;
            if (this.currentTime > 0) {
                presenter.countDownTime(currentTime);
            } else {
                presenter.playCompletion();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast(
                    XHApplication.getXHApplication().getString(R.string.mp_count_down_exception));
            AppUtils.killCurrentActivity();
        }
    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    public String getRootUrl() {
        return mListenQuestionActivity.getRootUrl();
    }

    @Override
    public void setAnswerChoice(String questionId, String selectQuestionId) {

    }

    @Override
    public void setSmallAudioIndexTips(int currentIndex, int totalSize) {
        // The current index and the total are forwarded unchanged to the host activity.
        mListenQuestionActivity.setSmallAudioIndexTips(currentIndex, totalSize);
    }

    @Override
    public void setSmallQuestionTitle(int currentScreen, int smallAudioPosition) {
        // Maps onto the same host method as setSmallAudioIndexTips, passing the screen number as
        // the first argument and the small audio position as the second.
        mListenQuestionActivity.setSmallAudioIndexTips(currentScreen, smallAudioPosition);
    }

    @Override
    public void gotoNext() {
        mListenQuestionActivity.gotoNext();
    }

    /**
     * The list comes from the presenter, not from the host question's sons. The layout manager is
     * attached before the adapter. On any exception an error toast is shown and the current
     * activity is closed.
     */
    @Override
    public void initQuestionListRV(List<Questions> questionsList) {
        try {
            LinearLayoutManager layoutManager = new LinearLayoutManager(mListenQuestionActivity);
            layoutManager.setOrientation(OrientationHelper.VERTICAL);
            questionListRV.setLayoutManager(layoutManager);
            //初始化题目列表RV
            ListenQuestionContentAdapter listenQuestionContentAdapter = new ListenQuestionContentAdapter(questionsList);
            questionListRV.setAdapter(listenQuestionContentAdapter);
            listenQuestionContentAdapter.setEditOrGetBeanListener(new ChoiceQuestionAnswerListener() {
                @Override
                public void choiceClick(Questions questions, String answer) {
                    presenter.setAnswerChoice(questions.getQuestion().getId(), answer);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast(
                    XHApplication.getXHApplication().getString(R.string.question_exception_call_xh));
            AppUtils.killCurrentActivity();
        }
    }

    /**
     * Truncates fractional seconds before handing the total answer time to the host, so 30.7
     * becomes 30.
     */
    @Override
    public void cutDownTime(float mTime) {
        //设置作答总时间
        mListenQuestionActivity.countDownTime((int) mTime);
    }

    @Override
    public void showStatusTips(HomeWorkState hWorkState) {
        mListenQuestionActivity.showStatusTips(hWorkState);

    }

    @Override
    public void setAnswerTips(String answer) {

    }

    @Override
    public void setBigAudioTime(int time) {

    }

    @Override
    public void showIndexTips(int index) {
        // For index 2 the host shows "请听第2小题音频...".
        mListenQuestionActivity.showSmallAudioIndexTips("请听第" + index + "小题音频...");
    }

    @Override
    public void showBigAudio(int time) {

    }

    /**
     * Per-tick time and countdown-continuation callbacks are ignored here; timing comes through
     * setTime instead.
     */
    @Override
    public void updateTime(int currentTime) {
    }

    @Override
    public void continueCutTimeDown() {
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
    public void onCompletion(MediaPlayer mp) {
        // MediaPlayer completion clears the stored time and then takes the same presenter path as
        // setTime reaching zero.
        currentTime = 0;
        presenter.playCompletion();
    }

    @Override
    public HomeWorkState getHomeWorkStatus() {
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
}
