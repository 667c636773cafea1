/*
 * Server response for a book's lock status: a list of per-catalog statuses plus an overall
 * open-status code read through isOpen.
 */
package com.xh.module_bookshelf.book.model.bean;

import java.io.Serializable;
import java.util.List;

public class CatalogStatusResponse implements Serializable {


    private static final long serialVersionUID = -8069504571764211264L;

    private List<CatalogStatus> catalogs;

    private int openStatus;

    /**
     * Null when the response carried no catalog list.
     */
    public List<CatalogStatus> getCatalogs() {
        return catalogs;
    }

    public void setCatalogs(List<CatalogStatus> catalogs) {
        this.catalogs = catalogs;
    }

    public int getOpenStatus() {
        return openStatus;
    }

    public void setOpenStatus(int openStatus) {
        this.openStatus = openStatus;
    }


    /**
     * Only the value 2 counts as open, so the default 0 or any other code gives false.
     */
    public boolean isOpen() {
        return openStatus == 2;
    }
}
