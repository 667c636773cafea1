/*
 * Expandable list row whose children are XHSectionEntity items. getLevel 0 marks it as top level,
 * and getItemType lets the adapter pick its layout.
 */
package com.xh.module_seaworld.common.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 章节条目（列表类型 1），子项为小节
 */
public class XHChaterEntity extends AbstractExpandableItem<XHSectionEntity> implements MultiItemEntity {
    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
