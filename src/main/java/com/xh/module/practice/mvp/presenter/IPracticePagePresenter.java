/*
 * Presenter contract for the practice page's tab data and its sea-world entry check.
 */
package com.xh.module.practice.mvp.presenter;

import com.xh.xhcore.common.base.IBasePresenter;

public interface IPracticePagePresenter extends IBasePresenter {

    void initData();

    void loadSeaWorldControl();
}
