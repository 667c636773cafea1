/*
 * Shows a listening question whose sub questions each have a short audio, as a fragment inside
 * ListenQuestionActivity. PlaySmallAudioPresenter drives it. After initData it supplies the list
 * through initQuestionListRV and reports the current item through the index-tip methods. Through
 * setTime it either counts down or finishes the current clip. Most data getters delegate to the
 * host activity, while status, pause and skip checks come from the presenter. The activity
 * reference is null until initView runs, so getters and callbacks need initView first.
 */
package com.xh.subject.view.impl;

import android.media.MediaPlayer;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.library.data.entity.Template;
import com.xh.module_base.base.BaseFragment;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.subject.R;
import com.xh.subject.bean.HomeWorkState;
import com.xh.subject.common.adapter.ListenQuestionContentAdapter;
import com.xh.subject.model.TaskModel;
import com.xh.subject.model.bean.Task;
import com.xh.subject.presenter.impl.PlaySmallAudioPresenter;
import com.xh.subject.view.IPlaySmallAudioView;
import com.xh.subject.view.ListenFragmentListener;
import com.xh.subject.view.PlayAudioListener;
import com.xh.subject.widget.interfaces.ChoiceQuestionAnswerListener;
import com.xh.xhcore.common.base.XhBaseApplication;

import java.util.List;

public class PlaySmallAudioFragment extends BaseFragment<IPlaySmallAudioView, PlaySmallAudioPresenter> implements PlayAudioListener, IPlaySmallAudioView, ListenFragmentListener {
    ListenQuestionActivity mListenQuestionActivity;

    private RecyclerView questionListRV;

    /**
     * Holds the last time passed to setTime and is set back to zero when playback completes.
     */
    int currentTime;
    boolean isFirstCreate = false;

    @Override
    public int layoutId() {
        return R.layout.fragment_play_small_audio;
    }

    @Override
    protected void getBundleData() {
    }

    @Override
    protected void onFirstUserVisible() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lifecycle calls skip the presenter while it is null.
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onPause() {
        // Here the base class pauses before the presenter, the reverse of the order the other
        // listening fragments use.
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void initView() {
        isFirstCreate = true;
        questionListRV = mRootView.findViewById(R.id.question_item_rv);
        mListenQuestionActivity = (ListenQuestionActivity) getActivity();

        // Called after the list view and activity are found, so initQuestionListRV and any getter
        // the presenter calls back find them set.
        presenter.initData();
    }

    @Override
    public void addListener() {
    }

    @Override
    public void onViewClick(View v) {
        v.getId();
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

    @Override
    public void setTime(int currentTime) {
        try {
            this.currentTime = currentTime;
            if (currentTime > 0) {
                presenter.countDownTime(currentTime);
            } else {
                presenter.playCompletion();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast(XhBaseApplication.getXhBaseApplication().getString(R.string.mp_count_down_exception));
            AppUtils.killCurrentActivity();
        }
    }

    @Override
    public void continueCutTimeDown() {

    }

    @Override
    public void setBigAudioTime(int currentTime) {

    }

    @Override
    public void setAnswerTips(String answerTips) {

    }

    @Override
    public void setAnswerChoice(String questionId, String answerStr) {

    }

    @Override
    public String getRootUrl() {
        return mListenQuestionActivity.getRootUrl();
    }

    @Override
    public void setSmallAudioIndexTips(int index, int size) {
        mListenQuestionActivity.setSmallAudioIndexTips(index, size);
    }

    @Override
    public void setSmallQuestionTitle(int index, int size) {
        // Uses the same activity method as setSmallAudioIndexTips, so the title and the index tip
        // take one display path.
        mListenQuestionActivity.setSmallAudioIndexTips(index, size);
    }

    @Override
    public void showBigAudio(int currentTime) {

    }

    @Override
    public void gotoNext() {
        mListenQuestionActivity.gotoNext();
    }


    @Override
    public void initQuestionListRV(List<Questions> questionsList) {
        // The list comes from the presenter rather than from the activity's questions, and the
        // layout manager is attached before the adapter. Any exception shows an error toast and
        // closes the activity.
        try {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mListenQuestionActivity);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            questionListRV.setLayoutManager(linearLayoutManager);
            ListenQuestionContentAdapter questionContentAdapter = new ListenQuestionContentAdapter(questionsList);
            questionListRV.setAdapter(questionContentAdapter);
            questionContentAdapter.setEditOrGetBeanListener(new ChoiceQuestionAnswerListener() {
                @Override
                public void choiceClick(Questions bean, String answerStr) {
                    // Answers are keyed by the child question's id.
                    presenter.setAnswerChoice(bean.getQuestion().getId(), answerStr);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast(XhBaseApplication.getXhBaseApplication().getString(R.string.question_exception_call_xh));
            AppUtils.killCurrentActivity();
        }
    }

    @Override
    public void cutDownTime(float v) {
        // The cast truncates toward zero, e.g. 3.9 reaches the activity as 3.
        mListenQuestionActivity.countDownTime((int) v);
    }

    @Override
    public void showStatusTips(HomeWorkState status) {
        mListenQuestionActivity.showStatusTips(status);
    }

    @Override
    public void showIndexTips(int index) {
        // The index is placed in the tip exactly as given, with no offset applied here.
        mListenQuestionActivity.showSmallAudioIndexTips("请听第" + index + "小题音频...");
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
    public void updateTime(int currentTime) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Clears the stored time and lets the presenter finish the current clip, the same path
        // setTime takes for a non-positive time.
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
