package com.xh.module.grow.mvp.model.impl;

import com.xh.module.grow.mvp.model.IClazzRanListModel;

/**
 * 排行榜班级切换页面
 */
public class ClazzRanListModel implements IClazzRanListModel {
}
