package com.xh.module.task.mvp.model;

import com.xh.module_base.bean.HomeWorkDetail;

import io.reactivex.Single;

import java.util.List;

/**
 * pageIndex starts at 0, as TaskDonePagePresenter resets it to 0 on refresh.
 */
public interface ITaskPageModel {
    /**
     * 请求任务书列表
     * @param pageIndex  起始页
     */
    Single<List<HomeWorkDetail>> requestTaskList(int pageIndex, int pageSize);

    /**
     * 请求新任务书列表
     * @param pageIndex 起始页
     */
    Single<List<HomeWorkDetail>> requestNewTaskList(int pageIndex);

    /**
     * 请求已完成任务书列表
     * @param pageIndex  起始页
     */
    Single<List<HomeWorkDetail>> requestDoneTaskList(int pageIndex);
}
