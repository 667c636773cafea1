/*
 * Binds QuestionFromNetDTO rows, keyed by String, to the inherited service operations and adds no
 * queries.
 */
package com.xh.subject.db.service;

import com.xh.module_bookshelf.db.service.BaseService;
import com.xh.subject.db.QuestionFromNetDTO;

import org.greenrobot.greendao.AbstractDao;

public class QuestionFromNetService extends BaseService<QuestionFromNetDTO,String> {
    public QuestionFromNetService(AbstractDao dao) {
        super(dao);
    }
}
