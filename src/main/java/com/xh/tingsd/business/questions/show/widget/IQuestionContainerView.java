/*
 * Declares the assembly step of a question-group view on the report page.
 */
package com.xh.tingsd.business.questions.show.widget;

/**
 * 报告页大题视图
 */
public interface IQuestionContainerView {
    void assembleView();
}
