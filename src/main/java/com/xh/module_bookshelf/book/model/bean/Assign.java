/*
 * Serializable holder of a catalog id and an integer count; the empty constructor with setters
 * fills it field by field, and the two-argument constructor sets both at once.
 */
package com.xh.module_bookshelf.book.model.bean;

import java.io.Serializable;

public class Assign implements Serializable {
    private static final long serialVersionUID = 1L;
    private String catalogId;
    private int count;

    public Assign() {
    }

    public Assign(String catalogId, int count) {
        this.catalogId = catalogId;
        this.count = count;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
