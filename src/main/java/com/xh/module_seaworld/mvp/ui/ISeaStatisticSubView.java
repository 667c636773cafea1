/*
 * Receives one class's statistic rows as a list of XHStatisticEntity through updateUI.
 */
package com.xh.module_seaworld.mvp.ui;

import com.xh.module_seaworld.common.bean.XHStatisticEntity;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

/**
 * 一个班级的统计列表
 */
public interface ISeaStatisticSubView extends IBaseView {
    void updateUI(List<XHStatisticEntity> list);
}
