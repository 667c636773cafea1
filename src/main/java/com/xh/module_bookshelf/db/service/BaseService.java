package com.xh.module_bookshelf.db.service;

import org.greenrobot.greendao.AbstractDao;

/**
 * 抽取各个表的基本操作（与 com.xh.library.data.service.BaseService 相同）
 *
 * @param <T> 操作的数据类型
 * @param <K> 对应的主键
 */
public class BaseService<T, K> extends com.xh.library.data.service.BaseService<T, K> {

    public BaseService(AbstractDao mDao) {
        super(mDao);
    }
}
