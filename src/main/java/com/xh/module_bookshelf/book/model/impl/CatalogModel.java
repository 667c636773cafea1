/*
 * Reads the catalog tree of one book through a CatalogService that is found once, in the
 * constructor.
 */
package com.xh.module_bookshelf.book.model.impl;

import com.xh.module_bookshelf.book.model.bean.Catalogs;
import com.xh.module_bookshelf.db.SubjectDBUtil;
import com.xh.module_bookshelf.db.service.CatalogService;

import java.util.List;

public class CatalogModel {
    private String bookId;
    private CatalogService service;

    /**
     * The service is resolved from the book id at construction, so one instance always serves that
     * single book.
     */
    public CatalogModel(String bookId) {
        this.bookId = bookId;
        service = SubjectDBUtil.getCatalogService(bookId);
    }

    /**
     * Both lookups delegate to the service chosen at construction.
     */
    public List<Catalogs> getCatalogs() {
        return service.getCatalogs();
    }

    public Catalogs getCatalogs(String catalogId) {
        return service.getCatalogs(catalogId);
    }
}
