/*
 * Adds a stageType to the category fields, so one table can hold categories for several stages.
 * toAppCategory turns a row back into a plain category.
 */
package com.xh.library.data.entity;

/**
 * 各学段的全部栏目，存于 APP_CATEGORY_ALL 表
 */
public class AppCategoryAll extends AppCategory {
    private static final long serialVersionUID = 1L;

    private int stageType;

    public AppCategoryAll(int categoryId, String categoryName, int isArrange, int searchType, int open, int stageType) {
        super(categoryId, categoryName, isArrange, searchType, open);
        this.stageType = stageType;
    }

    public AppCategoryAll() {
    }

    public int getStageType() {
        return stageType;
    }

    public void setStageType(int stageType) {
        this.stageType = stageType;
    }

    /**
     * This copies the five shared fields and drops stageType. A row with stageType 3 becomes an
     * AppCategory with no stage.
     */
    public AppCategory toAppCategory() {
        return new AppCategory(getCategoryId(), getCategoryName(), getIsArrange(), getSearchType(), getOpen());
    }
}
