/*
 * Carries no data, and only its item type 3 tells the list what to draw.
 */
package com.xh.module_seaworld.common.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 章节底部占位条目（列表类型 3）
 */
public class XHFakeBottomEntity implements MultiItemEntity {
    @Override
    public int getItemType() {
        return 3;
    }
}
