/*
 * Reading screen contract for text parts, answer, total time, a value level, enable state, tips,
 * skip and closing.
 */
package com.xh.subject.view;

public interface IReadAct {
    void setView(String title, String content, String part1, String part2);
    void setAnswer(String content);
    void setTime(String totalTime);
    void setValue(int value);
    void change(boolean isEnable);
    void tips(String content);
    void finishSelf();
    void showSkip(boolean canSkip);
}
