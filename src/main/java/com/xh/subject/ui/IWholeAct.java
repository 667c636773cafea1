/*
 * Declares the calls a screen takes to toggle touch, movement and animation, show questions,
 * progress, score and right answers, and return its content.
 */
package com.xh.subject.ui;

import com.xh.module_bookshelf.book.model.bean.Questions;

import java.util.List;

public interface IWholeAct {
    void changeTouch();

    void change(boolean canMove);

    void changAnim(boolean canShow);

    void setView(String title);

    void setValue(int value);

    void setNow(double readLength, int... values);

    void setQuestions(List<Questions> questionsList, String title);

    void finish();

    void showAnim();

    String getContent();

    void setScore(int score);

    void setRight(String right, int i);
}
