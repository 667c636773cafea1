/*
 * Queries QuestionProperty rows whose DeleteType is 2: by catalog id in question-index order, as a
 * list of question ids, as a count of distinct catalog ids, and as the single lowest-indexed row.
 * Query exceptions are printed and treated as no rows, so callers get an empty list, 0 or null
 * instead of a throw.
 */
package com.xh.module_bookshelf.db.service;

import android.util.Log;

import com.xh.bookshelf.QuestionPropertyDao;
import com.xh.module_bookshelf.db.local.QuestionProperty;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;

public class QuestionPropertyService extends BaseService<QuestionProperty, String> {
    public QuestionPropertyService(AbstractDao dao) {
        super(dao);
    }

    //获取qPs，根据目录id
    public List<QuestionProperty> getPropertys(String catlogId) {
        List<QuestionProperty> qps = null;
        try {
            qps = mDao.queryBuilder().where(QuestionPropertyDao.Properties.CatalogId.eq(catlogId))
                    .where(QuestionPropertyDao.Properties.DeleteType.eq(2))
                    .orderAsc(QuestionPropertyDao.Properties.QuestionIndex)
                    .build().list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed query leaves qps null, which becomes an empty list here.
        return qps == null ? new ArrayList<QuestionProperty>() : qps;
    }

    public List<String> getIds() {
        List<QuestionProperty> qps = null;
        try {
            qps = mDao.queryBuilder().where(QuestionPropertyDao.Properties.DeleteType.eq(2))
                    .build().list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        qps = qps == null ? new ArrayList<QuestionProperty>() : qps;
        List<String> qids = new ArrayList<String>();
        for (QuestionProperty q : qps) {
            qids.add(q.getQuestionId());
        }
        // This branch only logs the count at verbose level; the returned list is the same either
        // way.
        if (qids.size() == 0) {
            Log.v("aaaa", "size is 0");
        } else {
            Log.v("aaaa", "size is " + qids.size());
        }
        return qids;
    }

    /**
     * Counts catalogs, not rows: catalog ids are de-duplicated with a linear indexOf, so
     * properties in catalogs A, A and B give 2.
     */
    public int getTotal() {
        List<QuestionProperty> qps = null;
        try {
            qps = mDao.queryBuilder().where(QuestionPropertyDao.Properties.DeleteType.eq(2)).distinct().build().list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (qps == null) {
            return 0;
        }
        List<String> ids = new ArrayList<>();
        for (QuestionProperty qp : qps) {
            String id = qp.getCatalogId();

            if (-1 == ids.indexOf(id)) {
                ids.add(id);
            }
        }

        return ids.size();
    }


    /**
     * The database returns at most one row, the one with the lowest QuestionIndex; the result is
     * null when none qualify or the query fails.
     */
    public QuestionProperty getProperty() {
        List<QuestionProperty> qps = null;
        try {
            qps = mDao.queryBuilder().where(QuestionPropertyDao.Properties.DeleteType.eq(2))
                    .orderAsc(QuestionPropertyDao.Properties.QuestionIndex)
                    .limit(1)
                    .build().list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (qps == null || qps.isEmpty()) {
            return null;
        } else {
            return qps.get(0);
        }
    }
}
