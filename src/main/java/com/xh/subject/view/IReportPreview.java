/*
 * Report preview contract that also binds difficult words and sentences, with a title, record
 * list, score out of total and play state.
 */
package com.xh.subject.view;

import com.xh.subject.model.bean.Record;

import java.util.List;

public interface IReportPreview extends IReportDifficultView {
    void changePlayState();

    @Deprecated
    void changeState(boolean show);

    void disableUp();

    void setScore(float score, float totalScore);

    void setView(String title, List<Record> records);
}
