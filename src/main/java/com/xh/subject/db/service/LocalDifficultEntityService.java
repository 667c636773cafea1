/*
 * Gives LocalDifficultEntity rows, keyed by Long, the inherited service operations, with no
 * queries of its own.
 */
package com.xh.subject.db.service;

import com.xh.module_bookshelf.db.service.BaseService;
import com.xh.subject.bean.local.LocalDifficultEntity;

import org.greenrobot.greendao.AbstractDao;

public class LocalDifficultEntityService extends BaseService<LocalDifficultEntity, Long> {
    public LocalDifficultEntityService(AbstractDao dao) {
        super(dao);
    }
}
