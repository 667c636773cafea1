/*
 * Returns the single White row, or null when the table is empty; more than one row makes
 * greenDAO's unique() throw.
 */
package com.xh.module_bookshelf.db.service;

import com.xh.module_bookshelf.book.model.bean.White;

import org.greenrobot.greendao.AbstractDao;

public class WhiteService  extends BaseService<White, String>{
    public WhiteService(AbstractDao dao) {
        super(dao);
    }

    public White getWhite() {
        return mDao.queryBuilder().build().unique();
    }
}
