/*
 * Declares the single step a question-group view of the answering screen exposes: building its
 * content.
 */
package com.xh.tingsd.business.questions.dowork.widget;

/**
 * 做题大题视图
 */
public interface IQuestionView {
    void assembleView();
}
