/*
 * Request body holding a book's catalog status entries plus the school, user and class ids that
 * scope it, and its fields are only set here.
 */
package com.xh.module_seaworld.mvp.model.service.dto;

import com.xh.module_seaworld.common.bean.SeaCatalogStatus;
import java.util.List;

/**
 * 一本书的目录开放状态（POST /api/v1/book/catalog）
 */
public class SeaCatalogStatusRequest {
    /**
     * Reuses the database entity SeaCatalogStatus as the element type.
     */
    private List<SeaCatalogStatus> catalogs;
    private String bookId;
    private int schoolId;
    private long userId;
    /**
     * A list, so one request can cover several classes.
     */
    private List<Integer> classId;

    public void setCatalogs(List<SeaCatalogStatus> catalogs) {
        this.catalogs = catalogs;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setClassId(List<Integer> classId) {
        this.classId = classId;
    }
}
