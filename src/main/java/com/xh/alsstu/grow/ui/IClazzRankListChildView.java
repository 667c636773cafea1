/*
 * View contract for a ranking list that shows Search rows, can reload on request and exposes an
 * Activity.
 */
package com.xh.alsstu.grow.ui;

import android.app.Activity;

import com.xh.alsstu.grow.bean.Search;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

public interface IClazzRankListChildView extends IBaseView {

    void refresh(List<Search> rankListBeen);

    void refresh();

    Activity activity();
}
