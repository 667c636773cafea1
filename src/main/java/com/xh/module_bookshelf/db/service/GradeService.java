/*
 * Reads Grade rows: those whose StageId matches a given value, and whether the table holds any
 * rows at all.
 */
package com.xh.module_bookshelf.db.service;

import com.xh.bookshelf.GradeDao;
import com.xh.module_bookshelf.book.model.bean.Grade;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

public class GradeService extends BaseService<Grade, String> {
    public GradeService(AbstractDao dao) {
        super(dao);
    }

    /**
     * The argument is matched against the StageId column; a null result list becomes an empty
     * list.
     */
    public List<Grade> getGrades(int subjectId) {
        List<Grade> grades = mDao.queryBuilder().where(GradeDao.Properties.StageId.eq(subjectId)).build().list();
        return grades == null ? new ArrayList<Grade>() : grades;
    }

    /**
     * Loads every row to test emptiness; true means the table holds no grades.
     */
    public boolean isNull() {
        QueryBuilder qb = mDao.queryBuilder();
        List<Grade> grades = qb.build().list();
        return (grades == null ? new ArrayList<Grade>() : grades).size() == 0;
    }
}
