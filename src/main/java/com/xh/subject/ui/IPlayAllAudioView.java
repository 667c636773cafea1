/*
 * Declares the view side of an audio exam flow on top of IBaseView. A caller reads the current
 * task model, task detail, question, template, root url and question position through the getters.
 * It then drives status tips, the countdown, answer feedback and moving to the next step through
 * the other calls.
 */
package com.xh.subject.ui;

import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.subject.bean.local.Template;
import com.xh.subject.model.TaskModel;
import com.xh.subject.model.bean.Task;
import com.xh.subject.widgit.enums.HomeWorkState;
import com.xh.xhcore.common.base.IBaseView;

public interface IPlayAllAudioView extends IBaseView {

    void finishMySelf();

    /***
     * 显示当前考试的状态
     ***/
    void showStatusTips(HomeWorkState status);

    /**
     * 跳转到下一题
     */
    void gotoNextStep();

    /**
     * 倒计时
     */
    void cutDownTime(long time);

    /**
     * 继续倒计时
     */
    void continueCutTimeDown();

    TaskModel getTaskModel();

    /**
     * 获取作业名称
     */
    String getHomeworkName();

    /**
     * 获取当前作业的任务详情
     */
    Task getTaskDetail();

    Questions getQuestions();

    Template getTemplate();

    /**
     * 获取当前的question位于作业哪一题
     */
    int getQuestionPosition();

    /**
     * 是否播放介绍语音
     */
    boolean isPlayIntroduce();

    /**
     * Takes the topic number together with the number of the sub-question inside that topic.
     */
    void showSmallAudioTips(int topicNumber, int smallSubNumber);

    void showBigTips(int number);

    String getRootUrl();

    void setAnswerTips(int isCorrect);
}
