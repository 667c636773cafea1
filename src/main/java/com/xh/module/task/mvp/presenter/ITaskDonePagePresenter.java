/*
 * Contract for the completed-task list: paged loading, plus fetching templates for a homework
 * item.
 */
package com.xh.module.task.mvp.presenter;

import com.xh.library.data.entity.Template;
import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.tingsd.commoncore.call.Action;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.List;

public interface ITaskDonePagePresenter extends IBasePresenter {


    void loadData(boolean isLoadMore);

    void checkTemplate(HomeWorkDetail homeWorkDetailBean, Action<List<Template>> success);

}
