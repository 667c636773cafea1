/*
 * Declares the calls a report screen takes to show a score, a title and view models, and exposes
 * an Android Handler that callers can post work to.
 */
package com.xh.subject.ui;

import android.os.Handler;

import com.xh.subject.model.bean.ViewModel;

import java.util.List;

public interface ISeniorReportAct {

    void setScore(String text, int mode, boolean canPlay, boolean canPlayBg);

    void setTitle(String title);

    Handler getHandler();

    void initFinish(List<ViewModel> viewModels);

    void disableUp();

    void setView(boolean isPlay, float number);
}
