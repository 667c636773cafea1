/*
 * Drives a report screen for a finished practice or homework: it obtains a Transcript, resolves
 * the question tree it refers to, shows the score and the detail list, and derives difficult words
 * and sentences. init reads ids, names, the low-score line and an optional Transcript and
 * HomeWorkDetail from the Intent. It then either parses the passed transcript or fetches one
 * through GetTranscript, whose callback stores it and parses it too. parse picks the top question
 * from the local QuestionModel, or builds it from the network as a fallback, and showStartUI fills
 * sonQuestions. The lookup methods read sonQuestions and transcript, so they depend on this chain
 * having run.
 */
package com.xh.subject.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.module_base.bean.JobVolume;
import com.xh.module_base.constants.TaskTypeConstant;
import com.xh.module_base.help.MessageHelper;
import com.xh.module_base.http.BaseRequestCallBack;
import com.xh.module_base.http.HttpCallBack;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CollectionUtil;
import com.xh.module_base.util.EncryptUtil;
import com.xh.module_base.util.Settings;
import com.xh.module_base.util.StringUtil;
import com.xh.module_base.util.UserEventUtil;
import com.xh.module_base.widget.CommonDialogUtils;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.book.model.impl.QuestionModel;
import com.xh.module_bookshelf.common.Params;
import com.xh.module_bookshelf.db.local.Question;
import com.xh.module_bookshelf.widget.NetCheckTipUtil;
import com.xh.subject.R;
import com.xh.subject.bean.local.LocalDifficultEntity;
import com.xh.subject.bean.local.Transcript;
import com.xh.subject.model.QuestionFromNetModel;
import com.xh.subject.model.impl.DifficultContentModel;
import com.xh.subject.net.GetTranscript;
import com.xh.subject.net.bean.Work;
import com.xh.subject.presenter.IReportDetailPre;
import com.xh.subject.util.SubjectTipDialogHelper;
import com.xh.subject.view.IReportDetailAct;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReportDetailPresenter extends XhBasePresenter<IReportDetailAct> implements IReportDetailPre {
    private String id;

    // 低分线
    private int lowScore;
    private QuestionModel qm;
    private String name;
    private String bookId;
    private String bookName;
    /**
     * Children of the resolved top question; null until showStartUI runs.
     */
    private List<Questions> sonQuestions = null;

    private Transcript transcript;

    /**
     * Set only when the Intent carries a HomeWorkDetail parcelable. When set, parse and
     * proceedDifficult switch to homework mode.
     */
    private HomeWorkDetail homeWorkDetail;

    /**
     * Callback for request(). On success it stores the transcript before parsing so later getters
     * see it. On failure it shows details when present, otherwise the error code and message
     * joined.
     */
    private HttpCallBack<Transcript> back = new HttpCallBack<Transcript>() {
        @Override
        public void netSuccess(Transcript data) {
            transcript = data;
            parse(data);
        }

        @Override
        public void netFailure(int errorCode, String errorMsg, Object data,
                               String details) {

            if (details != null) {
                MessageHelper.showLongToast(details);
            } else {
                MessageHelper.showLongToast(errorCode + errorMsg);
            }
        }

    };

    public String getBookId() {
        return bookId;
    }

    /**
     * Returns silently unless the view is an Activity. It closes the current activity on a null
     * transcript and refuses data whose first work has Base64 text content.
     */
    private void parse(Transcript hwList) {
        if (!(mView instanceof Activity))
            return;

        if (hwList == null) {
            AppUtils.killCurrentActivity();
            return;
        }

        if (CollectionUtil.isListEmpty(hwList.getHomework())) {
            MessageHelper.showLongToast("没有做题数据");
            return;
        }
        List<Work> list = hwList.getHomework();
        if (EncryptUtil.isBase64(list.get(0).getTextContent())) {
            SubjectTipDialogHelper.showNoNegativeDialog((Activity) mView, "作业数据类型已不再支持", true);
            return;
        }

        Questions topQuestion = null;
        try {
            // Without homework detail, the top question is the first one in the first work's
            // catalog. Any failure here, such as an empty list, is caught below, logged and shown.
            if (homeWorkDetail == null) {
                topQuestion = qm.getQuestions(list.get(0).getCatalogId()).get(0);
            } else {
                // 从作业那里点进来的数据，获取的questions不完整，并且是网络的。
                if (CollectionUtil.isListEmpty(homeWorkDetail.getJobVolume()) ||
                        CollectionUtil.isListEmpty(homeWorkDetail.getJobVolume().get(0).getQuestionId())) {
                    CommonDialogUtils.showConfirmDialog("questionId为空", "确定", true, false);
                    return;
                }
                // Only the first job volume and its first question id are used. The loop does not
                // break, so the last catalog question matching that id wins.
                JobVolume volume = homeWorkDetail.getJobVolume().get(0);
                List<Questions> catalogQuestions = qm.getQuestionsWihtoutSons(volume.getCatalogId(), name);
                if (CollectionUtil.isListNotEmpty(catalogQuestions)) {
                    for (Questions questions : catalogQuestions) {
                        if (questions.getQuestion().getId().equals(volume.getQuestionId().get(0))) {
                            topQuestion = questions;
                        }
                    }
                }
            }

            //修复极端情况下数据丢失
            if (topQuestion == null) {
                // With no match, a parent question is built from the homework detail, the first id
                // is removed from the list, and the remaining ids are fetched as its children.
                // showStartUI then runs from the async callback instead of directly.
                List<String> qids = ((JobVolume) homeWorkDetail.getJobVolume().get(0)).getQuestionId();
                final Questions questions = QuestionFromNetModel.getInstance().createBigQuestion(homeWorkDetail);
                qids.remove(0);
                QuestionFromNetModel.getInstance()
                        .getQuestionFromNetById(questions, qids, new BaseRequestCallBack<List<Questions>>() {

                            @Override
                            public void success(List<Questions> qus) {

                                questions.setSons(qus);

                                showStartUI(hwList, questions);
                            }
                        });
            } else {
                showStartUI(hwList, topQuestion);
            }
        } catch (Exception e) {
            LogUtils.e(e);
            SubjectTipDialogHelper.showNoNegativeDialog((Activity) mView, "未获取到题目数据,请检查书本更新(当题目被修改或删除时，会出现该问题)", true);
        }


    }

    /**
     * 处理口语本次成绩存在的难词难句信息
     */
    private void proceedDifficult(Transcript transcript) {
        if (transcript == null) {
            UserEventUtil.printEventLog("口语成绩单数据为空，跳过难词难句处理");
            return;
        }

        List<Work> works = transcript.getHomework();
        if (CollectionUtil.isListEmpty(works)) {
            UserEventUtil.printEventLog("口语成绩单-作业数据为空，跳过难词难句处理");
            return;
        }

        // 题型
        int subject = transcript.getTaskType() == null ? TaskTypeConstant.NORMAL_ORAL : transcript.getTaskType();
        // 低分线
        int lowScore = Settings.getInstance().getLowScore();

        // A homework detail overrides both the transcript's task type and the settings low score
        // with the homework's own task type and minimum score.
        if (homeWorkDetail != null) {
            subject = homeWorkDetail.getTaskType();
            lowScore = homeWorkDetail.getMinScore();
            UserEventUtil.printEventLog("口语成绩单-开始-作业中的难词难句处理");
        }

        // Sorts the list returned by getHomework by ascending index before the difficult entries
        // are built.
        Collections.sort(works, (o1, o2) -> o1.getIndex() - o2.getIndex());

        handleDifficultContent(works, lowScore, subject, transcript.getId());
    }

    /**
     * Builds difficult entries only for the two supported task types. Sentence tasks produce both
     * word and sentence lists; word tasks produce only words and leave difficultSentences at its
     * earlier value. Each list is stored in its field, bound to the view, and the elapsed time is
     * logged.
     */
    private void handleDifficultContent(final List<Work> works, final int lowScore, final int subject, final String homeWorkId) {
        if (CollectionUtil.isListEmpty(works)) {
            UserEventUtil.printEventLog("成绩单数据中的做题数据为空，跳过难词难句处理");
            return;
        }

        if (mView == null) {
            return;
        }

        if (StringUtil.isEmpty(homeWorkId)) {
            UserEventUtil.printEventLog("homeWorkId is null，跳过难词难句处理");
            return;
        }

        // 1100: 句子任务，1300: 单词任务
        if (subject != TaskTypeConstant.NORMAL_ORAL && subject != TaskTypeConstant.NORMAL_WORD) {
            UserEventUtil.printELToast("已跳过-难词难句处理，不支持的任务类型:" + subject);
            return;
        }

        long time0 = System.currentTimeMillis();
        LogUtils.i("HaoShi", "开始处理难词难句");
        DifficultContentModel difficultContentModel = new DifficultContentModel(2, homeWorkId);
        if (subject == TaskTypeConstant.NORMAL_ORAL) {
            difficultWords = difficultContentModel.buildDoneDifficultWordsBySentenceTask(works, lowScore);
            mView.bindDifficultWord(difficultWords);

            difficultSentences = difficultContentModel.buildDoneDifficultSentenceBySentenceTask(works, lowScore);
            mView.bindDifficultSentence(difficultSentences);
        } else if (subject == TaskTypeConstant.NORMAL_WORD) {
            difficultWords = difficultContentModel.buildDoneDifficultWordsByWordTask(works, lowScore);
            mView.bindDifficultWord(difficultWords);
        }

        LogUtils.i("HaoShi", "难词难句处理完成，共计耗时:" + (System.currentTimeMillis() - time0) + "毫秒");
    }

    /**
     * When the top question arrives without children, qm.setSons fills them before sonQuestions is
     * taken from it. The score and low line go to the view and difficult content is processed. The
     * detail list is shown only when every work's question id is found among the children;
     * otherwise a dialog is shown.
     */
    private void showStartUI(Transcript data, Questions topQuestions) {
        if (!(mView instanceof Activity))
            return;

        if (CollectionUtil.isListEmpty(topQuestions.getSons())) {
            qm.setSons(topQuestions);

        }

        sonQuestions = topQuestions.getSons();

        mView.setScore(data.getScore(), lowScore);

        // 处理本次答题的难词难句信息
        proceedDifficult(data);

        if (checkLocalQuestion(data.getHomework(), sonQuestions)) {
            SubjectTipDialogHelper.showNoNegativeDialog((Activity) mView, "未获取到题目数据,请检查书本更新(当题目被修改或删除时，会出现该问题)", true);
        } else {
            mView.updateDetailList(data);
        }
    }

    /**
     * Returns true when at least one work has no matching child, and each miss is logged with its
     * book and catalog ids. For example, works with ids a and b against children holding only a
     * gives true. If either list is empty, the result is false.
     */
    private boolean checkLocalQuestion(List<Work> works, List<Questions> sonQuestions) {
        // 处理本次作业中的做该后客户端本地找不到题的情况
        List<Work> work404s = new ArrayList<>();
        if (CollectionUtil.isListNotEmpty(works) && CollectionUtil.isListNotEmpty(sonQuestions)) {
            for (Work work : works) {
                final Questions smQuestion = getSmQuestions(work.getQuestionId());
                if (smQuestion == null) {
                    work404s.add(work);
                    UserEventUtil.printEventLog("题目已丢失，相关信息为:bookId-" + bookId + ",bookName-" + bookName + ",catalogId-" + work.getCatalogId() + ",parentId-" + work.getParentId() + ",questionId-" + work.getQuestionId());
                }

            }

        }
        // 是否存在处理本次作业中做该客户端本次找到不题的情况
        return !work404s.isEmpty();
    }

    @Override
    public void init(Intent intent) {
        if (mView == null)
            return;

        if (intent == null)
            return;

        id = intent.getStringExtra(Params.taskid);
        // When the extra is missing, the settings low score is used.
        lowScore = intent.getIntExtra(Params.lowScore, Settings.getInstance().getLowScore());
        name = intent.getStringExtra(Params.name);
        bookId = intent.getStringExtra(Params.bookId);
        bookName = intent.getStringExtra(Params.bookName);
        transcript = (Transcript) intent.getSerializableExtra(Params.bean);

        Bundle bundle = intent.getExtras();
        // The instanceof check also covers a missing key, because null is never an instance.
        if (bundle != null && bundle.getParcelable(Params.homeworkDetail) instanceof HomeWorkDetail) {
            homeWorkDetail = (HomeWorkDetail) bundle.getParcelable(Params.homeworkDetail);
        }

        mView.setName(name);
        qm = new QuestionModel(bookId, bookName);
        // A transcript passed in the Intent skips the network request.
        if (transcript == null) {
            request();
        } else {
            parse(transcript);
        }

    }

    public List<Question> getQuestions(String id) {

        return qm.getList(id);
    }

    public List<Questions> getBigQuestions(String id) {

        return qm.getQuestions(id);
    }

    public List<Questions> getSonQuestions() {
        return sonQuestions;
    }

    /**
     * Exact-id linear search. It returns null when sonQuestions is null or empty, or when no id
     * matches.
     */
    public Questions getSmQuestions(String id) {
        if (!CollectionUtil.isListEmpty(sonQuestions)) {
            for (Questions sq : sonQuestions) {
                if (sq.getQuestion().getId().equals(id))
                    return sq;
            }
        }
        return null;
    }

    /**
     * Searches the children first and falls back to the local model, so questions outside the
     * current set still resolve.
     */
    public Question getQuestion(String questionId) {
        for (Questions questions : sonQuestions) {
            if (questionId.equals(questions.getQuestion().getId())) {
                return questions.getQuestion();
            }
        }
        return qm.getQuestion(questionId);
    }

    /**
     * Each threshold is an inclusive lower bound: 90 and up, 80 to 89, 60 to 79, and below 60. For
     * example, 85 gets ic_great.
     */
    public void setScore(TextView scoreTv, int score) {
        scoreTv.setText(String.valueOf(score));
        if (score >= 90) {
            scoreTv.setBackgroundResource(R.drawable.ic_perfect);
        } else if (score >= 80) {
            scoreTv.setBackgroundResource(R.drawable.ic_great);
        } else if (score >= 60) {
            scoreTv.setBackgroundResource(R.drawable.ic_good);
        } else {
            scoreTv.setBackgroundResource(R.drawable.ic_bad);
        }
    }

    private ArrayList<LocalDifficultEntity> difficultWords;
    private ArrayList<LocalDifficultEntity> difficultSentences;

    @Override
    public void jumpToDifficultImprovePage(int index) {
        String taskId = "";
        if (transcript != null) {
            taskId = transcript.getTaskId();
        }

        final String parentQuestionId = getParentQuestionId();

        // Collects the distinct question ids of the difficult sentences in first-seen order, then
        // resolves them against sonQuestions.
        ArrayList<String> qids = new ArrayList<>();
        if (CollectionUtil.isListNotEmpty(difficultSentences)) {
            for (LocalDifficultEntity entity : difficultSentences) {
                if (qids.contains(entity.getQuestionId())) {
                    continue;
                }
                qids.add(entity.getQuestionId());
            }
        }

        ArrayList<Questions> questionList = null;
        if (CollectionUtil.isListNotEmpty(sonQuestions)) {
            questionList = findQuestionByQuestionIdList(qids);
        }

        if (mView != null && mView instanceof Activity) {

        }
    }

    /**
     * Keeps the order of the given ids and skips any id without a match.
     */
    private ArrayList<Questions> findQuestionByQuestionIdList(List<String> questionIds) {
        ArrayList<Questions> list = new ArrayList<>();
        for (String id : questionIds) {
            Questions questions = findQuestionByQuestionId(id);
            if (questions != null) {
                list.add(questions);
            }
        }
        return list;
    }

    /**
     * Unlike getSmQuestions, the match ignores case and skips children that have no Question.
     */
    private Questions findQuestionByQuestionId(String questionId) {
        Questions questions = null;

        if (CollectionUtil.isListEmpty(sonQuestions)) {
            return null;
        }

        for (Questions childQuestions : sonQuestions) {
            Question question = childQuestions.getQuestion();
            if (question == null) {
                continue;
            }
            if (StringUtil.equalsIgnoreCase(question.getId(), questionId)) {
                questions = childQuestions;
                break;
            }
        }

        return questions;
    }

    /**
     * Does nothing when the network check reports an error; otherwise the result arrives in back.
     */
    private void request() {
        if (NetCheckTipUtil.neterro((Context) mView)) {
            return;
        }

        GetTranscript.transcript(id, back);

    }

    /**
     * Self practice follows the global translate setting, and homework follows the transcript's
     * flag. Any exception, such as one from a null transcript, yields false.
     */
    public boolean isShowExplain() {
        try {
            if (isSelfPractice()) {
                return Settings.getInstance().getIsTranslate() == 1;
            } else {
                return transcript.getTranslation() == 1;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * An empty or missing task id counts as self practice. transcript must already be set.
     */
    public boolean isSelfPractice() {
        String taskId = transcript.getTaskId();
        return TextUtils.isEmpty(taskId);
    }

    /**
     * Returns the first child's parent question id. It returns "0" when there are no children, the
     * child has no question, or that id is empty or already "0".
     */
    public String getParentQuestionId() {
        String parentQuestionId = "0";
        if (sonQuestions != null && !sonQuestions.isEmpty()) {
            Question question = sonQuestions.get(0).getQuestion();
            if (question != null) {
                String id = question.getParentQuestionId();
                if (!TextUtils.isEmpty(id) && !"0".equals(id)) {
                    parentQuestionId = id;
                }
            }
        }
        return parentQuestionId;
    }


}
