/*
 * View contract for a task list page: it receives HomeWorkDetail rows flagged as a fresh load or a
 * load-more, and it resets its refresh layout.
 */
package com.xh.module.task.mvp.view;

import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

public interface ITaskDonePageView extends IBaseView {

    void bindData(boolean isLoadMore, List<HomeWorkDetail> list);

    void resetRefreshLayout();

}
