/*
 * Presenter contract for a dialogue detail page: data loading, the catalog, book and parent
 * question ids, and release.
 */
package com.xh.module_seaworld.mvp.presenter;

import com.xh.xhcore.common.base.IBasePresenter;

public interface ISeaDialogueDetailPresenter extends IBasePresenter {

    void initData();

    String getCatalogId();

    String getBookId();

    String getParentQuestionId();

    void release();

}
