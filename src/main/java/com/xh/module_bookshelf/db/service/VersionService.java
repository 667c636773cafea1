/*
 * DAO-backed service with one query, reading the single stored Version.
 */
package com.xh.module_bookshelf.db.service;

import com.xh.module_bookshelf.db.local.Version;

import org.greenrobot.greendao.AbstractDao;

import java.util.List;

public class VersionService extends BaseService<Version, Long> {

    public VersionService(AbstractDao dao) {
        super(dao);
    }

    /**
     * 书本包的版本（Version 表只有一行），没有时为 null
     */
    public Version getVersion() {
        // limit(1) returns at most the first row, so any extra rows are ignored, and an empty
        // table gives null.
        List<Version> versions = mDao.queryBuilder().limit(1).list();
        return versions.isEmpty() ? null : versions.get(0);
    }
}
