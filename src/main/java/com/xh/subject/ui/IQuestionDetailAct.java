package com.xh.subject.ui;

public interface IQuestionDetailAct {
    /**
     * 设置子布局
     * @param title
     * @param isCurrent
     * @param page
     * @param result
     * @param isRight
     * @param isRedo
     */
    void setView(String title, boolean isCurrent, int page, String result, boolean isRight, boolean isRedo);

    /**
     * The score is a float, so fractional scores pass through without rounding.
     */
    void setScore(float mScore);

    void finish();
}
