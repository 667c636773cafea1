/*
 * Page contract; RankListPresenter calls the no-argument refresh() on each page whenever cycle or
 * sort order changes.
 */
package com.xh.module.grow.mvp.view;

import androidx.fragment.app.Fragment;

import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

public interface IClazzRanListView extends IBaseView {

    void refresh(List<String> title,List<Fragment> fragments);

    void refresh();
}
