/*
 * Catalog management screen contract: shows a list of multi-type entries and reacts when an update
 * succeeds.
 */
package com.xh.module_seaworld.mvp.ui;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

public interface ISeaCatalogManageView extends IBaseView {

    public void updateUI(List<MultiItemEntity> entityList);

    public void updateSuccess();
}
