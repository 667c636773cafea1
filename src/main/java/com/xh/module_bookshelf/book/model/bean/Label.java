/*
 * Describes one shelf category as a serializable bean: id, package name, display name, parent id
 * for nesting, sort position, vertical or horizontal layout code, stage and subject. The full
 * constructor copies eight values in declaration order, and the accessors store whatever they are
 * given, with no range checks on the coded ints.
 */
package com.xh.module_bookshelf.book.model.bean;

import java.io.Serializable;

public class Label implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized Labels readable across compatible edits; removing
     * or retyping fields can still break stored data.
     */
    private static final long serialVersionUID = 1L;
    /** 标签ID */
    private int categoryId;
    /** 包名 */
    private String packageName;
    /** 名称 */
    private String categoryName;
    /** 布局显示类型 0:竖 1:横 */
    private int layoutType;
    /** 父节点ID */
    private int parentCategoryId;
    /** 排序号 */
    private int sortNumber;
    /** 阶段 1（小学） 2（初中）3（高中） */
    private int stageType;
    /** 科目 1(数学) 2（语文） 3（英语） */
    private int subjectId;


    /**
     * Six of the eight parameters are ints, so swapped arguments compile without warning; the
     * order follows the field list.
     */
    public Label(int categoryId, String packageName, String categoryName, int layoutType, int parentCategoryId, int sortNumber, int stageType, int subjectId) {
        this.categoryId = categoryId;
        this.packageName = packageName;
        this.categoryName = categoryName;
        this.layoutType = layoutType;
        this.parentCategoryId = parentCategoryId;
        this.sortNumber = sortNumber;
        this.stageType = stageType;
        this.subjectId = subjectId;
    }

    /**
     * Leaves categoryId, parentCategoryId and every coded int at 0, and both strings null.
     */
    public Label() {
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    /**
     * Only the parent's id is stored; resolving the parent Label is left to callers.
     */
    public int getParentCategoryId() {
        return parentCategoryId;
    }

    public void setParentCategoryId(int parentCategoryId) {
        this.parentCategoryId = parentCategoryId;
    }

    public int getSortNumber() {
        return sortNumber;
    }

    public void setSortNumber(int sortNumber) {
        this.sortNumber = sortNumber;
    }

    public int getStageType() {
        return stageType;
    }

    public void setStageType(int stageType) {
        this.stageType = stageType;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }
}
