/*
 * Adds a transcript list update, a name and a score out of a total to IReportDifficultView.
 */
package com.xh.subject.view;

import com.xh.subject.bean.local.Transcript;

public interface IReportDetailAct extends IReportDifficultView {
    void updateDetailList(Transcript transcript);

    void setName(String name);

    void setScore(float score, float totalScore);
}
