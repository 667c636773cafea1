/*
 * Supplies oral-practice questions for homework tasks and practice catalogs. It reads each book's
 * local QuestionModel store and uses NetQuestionContentModel for task questions missing locally.
 * Word-task calls pass straight through to OralWordRepo. Task lists take their question IDs and
 * catalog from the homework's job volumes, using the second volume in advanced mode when all
 * children are wanted. They merge local and network results, stamp book, catalog and book type on
 * each one, and sort back into ID order. Record variants pair each question with the user's stored
 * answer record from DBUtil. Practice lists expand a stored parent into its sons, optionally with
 * the parent first.
 */
package com.xh.subject.model;

import android.util.Log;

import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.module_base.bean.JobVolume;
import com.xh.module_base.util.CollectionUtil;
import com.xh.module_base.util.StringUtil;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.book.model.impl.QuestionModel;
import com.xh.subject.db.DBUtil;
import com.xh.subject.model.bean.PatternItemInfo;
import com.xh.subject.model.bean.QuestionRecordComposite;
import com.xh.subject.model.bean.UserQuestionRecord;
import com.xh.subject.net.bean.Work;
import com.xh.xhcore.common.http.strategy.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 口语题目数据获取逻辑
 */
public class OralQuestionRepo implements IQuestionRepo, IWordRepo {
    private static final String TAG = "OralQuestionRepo";
    /**
     * NetQuestionContentModel holds no state, so one instance serves every task list request.
     */
    private NetQuestionContentModel netQuestionContentModel = new NetQuestionContentModel();
    private OralWordRepo oralWordRepo;

    public OralQuestionRepo() {
        this.oralWordRepo = new OralWordRepo();
    }

    /**
     * 获取作业题目及答题记录列表
     */
    @Override
    public Observable<List<QuestionRecordComposite>> getTaskQuestionRecordList(final HomeWorkDetail homeWorkDetail, final boolean withParentQuestion) {
        // withAllChildren is false here, so questions and catalog always come from the first job
        // volume, and the record lookup below uses that same catalog.
        return getTaskQuestionList(homeWorkDetail, false, withParentQuestion)
                .map(new Function<List<Questions>, List<QuestionRecordComposite>>() {
                    @Override
                    public List<QuestionRecordComposite> apply(List<Questions> questionsList) {
                        List<QuestionRecordComposite> questionRecordCompositeList = new ArrayList<>();
                        String taskId = homeWorkDetail.getTaskId();
                        String catalogId = getCatalogId(homeWorkDetail, false);

                        for (Questions questions : questionsList) {
                            // Task records are keyed by question ID, catalog and task ID, so the
                            // same question in another task or catalog gets its own record.
                            UserQuestionRecord userQuestionRecord = DBUtil.getUserQuestionRecordRepo().query(questions.getQuestion().getId(), catalogId, taskId);
                            QuestionRecordComposite questionRecordComposite = new QuestionRecordComposite(questions, userQuestionRecord);
                            questionRecordCompositeList.add(questionRecordComposite);
                        }
                        return questionRecordCompositeList;
                    }
                });
    }

    /**
     * Validation failures come back as Single.error, but when the first job volume lists words the
     * method returns null instead of a Single, so callers have to check for null.
     */
    public Single<Questions> getTaskParentQuestion(final HomeWorkDetail homeWorkDetail) {
        if (homeWorkDetail == null) {
            return Single.error(new IllegalArgumentException("homeWorkDetail 不能是null"));
        }
        List<JobVolume> jobVolumeList = homeWorkDetail.getJobVolume();
        if (CollectionUtil.isListEmpty(jobVolumeList)) {
            return Single.error(new IllegalArgumentException("jobVolume 不能是null"));
        }
        final JobVolume jobVolume = jobVolumeList.get(0);
        final List<String> questionIds = jobVolume.getQuestionId();
        if (CollectionUtil.isListNotEmpty(jobVolume.getWords())) {
            return null;
        }
        if (CollectionUtil.isListEmpty(questionIds)) {
            return Single.error(new IllegalArgumentException("questionIds 不能是null"));
        }

        // The load is deferred to subscription. It treats the first question ID of the first job
        // volume as the parent and fetches it with all children, falling back to the network when
        // the book lacks it.
        return Single.just(homeWorkDetail)
                .flatMap(new Function<HomeWorkDetail, SingleSource<Questions>>() {
                    @Override
                    public SingleSource<Questions> apply(HomeWorkDetail homeWorkDetail) {
                        String questionId = questionIds.get(0);
                        NetQuestionContentModel netQuestionContentModel = new NetQuestionContentModel();
                        return netQuestionContentModel.getQuestions(homeWorkDetail.getBookId(), questionId, homeWorkDetail, true);
                    }
                });
    }

    /**
     * 获取专项练习题目列表
     */
    @Override
    public Observable<List<QuestionRecordComposite>> getPracticeQuestionRecordList(final String bookId, final String catalogId, String questionId, final boolean withParentQuestion) {
        // Practice questions come only from the book's local store; there is no network fallback
        // here.
        final QuestionModel questionModel = new QuestionModel(bookId);
        return Observable.create(new ObservableOnSubscribe<Questions>() {
            @Override
            public void subscribe(ObservableEmitter<Questions> emitter) throws Exception {
                Questions questions = questionModel.getQuestionsByQid(questionId);
                emitter.onNext(questions);
                emitter.onComplete();
            }
        }).map(new Function<Questions, Questions>() {
            @Override
            public Questions apply(Questions questions) throws Exception {
                // With withParentQuestion the parent is inserted at index 0 of its own sons list,
                // so it is emitted first, followed by the children. This changes the sons list of
                // the loaded object.
                if (withParentQuestion) {
                    List<Questions> list = questions.getSons();
                    list.add(0, questions);
                    questions.setSons(list);
                }
                return questions;
            }
        })
                .flatMap(new Function<Questions, ObservableSource<Questions>>() {
                    @Override
                    public ObservableSource<Questions> apply(Questions questions) throws Exception {
                        // The single parent is flattened into its sons, and each son is then
                        // handled on its own.
                        return Observable.fromIterable(questions.getSons());
                    }
                }).map(new Function<Questions, Questions>() {
                    @Override
                    public Questions apply(Questions questions) throws Exception {
                        // Every son gets the practice catalog before its answers are attached,
                        // because the record lookup below keys on that catalog.
                        questions.setCatalogId(catalogId);
                        return questionModel.setQuestionAnswer(questions);
                    }
                })
                .toList()
                .map(new Function<List<Questions>, List<QuestionRecordComposite>>() {
                    @Override
                    public List<QuestionRecordComposite> apply(List<Questions> questionsList) {
                        List<QuestionRecordComposite> questionRecordCompositeList = new ArrayList<>();
                        for (Questions questions : questionsList) {
                            // Practice records are keyed by question ID and catalog only, with no
                            // task ID, unlike task records.
                            UserQuestionRecord userQuestionRecord = DBUtil.getUserQuestionRecordRepo().queryPractice(questions.getQuestion().getId(), catalogId);
                            QuestionRecordComposite questionRecordComposite = new QuestionRecordComposite(questions, userQuestionRecord);

                            questionRecordCompositeList.add(questionRecordComposite);
                        }
                        return questionRecordCompositeList;
                    }
                })
                .doOnError(LogUtils::e)
                .toObservable();
    }

    /**
     * 获取专项练习的父节点
     */
    public Single<Questions> getPracticeParentQuestion(final String bookId,
                                                       String parentQuestionId,
                                                       boolean withParentQuestion) {
        // Empty IDs fail as Single.error instead of reaching the local store.
        if (StringUtil.isEmpty(bookId)) {
            return Single.error(new IllegalArgumentException("bookId 不能是null"));
        }
        if (StringUtil.isEmpty(parentQuestionId)) {
            return Single.error(new IllegalArgumentException("parentQuestionId 不能是null"));
        }
        return Single.just(parentQuestionId)
                .map(new Function<String, Questions>() {
                    @Override
                    public Questions apply(String id) throws Exception {
                        QuestionModel questionModel = new QuestionModel(bookId);
                        // withParentQuestion goes into the same QuestionModel.getQuestions
                        // parameter that NetQuestionContentModel fills with withAllChildren.
                        return questionModel.getQuestions(id, withParentQuestion);
                    }
                });
    }

    /**
     * 获取作业题目
     */
    @Override
    public Observable<List<Questions>> getTaskQuestionList(final HomeWorkDetail homeWorkDetail, boolean withAllChildren, boolean withParentQuestion) {
        // These values are read when the method is called, not at subscription, so homeWorkDetail
        // must be non-null here.
        final String bookId = homeWorkDetail.getBookId();
        final int bookType = homeWorkDetail.getBookType();
        final String catalogId = getCatalogId(homeWorkDetail, withAllChildren);
        final List<String> questionIdList = getListQuestionIds(homeWorkDetail, withAllChildren, withParentQuestion);
        final QuestionModel questionModel = new QuestionModel(bookId);

        // Two streams are merged over the same ID list: IDs present in the local store are read
        // from it, and the rest are fetched together. Every ID is looked up locally twice, once
        // per filter.
        return Observable.merge(
                Observable.fromIterable(questionIdList)
                        .filter(new Predicate<String>() {
                            @Override
                            public boolean test(String questionId) throws Exception {
                                return questionModel.getQuestion(questionId) != null;
                            }
                        })
                        .map(new Function<String, Questions>() {
                            @Override
                            public Questions apply(String questionId) throws Exception {
                                return questionModel.getQuestionsByQid(questionId);
                            }
                        }), //数据库内已存在的题目
                Observable.fromIterable(questionIdList)
                        .filter(new Predicate<String>() {
                            @Override
                            public boolean test(String questionId) throws Exception {
                                return questionModel.getQuestion(questionId) == null;
                            }
                        })
                        .toList()
                        .flatMap(new Function<List<String>, SingleSource<List<Questions>>>() {
                            @Override
                            public SingleSource<List<Questions>> apply(List<String> questionIdList) throws Exception {
                                return netQuestionContentModel.getQuestionsFromNet(homeWorkDetail, questionIdList);
                            }
                        })
                        .toObservable()
                        .flatMap(new Function<List<Questions>, ObservableSource<Questions>>() {
                            @Override
                            public ObservableSource<Questions> apply(List<Questions> questionsList) {
                                return Observable.fromIterable(questionsList);
                            }
                        })
        )
                .doOnNext(new Consumer<Questions>() {
                    @Override
                    public void accept(Questions question) {
                        // These stamps override what conversion set. In advanced mode with all
                        // children, conversion takes the first volume's catalog but this sets the
                        // second volume's.
                        question.setBookId(bookId);
                        question.setCatalogId(catalogId);
                        question.setBookType(bookType);
                        Log.d(TAG, "doOnNext.run: " + question.getQuestion().getId());
                    }
                })
                .sorted(new Comparator<Questions>() {
                    @Override
                    public int compare(Questions q1, Questions q2) {
                        int i1 = questionIdList.indexOf(q1.getQuestion().getId());
                        int i2 = questionIdList.indexOf(q2.getQuestion().getId());
                        return i1 - i2;
                    }
                })
                .toList()
                .toObservable()
                .doOnComplete(new Action() {
                    @Override
                    public void run() {
                        Log.d(TAG, "doOnComplete.run: OralQuestionRepo");
                    }
                });
    }

    @Override
    public Observable<List<Questions>> getPracticeQuestionList(String bookId, final String catalogId, String questionId) {
        final QuestionModel questionModel = new QuestionModel(bookId);
        return Observable.create(new ObservableOnSubscribe<Questions>() {
            @Override
            public void subscribe(ObservableEmitter<Questions> emitter) {
                // Same local expansion as getPracticeQuestionRecordList, but without inserting the
                // parent and without answer records.
                Questions questions = questionModel.getQuestionsByQid(questionId);
                emitter.onNext(questions);
                emitter.onComplete();
            }
        })
                .flatMap(new Function<Questions, ObservableSource<Questions>>() {
                    @Override
                    public ObservableSource<Questions> apply(Questions questions) throws Exception {
                        return Observable.fromIterable(questions.getSons());
                    }
                }).map(new Function<Questions, Questions>() {
                    @Override
                    public Questions apply(Questions questions) throws Exception {
                        questions.setCatalogId(catalogId);
                        return questionModel.setQuestionAnswer(questions);
                    }
                })
                .toList()
                .toObservable();
    }

    @Override
    public Observable<List<Questions>> getTaskWordQuestionList(HomeWorkDetail homeWorkDetail) {
        // The word-task methods below only forward to OralWordRepo.
        return oralWordRepo.getTaskWordQuestionList(homeWorkDetail);
    }

    @Override
    public Observable<List<QuestionRecordComposite>> getTaskWordQuestionRecordList(HomeWorkDetail homeWorkDetail) {
        return oralWordRepo.getTaskWordQuestionRecordList(homeWorkDetail);
    }

    @Override
    public Observable<List<Questions>> getTaskWordQuestionListByWork(List<Work> workList, HomeWorkDetail homeWorkDetail) {
        return oralWordRepo.getTaskWordQuestionListByWork(workList, homeWorkDetail);
    }

    @Override
    public Observable<List<Questions>> getTaskWordQuestionListBySelfTrain(ArrayList<PatternItemInfo> patternItemInfoList) {
        return oralWordRepo.getTaskWordQuestionListBySelfTrain(patternItemInfoList);
    }

    @Override
    public Observable<List<Questions>> getTaskWordQuestionListByPattern(ArrayList<PatternItemInfo> patternItemInfoList, HomeWorkDetail homeWorkDetail) {
        return oralWordRepo.getTaskWordQuestionListByPattern(patternItemInfoList, homeWorkDetail);
    }

    /**
     * Chooses the catalog. A null detail or no job volumes gives "". Advanced mode with all
     * children and at least two volumes uses the second volume, and every other case uses the
     * first. Two volumes with withAllChildren false therefore still uses the first.
     */
    private String getCatalogId(HomeWorkDetail homeWorkDetail, boolean withAllChildren) {
        if (homeWorkDetail == null) {
            return "";
        }
        List<JobVolume> jobVolumes = homeWorkDetail.getJobVolume();
        if (jobVolumes.size() == 0) {
            return "";
        }
        if (withAllChildren && homeWorkDetail.isAdvancedMode() && jobVolumes.size() >= 2) {
            return jobVolumes.get(1).getCatalogId();
        }
        return jobVolumes.get(0).getCatalogId();
    }

    /**
     * Applies the same volume choice as getCatalogId, so IDs and catalog always come from the same
     * job volume; whether the parent ID is included is decided by that volume's getSonQuestionIds.
     */
    private List<String> getListQuestionIds(HomeWorkDetail homeWorkDetail, boolean withAllChildren, boolean withParentQuestion) {
        List<String> questionIdList = new ArrayList<>();
        if (homeWorkDetail == null) {
            return questionIdList;
        }
        List<JobVolume> jobVolumes = homeWorkDetail.getJobVolume();
        if (jobVolumes.size() == 0) {
            return questionIdList;
        }
        if (withAllChildren && homeWorkDetail.isAdvancedMode() && jobVolumes.size() >= 2) {
            return jobVolumes.get(1).getSonQuestionIds(withParentQuestion);
        }
        return jobVolumes.get(0).getSonQuestionIds(withParentQuestion);
    }
}
