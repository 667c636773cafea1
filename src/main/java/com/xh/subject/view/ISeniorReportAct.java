/*
 * Senior report contract: title, a Handler for posting work, a ViewModel list of finished parts,
 * score overloads, and upload toggling or disabling.
 */
package com.xh.subject.view;

import android.os.Handler;

import com.xh.subject.model.bean.ViewModel;

import java.util.List;

public interface ISeniorReportAct {

    void setTitle(String title);

    Handler getHandler();

    void initFinish(List<ViewModel> partImgs1);

    /**
     * Full overload with int total and pass and overtime flags; the single-string one sets the
     * score alone.
     */
    void setScore(String score, int totalScore, boolean isPassthis, boolean isOverTime);

    void setScore(String score);

    void setView(boolean isFinish, float isQualify);

    void disableUp();

    void setUploadEnable(boolean isQualify, float totalScore);

}
