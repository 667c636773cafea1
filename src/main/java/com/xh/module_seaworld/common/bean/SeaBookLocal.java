/*
 * Deprecated Local subclass that copies a book's id, type, cover URL, download time, operate time
 * and version from an existing Local. It adds a needUpdate flag, which stays false until
 * setNeedUpdate changes it.
 */
package com.xh.module_seaworld.common.bean;

import android.support.annotation.NonNull;

import com.xh.module_bookshelf.book.model.bean.Local;

@Deprecated
public class SeaBookLocal extends Local {
    private boolean needUpdate = false;

    public SeaBookLocal(@NonNull Local local) {
        this.setBookId(local.getBookId());
        this.setBookType(local.getBookType());
        this.setCoverUrl(local.getCoverUrl());
        this.setDownTime(local.getDownTime());
        this.setOperateTime(local.getOperateTime());
        this.setVersion(local.getVersion());
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }
}
