/*
 * Describes a sub-question view on the report page: its full score versus the student's score, its
 * view and type, a link to the parent's ParentController, and assembly with optional dividers.
 */
package com.xh.tingsd.business.questions.show.widget;

import android.view.View;

import com.xh.tingsd.business.questions.show.controll.ParentController;

/**
 * 报告页小题视图
 */
public interface IQuestionChildView {
    String getScoreText();

    /**
     * 小题总分
     */
    float getScore();

    /**
     * 学生得分
     */
    float getRightScore();

    View getView();

    int getType();

    void bindParentController(ParentController controller);

    void assembleView(boolean showChildrenDivider);
}
