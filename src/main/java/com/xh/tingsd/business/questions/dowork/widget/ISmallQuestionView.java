/*
 * Describes a sub-question view on the answering screen: its view, kind (1 choice, 2 fill-in, 4
 * voice), score, id and index texts, and the begin and done answering states.
 */
package com.xh.tingsd.business.questions.dowork.widget;

import android.view.View;

/**
 * 做题小题视图
 */
public interface ISmallQuestionView {
    View getView();

    void assembleView();

    /**
     * 1选择题 2填空题 4语音题
     */
    int getType();

    float getScore();

    String getScoreText();

    String getQuestionId();

    int getIndex();

    String getIndexText();

    /**
     * 开始作答
     */
    void begin();

    boolean isBegin();

    /**
     * 作答结束
     */
    void down();

    boolean isDown();
}
