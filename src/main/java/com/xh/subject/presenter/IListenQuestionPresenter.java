/*
 * Presenter contract on top of IBasePresenter, initialized from an Intent, that drives
 * step-by-step flow and countdown for the view.
 */
package com.xh.subject.presenter;

import android.content.Intent;

import com.xh.library.data.entity.Template;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.subject.model.TaskModel;
import com.xh.subject.model.bean.Task;
import com.xh.xhcore.common.base.IBasePresenter;

public interface IListenQuestionPresenter  extends IBasePresenter{
    void initData(Intent data);
    void onPause();
    void countDownTime(int seconds);
    void playTipsAudio();
    void skipCurrentStep();
    void saveHomeWorkIndex();
    void gotoNextStep();
    String getParentQuestionId();
    /**
     * Hands out its Questions, Template, TaskModel and Task objects so callers can read them
     * directly.
     */
    Questions getQuestions();
    Template getTemplate();
    TaskModel getTaskModel();
    Task getTaskDetail();
    boolean isPlayIntroduce();
}
