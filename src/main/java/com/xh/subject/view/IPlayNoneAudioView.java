/*
 * Contract for a step with no audio: it shows the big item by position and a long countdown,
 * reports HomeWorkState, and gives the caller the Questions, Template, Task, TaskModel, homework
 * name and position.
 */
package com.xh.subject.view;

import com.xh.library.data.entity.Template;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.subject.bean.HomeWorkState;
import com.xh.subject.model.TaskModel;
import com.xh.subject.model.bean.Task;
import com.xh.xhcore.common.base.IBaseView;

public interface IPlayNoneAudioView extends IBaseView {
    void showBigAudio(int nowPosition);

    void continueCutTimeDown();

    void cutDownTime(long remindTime1);

    boolean isPlayIntroduce();

    Task getTaskDetail();

    TaskModel getTaskModel();

    void gotoNextStep();

    void showStatusTips(HomeWorkState homeWorkState);

    Questions getQuestions();

    Template getTemplate();

    String getHomeworkName();

    int getQuestionPosition();
}
