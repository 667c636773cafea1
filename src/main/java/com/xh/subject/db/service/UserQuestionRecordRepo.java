/*
 * Stores and queries UserQuestionRecord rows of two kinds: rows bound to a task id, and rows with
 * a null task id that are scoped only by catalog id. Read queries skip rows whose DeleteType is 1,
 * while the two delete methods remove matching rows regardless of DeleteType. updateRecord changes
 * only the object in memory, so saveRecord must be called afterwards to persist it.
 */
package com.xh.subject.db.service;

import com.xh.module_base.util.CollectionUtil;
import com.xh.module_base.util.StringUtil;
import com.xh.module_bookshelf.db.service.BaseService;
import com.xh.subject.UserQuestionRecordDao;
import com.xh.subject.model.bean.UserQuestionRecord;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;

public class UserQuestionRecordRepo extends BaseService<UserQuestionRecord, String> {

    private static final String TAG = "UserQuestionRecordRepo";

    public UserQuestionRecordRepo(AbstractDao dao) {
        super(dao);
    }


    /**
     * Returns the first matching row in query order whose DeleteType is not 1, or null.
     */
    public UserQuestionRecord query(String questionId, String catalogId, String taskId){
        List<UserQuestionRecord> list = mDao.queryBuilder()
                .where(UserQuestionRecordDao.Properties.QuestionId.eq(questionId),UserQuestionRecordDao.Properties.CatalogId.eq(catalogId),UserQuestionRecordDao.Properties.TaskId.eq(taskId),UserQuestionRecordDao.Properties.DeleteType.notEq(1))
                .list();
        return CollectionUtil.isListNotEmpty(list)?list.get(0):null;
    }

    /**
     * Matches only rows with a null task id and returns the last of them in query order, or null.
     */
    public UserQuestionRecord queryPractice(String questionId, String catalogId){
        List<UserQuestionRecord> list = mDao.queryBuilder()
                .where(UserQuestionRecordDao.Properties.QuestionId.eq(questionId),UserQuestionRecordDao.Properties.CatalogId.eq(catalogId),UserQuestionRecordDao.Properties.TaskId.isNull(),UserQuestionRecordDao.Properties.DeleteType.notEq(1))
                .list();
        return (list != null && list.size() != 0)?list.get(list.size()-1):null;
    }

    /**
     * Every row of a catalog within one task whose DeleteType is not 1, ordered by Index
     * ascending.
     */
    public List<UserQuestionRecord> query(String catalogId, String taskId){
        return mDao.queryBuilder()
                .where(UserQuestionRecordDao.Properties.CatalogId.eq(catalogId),UserQuestionRecordDao.Properties.TaskId.eq(taskId),UserQuestionRecordDao.Properties.DeleteType.notEq(1))
                .orderAsc(UserQuestionRecordDao.Properties.Index)
                .list();
    }

    /**
     * Adds one recording per call (RecordingTimes 2 becomes 3) and stores the new text and score.
     * A null model is ignored.
     */
    public void updateRecord(UserQuestionRecord model, String txContent, float score) {
        if (model == null){
            return;
        }
        model.setTextContent(txContent);
        model.setRecordingTimes(model.getRecordingTimes()+1);
        model.setScore(score);
    }

    /**
     * insertOrReplace overwrites any existing row with the same key. A null model is ignored.
     */
    public void saveRecord(UserQuestionRecord model) {
        if (model == null){
            return;
        }
        mDao.insertOrReplaceInTx(model);
    }

    /**
     * Deletes every row for the task, including those with DeleteType 1, and logs the task id even
     * when nothing matched. Any exception is logged and swallowed, so callers never see a failure.
     */
    public void deleteByTaskId(String taskId) {
        try {
            if (StringUtil.isEmpty(taskId)){
                return;
            }
            List<UserQuestionRecord> list = mDao.queryBuilder()
                    .where(UserQuestionRecordDao.Properties.TaskId.eq(taskId))
                    .list();
            if (CollectionUtil.isListNotEmpty(list)){
                mDao.deleteInTx(list);
            }
            LogUtils.d(TAG,"任务记录已删:"+taskId);
        }catch (Exception e){
            LogUtils.e(e);
            LogUtils.e("任务记录删除失败:"+taskId);
        }
    }


    /**
     * Removes only rows with a null task id, leaving task-bound rows of the same catalog alone.
     * Errors are logged, not thrown.
     */
    public void deleteByCatalogId(String catalogId) {
        try {
            if (StringUtil.isEmpty(catalogId)){
                return;
            }
            List<UserQuestionRecord> list = mDao.queryBuilder()
                    .where(UserQuestionRecordDao.Properties.TaskId.isNull(),UserQuestionRecordDao.Properties.CatalogId.eq(catalogId))
                    .list();
            if (CollectionUtil.isListNotEmpty(list)){
                mDao.deleteInTx(list);
            }
            LogUtils.d(TAG,"自练记录已删:"+catalogId);
        }catch (Exception e){
            LogUtils.e(e);
            LogUtils.e("自练记录删除失败:"+catalogId);
        }
    }
}
