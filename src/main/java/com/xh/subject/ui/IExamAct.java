/*
 * Declares the calls an exam screen takes to show questions, progress, the timer, a role and a
 * title, and to close itself.
 */
package com.xh.subject.ui;

import com.xh.module_bookshelf.book.model.bean.Questions;

import java.util.List;

public interface IExamAct {
    void show(boolean hasLastQuestion);

    /**
     * 设置紫色条目
     */
    void start(int... num);

    void stop();

    void setValue(int mValue);

    /**
     * The time arrives already split into minutes and seconds.
     */
    void setTime(int min, int sec);

    void showRole(String role);

    void setView(String title, List<Questions> questionses);

    void setParams(int currentQuestion, int maxQuestion);

    void finish();

    void setTitleName(String titleName);
}
