/*
 * Presenter contract for the sea world screen, adding one call that passes updated categories on
 * to the view.
 */
package com.xh.module_seaworld.mvp.presenter;

import com.xh.module_bookshelf.db.local.AppCategory;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.List;

public interface ISeaWorldPresenter extends IBasePresenter {
    /**
     * 刷新查询结果
     * @param categories
     */
    void refresh(List<AppCategory> categories);
}
