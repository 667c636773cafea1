/*
 * Declares the calls a reading screen takes to show content, answer, url, time, progress and tips,
 * offer skipping and close.
 */
package com.xh.subject.ui;

public interface IReadAct {
    void change(boolean canMove);

    void setValue(int currentValue);

    void setView(String title, String content, String answer, String url);

    void setTime(String time);

    void showSkip(boolean canSkip);

    void finishSelf();

    void tips(String tips);

    void setAnswer(String answer);
}
