package com.xh.module_base.bean;

import java.io.Serializable;

/**
 * 栏目（名称与开放状态）
 */
public class Category implements Serializable {
    private String categoryName;
    private int open;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getOpen() {
        return open;
    }

    public void setOpen(int open) {
        this.open = open;
    }
}
