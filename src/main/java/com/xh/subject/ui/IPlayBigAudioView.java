/*
 * Declares the view contract, on top of IBaseView, for a question played as one large audio.
 * Getters expose the task model, task detail, question, template, root url and question position.
 * Setters show answer options, countdown values, status, titles and the question content, and
 * gotoNext moves on.
 */
package com.xh.subject.ui;

import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.subject.bean.local.Template;
import com.xh.subject.model.TaskModel;
import com.xh.subject.model.bean.Task;
import com.xh.subject.widgit.enums.HomeWorkState;
import com.xh.xhcore.common.base.IBaseView;

/**
 * Extends IBaseView, so implementations also carry its base view members.
 */
public interface IPlayBigAudioView extends IBaseView {

    /**
     * 设置作答的选项
     */
    void setAnswerTips(String answerOptions);

    /**
     * 作答倒计时
     */
    void cutDownTime(float time);

    /**
     * 剩余倒计时
     */
    void setTime(int restTime);

    /**
     * 继续倒计时
     */
    void continueCutTimeDown();

    /***显示小提示**/
    void showIndexTips(int i);

    /**
     * Receives an Android drawable resource id to display.
     */
    void showBigAudio(int drawableResource);

    /***获取TaskModel**/
    TaskModel getTaskModel();

    /**
     * 获取当前题目
     */
    Questions getQuestions();

    /***
     * 显示考试的状态
     ***/
    void showStatusTips(HomeWorkState status);

    /**
     * 设置二级题目
     */
    void setSmallQuestionTitle(int topicIndex, int bigQuestionContentIndex);

    /***
     * 初始化题目的考试内容
     ***/
    void initQuestionContent(Questions question);

    void gotoNext();

    /**
     * 作业作业的名称
     */
    String getHomeworkName();

    /**
     * 根据当前的任务Detail
     */
    Task getTaskDetail();

    /**
     * 获取当前题目的模板
     */
    Template getTemplate();

    /**
     * 判断是否播放介绍
     */
    boolean isPlayIntroduce();

    /**
     * 获取Root的url
     */
    String getRootUrl();

    /**
     * 获取大题在作业里是第几道题
     */
    int getQuestionPosition();
}
