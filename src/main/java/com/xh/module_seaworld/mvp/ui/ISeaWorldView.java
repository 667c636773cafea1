/*
 * View contract: receives the category list to display after each presenter refresh.
 */
package com.xh.module_seaworld.mvp.ui;

import com.xh.module_bookshelf.db.local.AppCategory;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

public interface ISeaWorldView extends IBaseView {
    void reFreash(List<AppCategory> list);
}
