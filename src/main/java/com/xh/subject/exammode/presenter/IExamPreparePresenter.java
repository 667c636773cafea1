/*
 * Presenter contract for exam preparation: it stores a prepare state, exposes the exam window,
 * title and homework details, and confirms a blank paper.
 */
package com.xh.subject.exammode.presenter;

import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.xhcore.common.base.IBasePresenter;

public interface IExamPreparePresenter extends IBasePresenter {

    void savePrepareState(int state);

    void initData();

    long getEndTime();

    long getStartTime();

    String getExamTitle();

    String getExamContentInfo();

    HomeWorkDetail getHomeworkDetail();

    void confirmBlankPaper();
}
