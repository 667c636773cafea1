/*
 * Wraps the TrainSentenceService from DBUtil to store and query sentence-training rows, keyed by
 * sentence id, book, question or task id and sentence task type. insertTrainSentence calls the
 * delete helper before inserting. The query helpers filter by question id or task id together with
 * the sentence task type.
 */
package com.xh.subject.model;

import com.xh.module_base.util.CollectionUtil;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.subject.TrainSentenceDao;
import com.xh.subject.db.DBUtil;
import com.xh.subject.db.service.TrainSentenceService;
import com.xh.subject.model.bean.TrainSentence;

import java.util.ArrayList;
import java.util.List;

public class TrainSentenceModel {

    TrainSentenceService trainSentenceService;

    public TrainSentenceModel() {
        trainSentenceService = DBUtil.getTrainSentenceService();
    }

    public TrainSentence getTrainSentenceByIdAndType(String sentenceId, String questionId, String sentenceTaskType) {
        return trainSentenceService.getTrainSentenceBySentenceIdAndType(sentenceId, questionId, sentenceTaskType);
    }

    public void deleteTrainSentenceByIdAndType(String sentenceQuestionId, String bookId, String questionId, String sentenceTaskType) {
        trainSentenceService.deleteBySentenceIdAndType(sentenceQuestionId, bookId, questionId, sentenceTaskType);
    }

    public void deleteTrainSentenceList(List<TrainSentence> trainSentenceList) {
        trainSentenceService.delete(trainSentenceList);
    }

    public TrainSentence insertTrainSentence(TrainSentence trainSentence) {
        // The delete runs before the insert, so the new row is written after rows matched for this
        // book and task have been cleared; the object passed in is also what the method returns.
        deleteTrainSentenceByIdAndType(trainSentence.getSentenceTaskType(), trainSentence.getBookId(), trainSentence.getTaskId(), trainSentence.getSentenceTaskType());
        trainSentenceService.insert(trainSentence);
        trainSentenceService.getTrainSentenceBySentenceIdAndType(trainSentence.getSentenceTaskType(), trainSentence.getTaskId(),trainSentence.getSentenceTaskType());
        return trainSentence;
    }

    /**
     * 题目下载完成
     */
    public boolean isDownWork(Questions questions, String sentenceTaskType) {
        // True when at least one row matches both the question's id and the task type;
        // questions.getQuestion() must not be null, or this throws.
        return !CollectionUtil.isListEmpty(trainSentenceService.queryBuilder().where(TrainSentenceDao.Properties.QuestionId.eq(questions.getQuestion().getId()),
                TrainSentenceDao.Properties.SentenceTaskType.eq(sentenceTaskType)).list());
    }

    public List<TrainSentence> getTrainSentenceList(Questions questions, String sentenceTaskType) {
        // Filters by the task id of questions, not the question id that isDownWork uses.
        List<TrainSentence> trainSentenceList = trainSentenceService.queryBuilder().where(TrainSentenceDao.Properties.TaskId.eq(questions.getTaskId()),
                TrainSentenceDao.Properties.SentenceTaskType.eq(sentenceTaskType)).list();
        if (CollectionUtil.isListEmpty(trainSentenceList)) {
            // Never returns null: an empty or null result becomes a new empty ArrayList.
            return new ArrayList<>();
        }
        return trainSentenceList;
    }
}
