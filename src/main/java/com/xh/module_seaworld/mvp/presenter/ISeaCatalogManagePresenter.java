/*
 * Presenter contract for managing a book's catalog: book name, statistics text, data loading and a
 * status update.
 */
package com.xh.module_seaworld.mvp.presenter;

import com.xh.xhcore.common.base.IBasePresenter;

public interface ISeaCatalogManagePresenter extends IBasePresenter {

    String getBookName();

    String getStatisticsInfo();

    void initData();

    void setCatalogStatus();

}
