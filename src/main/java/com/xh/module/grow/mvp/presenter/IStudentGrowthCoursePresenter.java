/*
 * Presenter contract in which init takes the AppCategory the page shows and getChartData loads the
 * chart list.
 */
package com.xh.module.grow.mvp.presenter;

import com.xh.library.data.entity.AppCategory;
import com.xh.xhcore.common.base.IBasePresenter;

public interface IStudentGrowthCoursePresenter extends IBasePresenter {

    /**
     * 初始化
     */
    void init(AppCategory appCategory);


    /**
     * 获取平均正确率计算列表
     */
    void getChartData();
}
