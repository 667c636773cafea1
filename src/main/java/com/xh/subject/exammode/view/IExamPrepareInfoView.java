/*
 * Contract for the exam info page: its presenter toggles the countdown or device-test layout, sets
 * countdown text, opens dialogs, starts the exam and reads homework detail.
 */
package com.xh.subject.exammode.view;

import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.xhcore.common.base.IBaseView;

public interface IExamPrepareInfoView extends IBaseView {
    void switchLayout(boolean isCount);

    void setCountDownInfo(String info);

    void showCountDownDialog();

    void toExamPage();

    void showExamEndTipDialog();

    HomeWorkDetail getHomeWorkDetail();
}
