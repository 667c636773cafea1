/*
 * Reads one book's questions from its per-book database services and builds Questions objects with
 * answers, catalog id, book id, book name and, where asked, sub-questions. The three services are
 * taken once from SubjectDBUtil for the bookId given to the constructor, and every method shares
 * them. The usual path finds the QuestionProperty rows of a catalog, loads each question by id,
 * attaches one answer or a list of answers, and then fills the sons depth-first through setSons or
 * setMultipleSons. The methods that build trees directly from Question rows decrypt the stem text
 * with ExamBookManager. Other helpers narrow sons to a homework's question ids, or expand
 * comma-separated son id lists recursively.
 */
package com.xh.module_bookshelf.book.model.impl;

import android.text.TextUtils;

import com.xh.bookshelf.QuestionDao;
import com.xh.bookshelf.QuestionPropertyDao;
import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.module_base.bean.JobVolume;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CollectionUtil;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.util.UserEventUtil;
import com.xh.module_bookshelf.R;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.db.SubjectDBUtil;
import com.xh.module_bookshelf.db.local.Answer;
import com.xh.module_bookshelf.db.local.Question;
import com.xh.module_bookshelf.db.local.QuestionProperty;
import com.xh.module_bookshelf.db.service.AnswerService;
import com.xh.module_bookshelf.db.service.QuestionPropertyService;
import com.xh.module_bookshelf.db.service.QuestionService;
import com.xh.storageclient.ExamBookManager;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class QuestionModel {

    /**
     * All three services are bound to the bookId of the constructor and have no setter, so one
     * model instance serves one book only.
     */
    private QuestionPropertyService questionPropertyService;
    private QuestionService questionService;
    private AnswerService answerService;
    private String bookId;
    private String bookName;

    public QuestionModel(String bookId, String bookName) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.questionPropertyService = SubjectDBUtil.getQuestionPropertyService(bookId);
        this.questionService = SubjectDBUtil.getQuestionService(bookId);
        this.answerService = SubjectDBUtil.getAnswerService(bookId);
    }

    public QuestionModel(String bookId) {
        this.bookId = bookId;
        // An empty book name is used here so that the Questions this model stamps get "" rather
        // than null.
        this.bookName = "";
        this.questionPropertyService = SubjectDBUtil.getQuestionPropertyService(bookId);
        this.questionService = SubjectDBUtil.getQuestionService(bookId);
        this.answerService = SubjectDBUtil.getAnswerService(bookId);
    }

    /**
     * 获得目录下的所有题目
     */
    public List<Questions> getQuestions(String catalogId, String name) {
        // A null or empty property list gives a new empty list. Otherwise one entry is added per
        // property, in the order getPropertys returns them.
        List<Questions> list = new ArrayList();
        List<QuestionProperty> propertys =
                questionPropertyService.getPropertys(catalogId);
        if (propertys == null || propertys.size() == 0) return list;
        for (QuestionProperty property : propertys) {
            Questions o = questionService.getQuestions(property.getQuestionId());
            Answer answer = answerService.getAnswer(property.getQuestionId());
            // Only a non-null answer replaces what the service put on the object, so a missing
            // answer row leaves any earlier value in place.
            if (answer != null) {
                o.setAnswer(answer);
            }
            o.setCatalogId(catalogId);
            o.setName(name);
            o.setBookId(bookId);
            o.setBookName(bookName);
            list.add(o);
            // setSons fills the object in place, so the entry already added to the list also
            // receives its sons.
            setSons(o);
        }
        return list;
    }

    public List<Questions> getQuestions(String catalogId) {
        // Same flow as the overload above, except the name is left unset.
        List<Questions> list = new ArrayList();
        List<QuestionProperty> propertys =
                questionPropertyService.getPropertys(catalogId);
        if (propertys == null || propertys.size() == 0) return list;
        for (QuestionProperty property : propertys) {
            Questions o = questionService.getQuestions(property.getQuestionId());
            Answer answer = answerService.getAnswer(property.getQuestionId());
            if (answer != null) {
                o.setAnswer(answer);
            }
            o.setCatalogId(catalogId);
            o.setBookId(bookId);
            o.setBookName(bookName);
            list.add(o);
            setSons(o);
        }
        return list;
    }

    public List<QuestionProperty> getBigQuestionIdByCatalogId(String catalogId) {
        // Only rows of this catalog whose DeleteType is 2 are returned, sorted ascending by
        // QuestionIndex. getQuestionTreeByTopQuestionId uses the same DeleteType filter to accept
        // a top question.
        return questionPropertyService.queryBuilder()
                .where(QuestionPropertyDao.Properties.CatalogId.eq(catalogId),
                        QuestionPropertyDao.Properties.DeleteType.eq(2))
                .orderAsc(QuestionPropertyDao.Properties.QuestionIndex)
                .list();
    }

    public Questions getQuestionTreeByTopQuestionId(String catalogId, String questionId, List<String> sonsQuestionIdList) {
        // Null is returned for an empty id, a missing or filtered QuestionProperty row, or a
        // missing Question row. Otherwise the question comes back with its answers and, if any are
        // found, its sons sorted by index.
        if (TextUtils.isEmpty(questionId) || TextUtils.isEmpty(catalogId)) {
            return null;
        }
        QuestionProperty unique = questionPropertyService.queryBuilder().where(
                QuestionPropertyDao.Properties.CatalogId.eq(catalogId),
                QuestionPropertyDao.Properties.QuestionId.eq(questionId),
                QuestionPropertyDao.Properties.DeleteType.eq(2))
                .unique();

        if (unique == null) {
            UserEventUtil.printEventLog("catalogId = [" + catalogId + "], questionId = [" + questionId + "] QuestionProperty中没有这个题目的信息或者已经被删除了");
            LogUtils.e("题目id无需,QuestionProperty中没有这个题目的信息:" + questionId);
            return null;
        }

        // The holder is built before the question lookup, but it is dropped if the lookup below
        // finds nothing.
        Questions questions = new Questions();
        questions.setCatalogId(catalogId);
        questions.setBookId(bookId);
        questions.setBookName(bookName);

        List<Question> questionList = questionService.queryBuilder().where(QuestionDao.Properties.Id.eq(questionId))
                .orderAsc(QuestionDao.Properties.QuestionIndex)
                .list();
        if (CollectionUtil.isListEmpty(questionList)) {
            return null;
        }
        // The Id filter is expected to match one row, and the QuestionIndex ordering makes the
        // first pick stable if it matches more.
        Question question = questionList.get(0);
        if (question != null) {
            // The stem is decrypted on the loaded entity itself before it is attached.
            question.setStemContent(ExamBookManager.decrypt(question.getStemContent()));
            questions.setQuestion(question);
            List<Answer> answerList = answerService.getMultipleAnswer(questionId);
            if (!CollectionUtil.isListEmpty(answerList)) {
                // The first answer also becomes the single answer, while the whole list is stored
                // as returned, even when it is empty.
                questions.setAnswer(answerList.get(0));
            }
            questions.setAnswerList(answerList);
            // Ids supplied by the caller take priority. A non-empty list skips the database
            // lookup, and an empty non-null list means no sons are attached.
            if (sonsQuestionIdList == null) {
                List<Question> sons = questionService.queryBuilder().where(QuestionDao.Properties.ParentQuestionId.eq(questionId))
                        .orderAsc(QuestionDao.Properties.QuestionIndex)
                        .list();
                sonsQuestionIdList = new ArrayList<>();
                for (Question son : sons) {
                    if (son != null) {
                        String id = son.getId();
                        sonsQuestionIdList.add(id);
                    }
                }
            }

            if (CollectionUtil.isListNotEmpty(sonsQuestionIdList)) {
                //将子题按题号排序
                ArrayList<Questions> sonsQuestion = new ArrayList<>();
                // Ids that getQuestionWithAnswer cannot resolve are dropped without notice.
                for (int i = 0; i < sonsQuestionIdList.size(); i++) {
                    Questions son = getQuestionWithAnswer(catalogId, sonsQuestionIdList.get(i));
                    if (son != null) {
                        sonsQuestion.add(son);
                    }
                }
                // The sort uses the index that getQuestionWithAnswer copied from QuestionIndex, so
                // the caller's id order does not matter: sons with indexes 3, 1, 2 end up as 1, 2,
                // 3.
                Collections.sort(sonsQuestion, new Comparator<Questions>() {
                    @Override
                    public int compare(Questions o1, Questions o2) {
                        return o1.getIndex() - o2.getIndex();
                    }
                });
                questions.setSons(sonsQuestion);
            }
        }
        return questions;
    }

    public Questions getParentQuestion(String questionId) {
        // Delegates with the flag set to true. Unlike the other loaders, no answer or catalog data
        // is added here.
        return questionService.getQuestions(questionId, true);
    }

    /**
     * Builds one son like the tree root does (first matching row, decrypted stem, first answer
     * plus the full list) and also copies QuestionIndex for sorting. It checks no QuestionProperty
     * row and loads no deeper sons.
     */
    private Questions getQuestionWithAnswer(String catalogId, String questionId) {
        List<Question> questionList = questionService.queryBuilder().where(QuestionDao.Properties.Id.eq(questionId))
                .orderAsc(QuestionDao.Properties.QuestionIndex)
                .list();
        if (CollectionUtil.isListEmpty(questionList)) {
            return null;
        }
        Question question = questionList.get(0);
        if (question != null) {
            Questions questions = new Questions();
            questions.setCatalogId(catalogId);
            questions.setBookId(bookId);
            questions.setBookName(bookName);
            questions.setIndex(question.getQuestionIndex());
            question.setStemContent(ExamBookManager.decrypt(question.getStemContent()));
            questions.setQuestion(question);
            List<Answer> answerList = answerService.getMultipleAnswer(questionId);
            if (!CollectionUtil.isListEmpty(answerList)) {
                questions.setAnswer(answerList.get(0));
            }
            questions.setAnswerList(answerList);
            return questions;
        }
        return null;
    }

    /**
     * Keeps only top questions that match questionId. A question with preloaded sons matches when
     * one son has that id; otherwise its own id must equal it. For example, a top Q1 with sons S1
     * and S2 is kept for "S2" but skipped for "Q1".
     */
    public List<Questions> getQuestions(String catalogId, String name, String questionId) {
        List<Questions> list = new ArrayList();
        List<QuestionProperty> propertys =
                questionPropertyService.getPropertys(catalogId);
        if (propertys == null || propertys.size() == 0) return list;
        for (QuestionProperty property : propertys) {
            Questions o = questionService.getQuestions(property.getQuestionId());
            boolean isExist = false;
            // Only sons that questionService.getQuestions already filled are examined here;
            // nothing is loaded from the database at this step.
            if (!CollectionUtil.isListEmpty(o.getSons())) {
                for (Questions questions : o.getSons()) {
                    if (questions.getQuestion().getId().equals(questionId)) {
                        isExist = true;
                    }
                }
            } else if (questionId.equals(o.getQuestion().getId())) {
                isExist = true;
            }
            if (!isExist) {
                continue;
            }
            Answer answer = answerService.getAnswer(property.getQuestionId());
            if (answer != null) {
                o.setAnswer(answer);
            }
            o.setCatalogId(catalogId);
            o.setName(name);
            o.setBookId(bookId);
            o.setBookName(bookName);
            list.add(o);
            // System type 24 gets answer lists through setMultipleSons. Every other type gets
            // single answers through setSons.
            if (o.getQuestion().getQuestionSystemType() == 24) {
                setMultipleSons(o);
            } else {
                setSons(o);
            }
        }
        return list;
    }

    /**
     * Loads questions without loading their sons. If one question fails, an error toast is shown,
     * the current activity is killed and an empty list is returned.
     */
    public List<Questions> getQuestionsWihtoutSons(String catalogId, String name) {
        List<Questions> list = new ArrayList();
        List<QuestionProperty> propertys =
                questionPropertyService.getPropertys(catalogId);
        if (propertys == null || propertys.size() == 0) return list;
        for (QuestionProperty property : propertys) {
            try {
                // The false flag is passed, and setSons is never called, so each Questions keeps
                // only what the service loads.
                Questions o = questionService.getQuestions(property.getQuestionId(), false);
                Answer answer = answerService.getAnswer(property.getQuestionId());
                if (answer != null) {
                    o.setAnswer(answer);
                }
                o.setCatalogId(catalogId);
                o.setName(name);
                o.setBookId(bookId);
                o.setBookName(bookName);
                list.add(o);
            } catch (Exception e) {
                // 将异常捕获，并提示信息
                CustomToastUtil.showErrorToast(XhBaseApplication.getXhBaseApplication().getResources().getString(R.string.informaction_expceiont));
                AppUtils.killCurrentActivity();
                // A new list is returned, so questions loaded before the failing one are discarded
                // as well.
                return new ArrayList<>();
            }
        }
        return list;
    }

    /**
     * If sons are already present, each direct son gets its single answer and the method stops,
     * with no catalog stamping and no recursion. Otherwise the sons come from getSons(id, 1), and
     * each one gets its answer and the parent's catalogId before the method recurses into it.
     */
    public void setSons(Questions o) {
        List<Questions> subquestions = o.getSons();
        if (!CollectionUtil.isListEmpty(subquestions)) {
            for (Questions subquestion : subquestions) {
                Answer answer = answerService.getAnswer(subquestion.getQuestion().getId());
                if (answer != null) {
                    subquestion.setAnswer(answer);
                }
            }
            return;
        } else if (CollectionUtil.isListEmpty(subquestions)) {
            subquestions = questionService.getSons(o.getQuestion().getId(), 1);
            // A question with no sons in the database ends the recursion for this branch.
            if (subquestions == null || subquestions.size() == 0) return;
            o.setSons(subquestions);
        }
        if (CollectionUtil.isListNotEmpty(subquestions)) {
            for (Questions subquestion : subquestions) {
                Answer answer = answerService.getAnswer(subquestion.getQuestion().getId());
                if (answer != null) {
                    subquestion.setAnswer(answer);
                }
                subquestion.setCatalogId(o.getCatalogId());
                // Each level runs its own getSons query, so the depth of the tree is limited only
                // by the data.
                setSons(subquestion);
            }
        }
    }

    /**
     * When sons are already present, only their answer lists are attached and the method returns.
     * Any exception is logged and swallowed, which can leave the tree partly filled.
     */
    public void setMultipleSons(Questions o) {
        try {
            if (!CollectionUtil.isListEmpty(o.getSons())) {
                for (Questions subquestion : o.getSons()) {
                    List<Answer> answerList = answerService.getMultipleAnswer(subquestion.getQuestion().getId());
                    if (answerList != null) {
                        subquestion.setAnswerList(answerList);
                    }
                }
                return;
            }
            // This point is reached only when sons are null or empty, so they are loaded here
            // through getSons(id, 1).
            List<Questions> subquestions = o.getSons();
            if (subquestions == null || subquestions.size() == 0) {
                subquestions = questionService.getSons(o.getQuestion().getId(), 1);
                if (subquestions == null || subquestions.size() == 0) return;
                o.setSons(subquestions);
            }
            if (subquestions == null || subquestions.size() == 0) return;
            for (Questions subquestion : subquestions) {
                List<Answer> answerList = answerService.getMultipleAnswer(subquestion.getQuestion().getId());
                // A null answer list is skipped, which keeps any list the son already had.
                if (answerList != null) {
                    subquestion.setAnswerList(answerList);
                }
                subquestion.setCatalogId(o.getCatalogId());
                // Each son is stamped with the parent's catalogId before recursing, so the whole
                // subtree shares one catalog.
                setMultipleSons(subquestion);
            }
        } catch (Exception e) {
            XHLog.e("exception", e.getMessage());
        }
    }

    public int getSonsSize(String questionId) {
        // A null result from getSons counts as zero sons.
        List<Questions> sons = questionService.getSons(questionId, 1);
        if (sons == null) return 0;
        return sons.size();
    }

    public List<Question> getList(String id) {
        // A null service gives null here rather than an empty list.
        return questionService == null ? null : questionService.getList(id);
    }

    public Question getQuestion(String questionId) {
        // Looks the question up by id through getQuestionByQid and returns null when the service
        // is null.
        return questionService == null ? null : questionService.getQuestionByQid(questionId);
    }

    /**
     * Wraps the single property from getProperty into a one-element list, or returns an empty list
     * when there is none. The answer is read with getAnser, and no catalogId is set.
     */
    public List<Questions> getQuestions() {
        List<Questions> list = new ArrayList<>();
        QuestionProperty property = questionPropertyService.getProperty();
        if (property == null) {
            return list;
        }
        Questions questions = questionService.getQuestions(property.getQuestionId());
        Answer answer = answerService.getAnser(property.getQuestionId());
        if (answer != null) {
            questions.setAnswer(answer);
        }
        questions.setBookId(bookId);
        questions.setBookName(bookName);
        list.add(questions);
        setSons(questions);
        return list;
    }

    public String getContent(String id) {
        return questionService.getContent(id);
    }

    /**
     * For each top question of the catalog, gathers the ids of its direct children whose
     * SonQuestionIds column is null. Ids follow the property order first and then the query order.
     * A null catalogId gives an empty list.
     */
    public List<String> getQuestionIds(String catalogId) {
        List<String> result = new ArrayList<>();
        if (catalogId != null) {
            List<QuestionProperty> questionProperties = questionPropertyService.getPropertys(catalogId);
            if (questionProperties != null && !questionProperties.isEmpty()) {
                for (QuestionProperty questionProperty : questionProperties) {
                    String questionId = questionProperty.getQuestionId();
                    if (questionId != null) {
                        List<Question> list = questionService.queryBuilder().where(
                                QuestionDao.Properties.ParentQuestionId.eq(questionId),
                                QuestionDao.Properties.SonQuestionIds.isNull()).list();
                        if (list != null && !list.isEmpty()) {
                            for (Question question : list) {
                                result.add(question.getId());
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * 设置作业提交的小题
     */
    public void setHomeSubmitSons(HomeWorkDetail workDetailData, Questions questions) {
        List<Questions> sons = questions.getSons();
        // Only the first JobVolume is read, so the homework detail must hold at least one.
        JobVolume jobVolume = workDetailData.getJobVolume().get(0);
        List<String> questionId = jobVolume.getQuestionId();
        if (questionId == null || questionId.isEmpty()) {
            // Without explicit ids, the leaf child ids of the volume's catalog are used instead.
            questionId = getQuestionIds(jobVolume.getCatalogId());
        }
        // With one id or none, the sons are left unchanged.
        if (questionId.size() <= 1) {
            return;
        }
        List<Questions> questionsArrayList = new ArrayList<>();
        // Index 0 is skipped, and the sons are rebuilt in id order. For ids [A, B, C] and sons [C,
        // X, B], the result is [B, C].
        for (int i = 1; i < questionId.size(); i++) {
            String s = questionId.get(i);
            for (int j = 0; j < sons.size(); j++) {
                Questions son = sons.get(j);
                if (son.getQuestion().getId().equals(s)) {
                    questionsArrayList.add(son);
                }
            }
        }
        questions.setSons(questionsArrayList);
    }

    /**
     * 返回Questions对象
     *
     * @param questionId
     * @return
     */
    public Questions getQuestionsByQid(String questionId) {
        // Answers are stored in one of two ways: exactly one answer goes to setAnswer, several go
        // to setAnswerList only, and none leaves the object as loaded. Three answers, for example,
        // give a list of three and no single answer from this method.
        Questions questions = questionService.getQuestions(questionId);
        List<Answer> answerList = answerService.getMultipleAnswer(questionId);
        if (CollectionUtil.isListEmpty(answerList)) {
            return questions;
        }
        if (answerList.size() == 1) {
            questions.setAnswer(answerList.get(0));
        } else {
            questions.setAnswerList(answerList);
        }
        return questions;
    }

    public Questions getQuestions(String questionId, boolean isGetFurthurSonQuestion) {
        // The question is loaded with the false flag and then given answers by the same
        // one-or-many rule as getQuestionsByQid.
        Questions questions = questionService.getQuestions(questionId, false);
        List<Answer> answerList = answerService.getMultipleAnswer(questionId);
        if (CollectionUtil.isListEmpty(answerList)) {
            return questions;
        }
        if (answerList.size() == 1) {
            questions.setAnswer(answerList.get(0));
        } else {
            questions.setAnswerList(answerList);
        }
        return questions;
    }

    public Questions setQuestionAnswer(Questions questions) {
        // The id comes from the object's own question, so that question must already be set. The
        // one-or-many answer rule is the same as above.
        List<Answer> answers = answerService.getMultipleAnswer(questions.getQuestion().getId());
        if (CollectionUtil.isListEmpty(answers)) {
            return questions;
        }
        if (answers.size() == 1) {
            questions.setAnswer(answers.get(0));
        } else {
            questions.setAnswerList(answers);
        }
        return questions;
    }

    /**
     * Works together with getSonsWithSonsIds in mutual recursion: each id is resolved, and its
     * SonQuestionIds text is expanded into sons, level by level. Recursion stops at questions
     * whose SonQuestionIds is empty.
     */
    public List<Questions> getQuestionListByIds(List<String> ids) {

        List<Questions> results = new ArrayList<>();

        for (String id : ids) {
            Questions question = getQuestionsByQid(id);

            if (question != null) {
                results.add(question);
                // The question is added before its sons are filled, and because the fill happens
                // in place, the list entry receives them.
                getSonsWithSonsIds(question);
            }
        }

        return results;
    }

    public void getSonsWithSonsIds(Questions question) {
        // 设置子题信息
        if (question != null) {
            if (!TextUtils.isEmpty(question.getQuestion().getSonQuestionIds())) {
                // The ids are split on commas without trimming, so "a, b" yields "a" and " b".
                question.setSons(getQuestionListByIds(Arrays.asList(question.getQuestion().getSonQuestionIds().split(","))));
            }
        }
    }

    public String getBookId() {
        return bookId;
    }
}
