/*
 * Contract for a screen that plays every audio of a question: it shows HomeWorkState tips, big,
 * answer and small-audio index tips and a countdown, and hands the caller the current Questions,
 * Template, Task, TaskModel, root URL and question position so playback can be driven from
 * outside.
 */
package com.xh.subject.view;

import com.xh.library.data.entity.Template;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.subject.bean.HomeWorkState;
import com.xh.subject.model.TaskModel;
import com.xh.subject.model.bean.Task;
import com.xh.xhcore.common.base.IBaseView;

public interface IPlayAllAudioView extends IBaseView {
    void showStatusTips(HomeWorkState homeWorkState);

    String getHomeworkName();


    void continueCutTimeDown();

    /**
     * The countdown takes a long here, while the big- and small-audio views take a float.
     */
    void cutDownTime(long time);

    Questions getQuestions();

    void showBigTips(int id);

    void setAnswerTips(int id);

    void showSmallAudioTips(int index, int smallIndex);

    void finishMySelf();

    boolean isPlayIntroduce();

    void gotoNextStep();

    Template getTemplate();

    Task getTaskDetail();

    TaskModel getTaskModel();

    String getRootUrl();

    int getQuestionPosition();
}
