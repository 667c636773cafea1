/*
 * Contract for the exam-preparation host: child pages call it to swap between begin, sound-test
 * and countdown pages, store a numeric prepare state, and start the exam.
 */
package com.xh.subject.exammode.view;

import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.xhcore.common.base.IBaseView;

public interface IExamPrepareView extends IBaseView {
    void setTitle(String title);

    String getExamTitle();

    String getExamContentInfo();

    void showCountdownPage();

    void showExamBeginPage();

    void showDeviceTestPage();

    void savePrepareState(int state);

    void showExamEndTipDialog();

    void toExamPage();

    void killMySelf();

    HomeWorkDetail getHomeWorkDetail();
}
