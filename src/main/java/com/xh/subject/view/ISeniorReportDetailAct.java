/*
 * Senior report detail contract with a finished-part ViewModel list, title, score against an int
 * total and view state.
 */
package com.xh.subject.view;

import com.xh.subject.model.bean.ViewModel;

import java.util.List;

public interface ISeniorReportDetailAct {
    void initFinish(List<ViewModel> partImgs);

    void setTitle(String name);

    void setScore(String score, int totalScore);

    void setView(boolean isFinish, float isQualify);
}
