/*
 * Declares the same calls as ISenceAct without setPrompt, with setView taking plain strings plus a
 * question id.
 */
package com.xh.subject.ui;

public interface ISenceDADAct {
    void change(boolean canMove);

    void setValue(int discretInt);

    void setView(String s, String analyse, String content, String questionId);

    void setTime(String time);

    void showSkip(boolean canSkip);

    void finishSelf();

    void tips(String tips);


    void setAnswer(String answer);

    void showNum(String string);
}
