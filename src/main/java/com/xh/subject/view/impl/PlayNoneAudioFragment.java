/*
 * Shows a listening question that has no audio of its own, as a fragment inside
 * ListenQuestionActivity. It builds the answer list itself in initView from the activity's
 * questions, rather than waiting for a presenter callback. Data getters delegate to the host
 * activity. Answers, completion, status, pause and skip checks go to PlayNoneAudioPresenter, and
 * gotoNextStep moves the activity on. The activity reference is null until initView runs, so the
 * getters must not be called earlier.
 */
package com.xh.subject.view.impl;

import android.media.MediaPlayer;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.library.data.entity.Template;
import com.xh.module_base.base.BaseFragment;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.subject.R;
import com.xh.subject.bean.HomeWorkState;
import com.xh.subject.common.adapter.ListenQuestionContentAdapter;
import com.xh.subject.model.TaskModel;
import com.xh.subject.model.bean.Task;
import com.xh.subject.presenter.impl.PlayNoneAudioPresenter;
import com.xh.subject.view.IPlayNoneAudioView;
import com.xh.subject.view.ListenFragmentListener;
import com.xh.subject.view.PlayAudioListener;
import com.xh.subject.widget.interfaces.ChoiceQuestionAnswerListener;
import com.xh.xhcore.common.base.XhBaseApplication;

public class PlayNoneAudioFragment extends BaseFragment<IPlayNoneAudioView, PlayNoneAudioPresenter> implements IPlayNoneAudioView, PlayAudioListener, ListenFragmentListener {

    private RecyclerView noneAudioRv;
    ListenQuestionActivity listenQuestionActivity;

    @Override
    public int layoutId() {
        return R.layout.fragment_play_none_audio;
    }

    @Override
    protected void getBundleData() {
    }

    @Override
    public void initView() {
        noneAudioRv = mRootView.findViewById(R.id.none_audio_rv);
        // Must be set before initRv, which reads the questions through this reference.
        listenQuestionActivity = (ListenQuestionActivity) getActivity();
        presenter.initData();

        // The list is built only after presenter.initData returns.
        initRv();
    }

    /**
     * Builds a vertical list of the current question's child questions, and each choice reports
     * the child's id and the chosen answer to the presenter. On any exception, such as missing
     * questions or children, it only shows an error toast; unlike the audio fragments, the
     * activity stays open.
     */
    private void initRv() {
        try {
            ListenQuestionContentAdapter questionContentAdapter = new ListenQuestionContentAdapter(listenQuestionActivity.getQuestions().getSons());
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(listenQuestionActivity);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            noneAudioRv.setLayoutManager(linearLayoutManager);
            noneAudioRv.setAdapter(questionContentAdapter);
            questionContentAdapter.setEditOrGetBeanListener(new ChoiceQuestionAnswerListener() {
                @Override
                public void choiceClick(Questions bean, String answerStr) {
                    presenter.setAnswerChoice(bean.getQuestion().getId(), answerStr);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast(XhBaseApplication.getXhBaseApplication().getString(R.string.question_exception_call_xh));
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
    public void cutDownTime(long v) {
        // Narrowing a long to int keeps the low 32 bits, so values within int range pass unchanged
        // and larger ones wrap.
        listenQuestionActivity.countDownTime((int) v);
    }

    @Override
    public void continueCutTimeDown() {

    }

    @Override
    public void setBigAudioTime(int currentTime) {

    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void showStatusTips(HomeWorkState status) {
        listenQuestionActivity.showStatusTips(status);
    }

    @Override
    public void onPause() {
        // The presenter pauses before the base class does, mirroring onResume, which resumes it
        // after super.onResume().
        presenter.onPause();
        super.onPause();
    }

    @Override
    public void showBigAudio(int currentTime) {

    }

    @Override
    public String getRootUrl() {
        return listenQuestionActivity.getRootUrl();
    }

    @Override
    public void setSmallAudioIndexTips(int index, int count) {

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
    public void updateTime(int currentTime) {
        listenQuestionActivity.updateTime(currentTime);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Completion goes straight to the presenter; this fragment keeps no time counter to reset.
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
    public void gotoNextStep() {
        // Advancing is done by the host activity's gotoNext.
        listenQuestionActivity.gotoNext();
    }

    @Override
    public boolean isPlayIntroduce() {
        return listenQuestionActivity.isPlayIntroduce();
    }


}
