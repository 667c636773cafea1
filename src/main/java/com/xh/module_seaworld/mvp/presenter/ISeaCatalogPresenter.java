/*
 * Presenter contract for a book catalog page: name, statistics text and data loading.
 */
package com.xh.module_seaworld.mvp.presenter;

import com.xh.xhcore.common.base.IBasePresenter;

public interface ISeaCatalogPresenter extends IBasePresenter {

    String getBookName();

    String getStatisticsInfo();

    void initData();

}
