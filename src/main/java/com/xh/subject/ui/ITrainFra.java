/*
 * Declares the calls a training screen takes to show questions, update a score by id, show and
 * start going to a test, and refresh items.
 */
package com.xh.subject.ui;

import android.app.Activity;

import com.xh.module_bookshelf.book.model.bean.Questions;

import java.util.List;

public interface ITrainFra {
    void setView(String title, List<Questions> datas);

    /**
     * 更新成绩
     */
    void updateScore(String id,int score);

    Activity getActivity();

    void isShowGotoTest(boolean isShow);

    void gotoTest();

    /**
     * 锁屏
     */
    void setScreenEnable();

    boolean isCanGotoTest(boolean isCanGotoTest);

    /**
     * 通知子题目更新状态
     */
    void notifyItem();
}
