/*
 * Serializable pair of a catalog id and an open status, filled through the two-argument
 * constructor or the setters.
 */
package com.xh.module_bookshelf.book.model.bean;

import java.io.Serializable;

public class CatalogStatus implements Serializable {
    private static final long serialVersionUID = 1L;
    private String catalogId;
    /**
     * Stored as a plain int; no allowed values are defined or checked here.
     */
    private int openStatus;

    public CatalogStatus() {
    }

    public CatalogStatus(String catalogId, int openStatus) {
        this.catalogId = catalogId;
        this.openStatus = openStatus;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public int getOpenStatus() {
        return openStatus;
    }

    public void setOpenStatus(int openStatus) {
        this.openStatus = openStatus;
    }
}
