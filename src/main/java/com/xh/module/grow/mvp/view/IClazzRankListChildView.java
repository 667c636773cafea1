/*
 * Child ranking list contract: it takes Search rows, reloads on request and exposes an Activity.
 */
package com.xh.module.grow.mvp.view;

import android.app.Activity;

import com.xh.module.grow.mvp.model.bean.Search;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

public interface IClazzRankListChildView extends IBaseView {
    void refresh(List<Search> appCategoryList);

    void refresh();

    Activity activity();
}
