/*
 * Plain entity for one catalog's open state. It is read and written by SeaCatalogStatusDao and
 * carried in SeaCatalogStatusRequest. The all-args constructor is the one the DAO uses when it
 * builds objects from a cursor.
 */
package com.xh.module_seaworld.common.bean;

/**
 * 目录开放状态（seaworld.db 表 SEA_CATALOG_STATUS，也是服务端目录锁的返回项）；status 1 关闭，2 开放
 */
public class SeaCatalogStatus {
    /**
     * Null until the object is inserted, after which the DAO fills it with the new row id.
     */
    private Long id;
    /**
     * The column is UNIQUE in the table, so each catalog has at most one row.
     */
    private String catalogId;
    private String parentId;
    private String bookId;
    /**
     * Primitive, so it is never null, and a fresh object starts at 0, which is neither of the two
     * documented states.
     */
    private int status;

    public SeaCatalogStatus() {
    }

    public SeaCatalogStatus(Long id, String catalogId, String parentId, String bookId, int status) {
        this.id = id;
        this.catalogId = catalogId;
        this.parentId = parentId;
        this.bookId = bookId;
        this.status = status;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
