/*
 * Saves, loads and deletes HomeWorkIndex rows by their string key through the inherited service,
 * each call touching a single row.
 */
package com.xh.subject.db.service;

import com.xh.module_bookshelf.db.service.BaseService;
import com.xh.subject.db.HomeWorkIndex;

import org.greenrobot.greendao.AbstractDao;

public class HomeWorkIndexService extends BaseService<HomeWorkIndex, String> {
    public HomeWorkIndexService(AbstractDao dao) {
        super(dao);
    }

    public void saveWorkIndex(HomeWorkIndex index) {
        insertOrUpdate(index);
    }

    public HomeWorkIndex getWorkIndex(String id) {
        // greenDAO's load returns null when no row has this key.
        return mDao.load(id);
    }

    public void deleteWorkIndex(String id) {
        this.deleteByKey(id);
    }

}
