/*
 * Contract for a screen that plays small-question audio: it shows audio and index tips by
 * position, total time, a float countdown, a list of small questions and small-question titles,
 * and gives the caller the Questions, Template, Task, TaskModel, root URL and position.
 */
package com.xh.subject.view;

import com.xh.library.data.entity.Template;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.subject.bean.HomeWorkState;
import com.xh.subject.model.TaskModel;
import com.xh.subject.model.bean.Task;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

public interface IPlaySmallAudioView extends IBaseView {
    int getQuestionPosition();

    void showBigAudio(int nowPosition);

    void setAnswerTips(String content);

    void showIndexTips(int nowPosition);

    void setTime(int totalTime);

    void cutDownTime(float remindTime);

    Template getTemplate();

    String getRootUrl();

    Questions getQuestions();

    void continueCutTimeDown();

    void showStatusTips(HomeWorkState homeWorkState);

    void gotoNext();

    boolean isPlayIntroduce();

    void initQuestionListRV(List<Questions> smallQuestions);

    /**
     * Takes the learner's answer and the standard answer side by side.
     */
    void setAnswerChoice(String myAnswer, String standardAnswer);

    void setSmallQuestionTitle(int index, int position);

    String getHomeworkName();

    Task getTaskDetail();

    TaskModel getTaskModel();
}
