/*
 * Query holder for one class's scene statistics, filled field by field through setters only.
 */
package com.xh.module_seaworld.mvp.model.service.dto;

/**
 * 班级情景对话统计的查询条件（GET /api/v1/pri/bigdata/xhhear/scene/search）
 */
public class SeaStatisticRequest {
    private String bookId;
    private String catalogId;
    private int classId;
    private int schoolId;
    /**
     * Free text, and no value is checked here.
     */
    private String direction;
    private int option;
    /**
     * SortEnum.getValue yields matching strings, for example totalCount for MMR_TOTALCOUNT.
     */
    private String sort;

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setOption(int option) {
        this.option = option;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }
}
