/*
 * Declares the setTitle, initFinish and setView calls of ISeniorReportAct, with a two-argument
 * setScore and no Handler.
 */
package com.xh.subject.ui;

import com.xh.subject.model.bean.ViewModel;

import java.util.List;

public interface ISeniorReportDetailAct {
    void setScore(String text, int mode);

    void setTitle(String title);

    void initFinish(List<ViewModel> viewModels);

    void setView(boolean isPlay, float number);

}
