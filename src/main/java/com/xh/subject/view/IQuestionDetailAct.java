/*
 * Detail screen contract: one call fills name, number, title and score and check flags; the score
 * is set separately.
 */
package com.xh.subject.view;

public interface IQuestionDetailAct {
    void setView(String result_name, boolean result_isShowNum, int num, String result_title, boolean result_isShowScore, boolean result_isCheck);

    void setScore(float score);

    void finish();
}
