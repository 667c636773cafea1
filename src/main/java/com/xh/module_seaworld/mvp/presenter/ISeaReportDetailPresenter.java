package com.xh.module_seaworld.mvp.presenter;

import com.xh.xhcore.common.base.IBasePresenter;

/**
 * Presenter contract for the report detail screen.
 */
public interface ISeaReportDetailPresenter extends IBasePresenter {

    void initData();

}
