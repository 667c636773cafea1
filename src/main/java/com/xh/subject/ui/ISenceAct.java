/*
 * Declares the calls the screen takes to show content, analysis, answer, prompts, time, progress
 * and numbering, offer skipping and close.
 */
package com.xh.subject.ui;

public interface ISenceAct {
    void change(boolean canMove);

    void setValue(int discretInt);

    void setView(CharSequence jsonArray, String analyse, String content);

    void setTime(String time);

    void showSkip(boolean canSkip);

    void finishSelf();

    void tips(String tips);

    void setPrompt(String tips);

    void setAnswer(String answer);

    void showNum(String string);
}
