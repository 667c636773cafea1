/*
 * Exam screen contract covering title, role text, progress as current of count, a minute and
 * second timer, and start or stop.
 */
package com.xh.subject.view;

import com.xh.module_bookshelf.book.model.bean.Questions;

import java.util.List;

public interface IExamAct {
    void setTitleName(String name);

    void show(boolean isCanStart);

    void showRole(String content);

    void setParams(int current, int count);

    void finish();

    /**
     * Varargs, so a caller may pass no look time at all.
     */
    void start(int... lookTime);

    void setView(String title, List<Questions> questions);

    void setValue(int value);

    void stop();

    void setTime(int min, int second);
}
