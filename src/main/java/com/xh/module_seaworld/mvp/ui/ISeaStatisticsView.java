package com.xh.module_seaworld.mvp.ui;

import com.xh.xhcore.common.base.IBaseView;

/**
 * 统计页：每个班级一页
 */
public interface ISeaStatisticsView extends IBaseView {
}
