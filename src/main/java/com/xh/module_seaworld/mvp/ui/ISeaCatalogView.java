/*
 * updateUI hands over a whole list of mixed row types, while refreshUI takes no list and redraws
 * what is already there.
 */
package com.xh.module_seaworld.mvp.ui;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

/**
 * 目录页：整表更新（章节、小节、底部占位），锁状态变化后刷新
 */
public interface ISeaCatalogView extends IBaseView {
    void updateUI(List<MultiItemEntity> list);

    void refreshUI();
}
