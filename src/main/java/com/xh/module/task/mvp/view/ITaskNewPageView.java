/*
 * View contract for the new-task list page. Besides binding rows and resetting refresh like the
 * done page, it lets a presenter open a transcript for a task, prompt an exam-data upload and
 * restyle one row.
 */
package com.xh.module.task.mvp.view;

import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

public interface ITaskNewPageView extends IBaseView {

    void bindData(boolean isLoadMore, List<HomeWorkDetail> list);

    void resetRefreshLayout();

    void openTranscriptActivity(HomeWorkDetail homeWorkDetail);

    /***
     * 显示上传考试数据的对话框
     */
    void showExamDataUploadDialog(HomeWorkDetail homeWorkDetail);

    /***
     * 刷新指定位置的条目样式
     * @param position 条目的position
     */
    void refreshItem(int position);

}
