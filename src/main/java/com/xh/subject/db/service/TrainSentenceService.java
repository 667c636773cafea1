/*
 * Reads and deletes TrainSentence rows matched by task id, sentence id and sentence task type, and
 * can clear every row of a task. The single-row getter treats duplicates as invalid: when more
 * than one row matches, it deletes them all and returns a blank TrainSentence.
 */
package com.xh.subject.db.service;

import android.text.TextUtils;

import com.xh.module_bookshelf.db.service.BaseService;
import com.xh.subject.TrainSentenceDao;
import com.xh.subject.model.bean.TrainSentence;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;

public class TrainSentenceService extends BaseService<TrainSentence, String> {
    public TrainSentenceService(AbstractDao dao) {
        super(dao);
    }

    /**
     * Deletes in one transaction whatever the list query finds, and does nothing when it finds
     * none.
     */
    public void deleteBySentenceIdAndType(String taskId, String bookId, String sentenceId, String type) {
        List<TrainSentence> list = getTrainSentenceListBySentenceIdAndType(taskId, bookId, sentenceId, type);
        if (list == null || list.size() == 0) {
            return;
        }

        mDao.deleteInTx(list);
    }

    /**
     * Example: with one match it returns that row. With zero matches it returns a new
     * TrainSentence. With two matches it deletes both and returns a new TrainSentence, so the
     * caller never gets null.
     */
    public TrainSentence getTrainSentenceBySentenceIdAndType(String sentenceId, String taskId, String type) {
        TrainSentence trainSentence = null;
        List<TrainSentence> list = mDao.queryBuilder()
                .where( TrainSentenceDao.Properties.TaskId.eq(taskId), TrainSentenceDao.Properties.TrainSentenceId.eq(sentenceId), TrainSentenceDao.Properties.SentenceTaskType.eq(type))
                .list();
        if (list != null && list.size() != 0) {
            if (list.size() == 1) {
                trainSentence = list.get(0);
            } else {
                deleteBySentenceIdAndType(taskId, "", sentenceId, type);
            }
        } else {
            trainSentence = new TrainSentence();
        }
        return trainSentence == null ? new TrainSentence() : trainSentence;
    }

    public List<TrainSentence> getTrainSentenceListBySentenceIdAndType(String taskId, String bookId, String sentenceId, String type) {
        return mDao.queryBuilder()
                .where(TrainSentenceDao.Properties.TaskId.eq(taskId), TrainSentenceDao.Properties.TrainSentenceId.eq(sentenceId), TrainSentenceDao.Properties.SentenceTaskType.eq(type))
                .list();
    }


    /**
     * Returns early on a null or empty task id, so no query runs.
     */
    public void deleteByTaskId(String taskId) {
        if (TextUtils.isEmpty(taskId)) {
            return;
        }

        List<TrainSentence> list = mDao.queryBuilder()
                .where( TrainSentenceDao.Properties.TaskId.eq(taskId))
                .list();
        if (list != null && !list.isEmpty()) {
            mDao.deleteInTx(list);
        }
    }
}
