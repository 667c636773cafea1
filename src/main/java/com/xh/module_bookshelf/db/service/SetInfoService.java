/*
 * Finds the single SetInfo row of a given type through the DAO inherited from BaseService.
 */
package com.xh.module_bookshelf.db.service;

import com.xh.bookshelf.SetInfoDao;
import com.xh.module_bookshelf.common.SetInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Description: 与SetInfo相关的数据库操作规则
 */

public class SetInfoService extends BaseService<SetInfo, Long> {

    public SetInfoService(AbstractDao dao) {
        super(dao);
    }

    public SetInfo getSetInfoByType(int type) {
        QueryBuilder qb = mDao.queryBuilder();

        // unique() yields null when no row has this type and throws if more than one does.
        return (SetInfo) qb.where(SetInfoDao.Properties.Type.eq(type)).build().unique();
    }

}
