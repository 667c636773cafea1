/*
 * Like ISenceAct, but setView adds visual image and audio, and change carries a can-move flag.
 */
package com.xh.subject.view;

public interface ISenceDADAct {
    void setView(String title, String content, String visualImg, String audio);
    void setValue(int value);
    void setAnswer(String content);
    void setTime(String time);

    void showNum(String wordCount);

    void change(boolean canMove);
    void showSkip(boolean canSkip);
    void tips(String tipsContent);
    void finishSelf();
}
