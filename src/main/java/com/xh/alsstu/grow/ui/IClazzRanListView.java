/*
 * View contract for a category ranking tab; RankListPresenter calls refresh() after a period or
 * scoring change.
 */
package com.xh.alsstu.grow.ui;

import android.support.v4.app.Fragment;

import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

public interface IClazzRanListView extends IBaseView {

    void refresh(List<String> titles,List<Fragment> fragments);

    void refresh();
}
