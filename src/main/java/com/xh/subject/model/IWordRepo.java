/*
 * Declares loading of word-task questions as Rx Observables: from a homework detail, from a work
 * list, from self-training items or pattern items, plus a variant that pairs each question with
 * its answer record. OralQuestionRepo implements it by handing every call to an OralWordRepo.
 */
package com.xh.subject.model;

import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.subject.model.bean.PatternItemInfo;
import com.xh.subject.model.bean.QuestionRecordComposite;
import com.xh.subject.net.bean.Work;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * constract抽象后的字词逻辑
 */
public interface IWordRepo {
    Observable<List<Questions>> getTaskWordQuestionList(HomeWorkDetail homeWorkDetail);

    Observable<List<QuestionRecordComposite>> getTaskWordQuestionRecordList(HomeWorkDetail homeWorkDetail);

    Observable<List<Questions>> getTaskWordQuestionListByWork(List<Work> workList, HomeWorkDetail homeWorkDetail);

    Observable<List<Questions>> getTaskWordQuestionListBySelfTrain(ArrayList<PatternItemInfo> patternItemInfoMap);

    Observable<List<Questions>> getTaskWordQuestionListByPattern(ArrayList<PatternItemInfo> patternItemInfoList, HomeWorkDetail homeWorkDetail);
}
