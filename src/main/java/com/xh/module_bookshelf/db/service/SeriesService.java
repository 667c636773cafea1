/*
 * Fetches the Series rows whose SubjectId equals a given value, returning greenDAO's query list
 * directly with no null or empty handling.
 */
package com.xh.module_bookshelf.db.service;

import com.xh.bookshelf.SeriesDao;
import com.xh.module_bookshelf.book.model.bean.Series;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

public class SeriesService extends BaseService<Series, String> {
    public SeriesService(AbstractDao greenDompoBaseDao) {
        super(greenDompoBaseDao);
    }

    public List<Series> getSeries(int id) {
        QueryBuilder qb = mDao.queryBuilder();
        return qb.where(SeriesDao.Properties.SubjectId.eq(id)).build().list();
    }
}
