/*
 * Contract for a screen that plays a question's big audio: it shows the audio and index tips by
 * position, total time, a float countdown, answer tips and small-question titles, and gives the
 * caller the Questions, Template, Task, TaskModel, root URL, homework name and question position
 * it needs to drive playback.
 */
package com.xh.subject.view;

import com.xh.library.data.entity.Template;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.subject.bean.HomeWorkState;
import com.xh.subject.model.TaskModel;
import com.xh.subject.model.bean.Task;
import com.xh.xhcore.common.base.IBaseView;

public interface IPlayBigAudioView extends IBaseView {
    void showBigAudio(int nowPosition);

    void setAnswerTips(String content);

    void showIndexTips(int nowPosition);

    void setTime(int totalTime);

    /**
     * remindTime is a float, unlike the long used by IPlayAllAudioView and IPlayNoneAudioView.
     */
    void cutDownTime(float remindTime);

    Template getTemplate();

    String getRootUrl();

    Questions getQuestions();

    void continueCutTimeDown();

    void showStatusTips(HomeWorkState homeWorkState);

    void gotoNext();

    boolean isPlayIntroduce();

    void initQuestionContent(Questions questions);

    void setSmallQuestionTitle(int index, int position);

    String getHomeworkName();

    int getQuestionPosition();

    Task getTaskDetail();

    TaskModel getTaskModel();
}
