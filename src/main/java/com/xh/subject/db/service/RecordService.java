/*
 * Queries and deletes Record rows by combinations of someId, book id, pId, question id, sentence
 * id, time and record type. The three getRecords overloads sort by Time, then Index, and turn a
 * null result into an empty list. The single-row lookups either fall back to a blank Record or
 * return null, depending on the method. Each delete method first runs the matching list query,
 * then removes those rows in one transaction.
 */
package com.xh.subject.db.service;

import com.xh.module_base.util.CollectionUtil;
import com.xh.module_bookshelf.db.service.BaseService;
import com.xh.subject.RecordDao;
import com.xh.subject.model.bean.Record;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;

public class RecordService extends BaseService<Record, String> {
    public RecordService(AbstractDao dao) {
        super(dao);
    }

    /**
     * Catches and logs any query failure, so the caller gets an empty list instead of an
     * exception. The three-argument delete relies on this too.
     */
    public List<Record> getRecords(String someId, String bookId, String pId) {
        List<Record> list = null;
        try {
            list = mDao.queryBuilder()
                    .where(RecordDao.Properties.IBookId.eq(bookId), RecordDao.Properties.SSomeId.eq(someId),RecordDao.Properties.PId.eq(pId))
                    .orderAsc(RecordDao.Properties.Time, RecordDao.Properties.Index)
                    .list();
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return list == null ? new ArrayList<Record>() : list;
    }

    /**
     * Unlike the three-argument form, any exception from the query reaches the caller.
     */
    public List<Record> getRecords(String someId, String bookId, String pId, String recordType) {
        List<Record> list = mDao.queryBuilder()
                .where(RecordDao.Properties.IBookId.eq(bookId), RecordDao.Properties.SSomeId.eq(someId),RecordDao.Properties.PId.eq(pId),RecordDao.Properties.RecordType.eq(recordType))
                .orderAsc(RecordDao.Properties.Time, RecordDao.Properties.Index)
                .list();
        return list == null ? new ArrayList<Record>() : list;
    }


    /**
     * Time is fixed by the filter, so in effect the rows are ordered by Index alone.
     */
    public List<Record> getRecords(String someId, String bookId, String pId, int time) {
        List<Record> list = mDao.queryBuilder()
                .where(RecordDao.Properties.IBookId.eq(bookId), RecordDao.Properties.SSomeId.eq(someId),RecordDao.Properties.PId.eq(pId),RecordDao.Properties.Time.eq(time))
                .orderAsc(RecordDao.Properties.Time, RecordDao.Properties.Index)
                .list();
        return list == null ? new ArrayList<Record>() : list;
    }


    /**
     * unique() throws if several rows match. When none match, a new empty Record comes back, so a
     * null check cannot tell the caller the row is absent.
     */
    public Record getRecord(String questId, String someId, int  time) {
        Record record = mDao.queryBuilder()
                .where(RecordDao.Properties.SSomeId.eq(someId), RecordDao.Properties.IQuestId.eq(questId),RecordDao.Properties.Time.eq(time))
                .unique();
        return record == null ? new Record() : record;
    }

    /**
     * Same blank-Record fallback as the time-based lookup, but it matches on record type.
     */
    public Record getRecord(String questId, String someId, String  RecordType) {
        Record record = mDao.queryBuilder()
                .where(RecordDao.Properties.SSomeId.eq(someId), RecordDao.Properties.IQuestId.eq(questId),RecordDao.Properties.RecordType.eq(RecordType))
                .unique();
        return record == null ? new Record() : record;
    }

    /**
     * Takes the first of the matching rows with no ordering given, so the database decides which
     * one wins. Unlike the other getRecord overloads, it returns null when none match.
     */
    public Record getRecord(String questId, String someId) {
        List<Record> list = mDao.queryBuilder()
                .where(RecordDao.Properties.SSomeId.eq(someId), RecordDao.Properties.IQuestId.eq(questId)).list();
        Record record=null;
        if (CollectionUtil.isListNotEmpty(list)){
            record =list.get(0);
        }
        return record;
    }

    /**
     * Deletes through the exception-catching getRecords, so a failed query deletes nothing and
     * raises no error.
     */
    public void delete(String someId, String bookId, String pId) {
        List<Record> list = getRecords(someId, bookId, pId);
        if (list == null || list.size() == 0) {
            return;
        }
        mDao.deleteInTx(list);
    }
    public void delete(String someId, String bookId, String pId, String recordType) {
        List<Record> list = getRecords(someId, bookId, pId, recordType);
        if (list == null || list.size() == 0) {
            return;
        }
        mDao.deleteInTx(list);
    }

    /**
     * Removes in one transaction every row that getRecordListBySentenceIdAndType returns, and does
     * nothing when it returns none.
     */
    public void deleteBySentenceIdAndType(String sentenceId, String bookId, String someId, String recordType) {
        List<Record> list = getRecordListBySentenceIdAndType(sentenceId, someId, recordType);
        if (list == null || list.size() == 0) {
            return;
        }
        mDao.deleteInTx(list);
    }

    public void delete(String someId, String bookId, String pId, int time) {
        List<Record> list = getRecords(someId, bookId, pId, time);
        if (list == null || list.size() == 0) {
            return;
        }
        mDao.deleteInTx(list);
    }

    /**
     * Uses the same filter as getRecordListBySentenceIdAndType but expects at most one row.
     * unique() throws on several, and a blank Record stands in when there are none.
     */
    public Record getRecordBySentenceIdAndType(String sentenceId, String someId, String type) {
        Record record = mDao.queryBuilder()
                .where(RecordDao.Properties.SSomeId.eq(someId), RecordDao.Properties.SentenceQuestionId.eq(sentenceId), RecordDao.Properties.RecordType.eq(type))
                .unique();
        return record == null ? new Record() : record;
    }

    /**
     * Unsorted, and the result is passed on as greenDAO returns it, with no empty-list fallback.
     */
    public List<Record> getRecordListBySentenceIdAndType(String sentenceId, String someId, String type) {
        return mDao.queryBuilder()
                .where(RecordDao.Properties.SSomeId.eq(someId), RecordDao.Properties.SentenceQuestionId.eq(sentenceId), RecordDao.Properties.RecordType.eq(type))
                .list();
    }

}
