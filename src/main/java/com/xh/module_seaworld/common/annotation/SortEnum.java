/*
 * Each constant carries the field name used for sorting, and getValue returns that string, not the
 * constant's name.
 */
package com.xh.module_seaworld.common.annotation;

/**
 * 统计列表的排序字段：收听次数（听力类书本）、对话总次数（人机对话）
 */
public enum SortEnum {
    AUR_LISTENCOUNT("listenCount"),
    MMR_TOTALCOUNT("totalCount");

    private final String value;

    SortEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
