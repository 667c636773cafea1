/*
 * Shows a listening question with one long audio as a fragment inside ListenQuestionActivity. It
 * keeps no question data of its own. The template, questions, root url, task, position and name
 * all come from the host activity. Answers, playback completion, pause state and skip rules go to
 * PlayBigAudioPresenter. The presenter reports back through the view methods, which either pass
 * the countdown, status and audio time on to the activity or do nothing. initView must run first,
 * because the activity reference is null until then and the getters dereference it.
 */
package com.xh.subject.view.impl;

import android.media.MediaPlayer;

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
import com.xh.subject.presenter.impl.PlayBigAudioPresenter;
import com.xh.subject.view.IPlayBigAudioView;
import com.xh.subject.view.ListenFragmentListener;
import com.xh.subject.view.PlayAudioListener;
import com.xh.subject.widget.interfaces.ChoiceQuestionAnswerListener;

public class PlayBigAudioFragment extends BaseFragment<IPlayBigAudioView, PlayBigAudioPresenter> implements IPlayBigAudioView, ListenFragmentListener, PlayAudioListener {

    /**
     * Assigned in initView by casting getActivity(), so hosting this fragment in another activity
     * type throws ClassCastException there.
     */
    ListenQuestionActivity mListenQuestionActivity = null;
    RecyclerView questionListRV;
    /**
     * Set back to zero when playback completes; setTime takes a parameter of the same name but
     * does not write this field.
     */
    int currentTime;

    @Override
    public int layoutId() {
        return R.layout.fragment_play_big_audio;
    }

    @Override
    protected void getBundleData() {
    }

    @Override
    public void initView() {
        mListenQuestionActivity = (ListenQuestionActivity) getActivity();
        questionListRV = mRootView.findViewById(R.id.question_item_rv);
        // Runs after both fields are assigned, so any callback the presenter makes during
        // initData, such as getQuestions or initQuestionContent, finds them set.
        presenter.initData();
    }

    @Override
    public void onResume() {
        super.onResume();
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

    @Override
    public void initQuestionContent(Questions questions) {
        try {
            // Lists the child questions from getSons() vertically. Any exception while building
            // the list, including one from a null argument, shows an error toast and closes the
            // current activity.
            ListenQuestionContentAdapter questionContentAdapter = new ListenQuestionContentAdapter(questions.getSons());
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mListenQuestionActivity);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            questionListRV.setLayoutManager(linearLayoutManager);
            questionListRV.setAdapter(questionContentAdapter);
            questionContentAdapter.setEditOrGetBeanListener(new ChoiceQuestionAnswerListener() {
                @Override
                public void choiceClick(Questions bean, String answerStr) {
                    // Each choice is recorded against the child question's own id, not the
                    // parent's.
                    presenter.setAnswerChoice(bean.getQuestion().getId(), answerStr);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast("题目解析出错，请退出重试");
            AppUtils.killCurrentActivity();
        }
    }

    @Override
    public void setTime(int currentTime) {

    }

    @Override
    public void cutDownTime(float v) {
        // The cast truncates toward zero, so 12.7 seconds reaches the activity's countdown as 12.
        mListenQuestionActivity.countDownTime((int) v);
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
    public void showStatusTips(HomeWorkState status) {
        mListenQuestionActivity.showStatusTips(status);
    }

    @Override
    public void showBigAudio(int currentTime) {
        mListenQuestionActivity.setBigAudioTime(currentTime);
    }

    @Override
    public void showIndexTips(int index) {

    }

    @Override
    public void setSmallQuestionTitle(int allCount, int position) {

    }

    @Override
    public void setSmallAudioIndexTips(int index, int count) {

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
        mListenQuestionActivity.updateTime(currentTime);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Completion leaves no time remaining, and the presenter then decides what happens next.
        currentTime = 0;
        presenter.playCompletion();
    }

    @Override
    public HomeWorkState getHomeWorkStatus() {
        // Status, pause and skip checks are answered by the presenter, not by the host activity.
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
    public void onPause() {
        // The presenter pauses before the base class does, the reverse of onResume, which resumes
        // it after super.onResume().
        presenter.onPause();
        super.onPause();
    }
}
