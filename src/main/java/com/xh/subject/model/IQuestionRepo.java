package com.xh.subject.model;

import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.subject.model.bean.QuestionRecordComposite;

import io.reactivex.Observable;

import java.util.List;

/**
 * constract抽象后的题目逻辑
 */
public interface IQuestionRepo {
    /**
     * 作业中的题目和答题记录
     */
    Observable<List<QuestionRecordComposite>> getTaskQuestionRecordList(HomeWorkDetail homeWorkDetail, boolean withParentQuestion);

    /**
     * 作业中的题目
     */
    Observable<List<Questions>> getTaskQuestionList(HomeWorkDetail homeWorkDetail, boolean withAllChildren, boolean withParentQuestion);

    /**
     * 专项下的题目和答题记录
     */
    Observable<List<QuestionRecordComposite>> getPracticeQuestionRecordList(String bookId, String catalogId, String questionId, boolean withParentQuestion);

    /**
     * 专项下的题目
     */
    Observable<List<Questions>> getPracticeQuestionList(String bookId, String catalogId, String questionId);
}
