/*
 * Presenter contract for the device-check screen, adding only a playback action.
 */
package com.xh.subject.exammode.presenter;

import com.xh.xhcore.common.base.IBasePresenter;

public interface IExamPrepareDevicePresenter extends IBasePresenter {

    void playback();
}
