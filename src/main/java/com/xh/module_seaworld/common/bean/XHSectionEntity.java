/*
 * Copies a Catalog row into a list entry that always reports item type 2 and carries an integer
 * lock status, where only status 1 counts as opened.
 */
package com.xh.module_seaworld.common.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.module_bookshelf.db.local.Catalog;

public class XHSectionEntity extends Catalog
        implements MultiItemEntity {

    /**
     * Defaults to 0, so a new entry reads as not opened until setLockStatus(1).
     */
    int lockStatus = 0;

    /**
     * Leaves every Catalog field at its default; only the copying constructor fills them.
     */
    public XHSectionEntity() {
    }

    /**
     * Copies the same fields as XHCatalogEntity, so any Catalog field added later must be copied
     * in both places.
     */
    public XHSectionEntity(Catalog catalog) {
        setId(catalog.getId());
        setBookId(catalog.getBookId());
        setIndex(catalog.getIndex());
        setName(catalog.getName());
        setCount(catalog.getCount());
        setDeleteType(catalog.getDeleteType());
        setParentId(catalog.getParentId());
        setCodes(catalog.getCodes());
        setTotal(catalog.getTotal());
    }

    public int getLockStatus() {
        return lockStatus;
    }

    public boolean getIsOpened() {
        return lockStatus == 1;
    }

    public void setLockStatus(int lockStatus) {
        this.lockStatus = lockStatus;
    }

    @Override
    public int getItemType() {
        return 2;
    }

}
