/*
 * Contract for the new-task list: paged loading, item clicks, and clearing one item's homework
 * data.
 */
package com.xh.module.task.mvp.presenter;

import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.xhcore.common.base.IBasePresenter;

public interface ITaskNewPagePresenter extends IBasePresenter {

    void handleItemClick(HomeWorkDetail homeWorkDetailBean, int categoryId, int position);

    void loadData(boolean isLoadMore);

    void cleanHomeWorkData(HomeWorkDetail homeWorkDetailBean, int categoryId, int position);
}
