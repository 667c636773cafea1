/*
 * Plays the question's audio steps as a fragment inside ListenQuestionActivity and lists the
 * sub-questions so they can be answered. It implements ListenFragmentListener for the activity,
 * giving it the homework state, skip permission and completion events, all of which come from or
 * go to PlayAllAudioPresenter. Most view callbacks from the presenter, such as status tips,
 * countdown ticks and next step, are passed to the host activity. Question data, template and task
 * are also read from the activity, so initView must set parentActivity before anything else uses
 * it.
 */
package com.xh.subject.view.impl;

import android.media.MediaPlayer;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.library.data.entity.Template;
import com.xh.module_base.base.BaseFragment;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.widget.CommonDialogUtils;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.subject.R;
import com.xh.subject.bean.HomeWorkState;
import com.xh.subject.common.adapter.ListenQuestionContentAdapter;
import com.xh.subject.model.TaskModel;
import com.xh.subject.model.bean.Task;
import com.xh.subject.presenter.impl.PlayAllAudioPresenter;
import com.xh.subject.view.IPlayAllAudioView;
import com.xh.subject.view.ListenFragmentListener;
import com.xh.subject.view.PlayAudioListener;
import com.xh.subject.widget.interfaces.ChoiceQuestionAnswerListener;
import com.xh.xhcore.common.base.XhBaseApplication;

public class PlayAllAudioFragment extends BaseFragment<IPlayAllAudioView, PlayAllAudioPresenter>
        implements IPlayAllAudioView, PlayAudioListener, ListenFragmentListener {
    /**
     * Set in initView by casting the host. If the host is not ListenQuestionActivity, the cast
     * throws, the exception dialog is shown and the activity is closed.
     */
    ListenQuestionActivity parentActivity;
    RecyclerView questionListRV;

    @Override
    public int layoutId() {
        return R.layout.fragment_play_all_audio;
    }

    @Override
    public void initView() {
        try {
            parentActivity = (ListenQuestionActivity) getActivity();
            // Arguments go to the presenter first. initRv then reads the sub-questions through
            // parentActivity, so parentActivity must already be set.
            presenter.initData(getArguments());
            questionListRV = mRootView.findViewById(R.id.question_item_rv);
            initRv();
        } catch (Exception e) {
            e.printStackTrace();
            CommonDialogUtils.showConfirmDialog(XhBaseApplication.getXhBaseApplication().getString(com.xh.module_bookshelf.R.string.question_was_exception),
                    "上报", true, false);
            AppUtils.killCurrentActivity();
        }
    }

    private void initRv() {
        try {
            // Each row is one entry of getSons(). A choice tap sends that sub-question's id and
            // the chosen position string to the presenter.
            ListenQuestionContentAdapter mAdapter = new ListenQuestionContentAdapter(parentActivity.getQuestions().getSons());
            LinearLayoutManager manager = new LinearLayoutManager(parentActivity);
            manager.setOrientation(RecyclerView.VERTICAL);
            questionListRV.setLayoutManager(manager);
            questionListRV.setAdapter(mAdapter);
            mAdapter.setEditOrGetBeanListener(new ChoiceQuestionAnswerListener() {
                @Override
                public void choiceClick(Questions questions, String position) {
                    presenter.setAnswerChoice(questions.getQuestion().getId(), position);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            CommonDialogUtils.showConfirmDialog(XhBaseApplication.getXhBaseApplication().getString(com.xh.module_bookshelf.R.string.question_was_exception),
                    "上报", true, false);
            AppUtils.killCurrentActivity();
        }
    }

    @Override
    protected void getBundleData() {

    }


    @Override
    public PlayAllAudioPresenter initPresenter() {
        return new PlayAllAudioPresenter();
    }


    @Override
    public Template getTemplate() {
        return parentActivity.getTemplate();
    }

    @Override
    public Questions getQuestions() {
        return parentActivity.getQuestions();
    }

    /**
     * 本地资源文件夹获取
     */
    @Override
    public String getRootUrl() {
        return parentActivity.getRootUrl();
    }

    @Override
    public void finishMySelf() {
        parentActivity.finish();
    }

    @Override
    public void showStatusTips(HomeWorkState state) {
        parentActivity.showStatusTips(state);
    }

    @Override
    public void cutDownTime(long time) {
        // The long time is narrowed to int for the activity's countdown.
        parentActivity.countDownTime((int) time);
    }


    @Override
    public void continueCutTimeDown() {

    }

    @Override
    public void showBigTips(int time) {
        parentActivity.setBigAudioTime(time);
    }

    @Override
    public void setBigAudioTime(int time) {

    }

    @Override
    public void showSmallAudioTips(int index, int offset) {
        // The arguments are swapped on purpose. The activity takes the sub-question number first
        // and the play count second, and this method receives them as (index, offset).
        parentActivity.setSmallAudioIndexTips(offset, index);
    }

    @Override
    public void setSmallAudioIndexTips(int index, int offset) {

    }

    @Override
    public void setAnswerTips(int offset) {
        parentActivity.setAnswerIndexTips(offset);
    }

    @Override
    public void gotoNextStep() {
        parentActivity.gotoNext();
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            presenter.onResume();
        } catch (Exception e) {
            AppUtils.killCurrentActivity();
            e.printStackTrace();
            CustomToastUtil.showErrorToast(XhBaseApplication.getXhBaseApplication().getString(R.string.question_exception_call_xh));
        }
    }

    @Override
    public void updateTime(int time) {
        parentActivity.updateTime(time);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Reached from the activity's audio stop, audio completion, countdown end and skip paths.
        // The presenter decides which step comes next.
        presenter.onCompletion();
    }

    @Override
    public HomeWorkState getHomeWorkStatus() {
        // The activity reads this to decide whether a countdown is running and whether a zero
        // countdown ends the step.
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
            // The presenter is paused before the superclass pause; a failure shows an error and
            // closes the activity.
            presenter.onPause();
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast(XhBaseApplication.getXhBaseApplication().getString(R.string.question_exception_call_xh));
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
}
