/*
 * Presenter contract whose single init call takes a prepare state and the exam time window.
 */
package com.xh.subject.exammode.presenter;

import com.xh.xhcore.common.base.IBasePresenter;

public interface IExamPrepareInfoPresenter extends IBasePresenter {
    void init(int state, long startTime, long endTime);
}
