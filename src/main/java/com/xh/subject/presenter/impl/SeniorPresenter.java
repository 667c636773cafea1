/*
 * Prepares the start page of a senior-level practice set, either self-training or homework, and
 * launches the per-question activities from it. init reads the intent, checks for template data,
 * and then builds the question map by one of two paths. getParams reads catalogs from the local
 * book, while getNewParams reads homework volumes and fetches any question it cannot find locally
 * one id at a time over the network. Both paths end in initUi, which recounts the total score,
 * updates the view and, in self-training, requests the last transcript through the shared
 * callback. The questions map, total, template and bookId are fields that these steps read and
 * overwrite in turn.
 */
package com.xh.subject.presenter.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.xh.book.BookManager;
import com.xh.book.entity.Book;
import com.xh.library.data.entity.AppCategory;
import com.xh.library.data.entity.Template;
import com.xh.library.data.model.AppCategoryModel;
import com.xh.module_base.bean.ErrorInfo;
import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.module_base.bean.JobVolume;
import com.xh.module_base.help.TaskStateHelper;
import com.xh.module_base.http.BaseRequestCallBack;
import com.xh.module_base.http.HttpCallBack;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CollectionUtil;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.util.ErrorInfoUtil;
import com.xh.module_base.util.NumberUtil;
import com.xh.module_base.util.Settings;
import com.xh.module_base.util.SimpleTipDialog;
import com.xh.module_base.util.StringUtil;
import com.xh.module_base.util.TaskScoreUtil;
import com.xh.module_base.util.UserEventUtil;
import com.xh.module_base.widget.CommonDialogUtils;
import com.xh.module_base.widget.SimpleXHDialogListener;
import com.xh.module_bookshelf.book.model.bean.Catalogs;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.book.model.impl.QuestionModel;
import com.xh.module_bookshelf.common.Params;
import com.xh.module_bookshelf.db.SubjectDBUtil;
import com.xh.module_bookshelf.db.local.Answer;
import com.xh.module_bookshelf.db.local.Catalog;
import com.xh.module_bookshelf.db.service.AnswerService;
import com.xh.module_bookshelf.utils.BuglyCrashReportUtils;
import com.xh.module_bookshelf.utils.MemoryCache;
import com.xh.module_bookshelf.utils.VToast;
import com.xh.module_bookshelf.widget.NetCheckTipUtil;
import com.xh.subject.HomeWorkIndexDao;
import com.xh.subject.R;
import com.xh.subject.bean.QuestionMsg;
import com.xh.subject.bean.local.Transcript;
import com.xh.subject.db.DBUtil;
import com.xh.subject.db.HomeWorkIndex;
import com.xh.subject.db.service.QuestionMsgService;
import com.xh.subject.helper.ExamProgressHelper;
import com.xh.subject.model.QuestionFromNetModel;
import com.xh.subject.model.TemplateModel;
import com.xh.subject.net.GetLastTranscript;
import com.xh.subject.presenter.ISeniorPre;
import com.xh.subject.view.ISeniorAct;
import com.xh.subject.view.impl.DialogueOrMonologueActivity;
import com.xh.subject.view.impl.ListenQuestionActivity;
import com.xh.subject.view.impl.ReadFillInBanksActivity;
import com.xh.subject.view.impl.ReadQuestionActivity;
import com.xh.subject.view.impl.SenceActivity;
import com.xh.subject.view.impl.SeniorReportActivity;
import com.xh.view.TipDialogHelper;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 高级页presenter
 */
public class SeniorPresenter extends XhBasePresenter<ISeniorAct> implements ISeniorPre {
    private String name;
    private ArrayList<String> questionIds;
    /**
     * Question groups keyed 0, 1, 2… in insertion order; every insert uses the current size as its
     * key, so entries are appended and never overwrite one another.
     */
    private Map<Integer, List<Questions>> questions = new HashMap<>();
    private List<Catalogs> ts;
    /**
     * Created lazily from the first catalog's book id, and reused for every later catalog or
     * volume.
     */
    private QuestionModel qm;
    private String taskid;
    private AppCategoryModel appCategoryModel;
    private TemplateModel tlm;
    private String bookId;
    private String bookName;
    /**
     * Template of the question being scored; each scoring loop overwrites it, and addScore reads
     * whatever value the caller last set.
     */
    private Template template;
    private String catalogId;
    private String qid;
    private QuestionMsgService service;
    /**
     * Locally stored result record for the current book and first question; it is loaded in initUi
     * and created here on the first successful response if none was stored.
     */
    private QuestionMsg msg;
    /**
     * Last fetched result; it stays null until netSuccess receives data, which is what
     * transcript() reports.
     */
    private Transcript transcript;
    private int score;// 通过分数

    private String homeworkDetailId;
    private HomeWorkDetail homeWorkDetail;
    private ArrayList<JobVolume> jobVolumeArrayList;
    /**
     * Callback for the last-transcript request; a result that arrives after the view has gone is
     * ignored.
     */
    private HttpCallBack<Transcript> back = new HttpCallBack<Transcript>() {

        @Override
        public void netSuccess(Transcript data) {
            if (mView == null) {
                return;
            }
            if (data != null) {
                transcript = data;
                // A new record is keyed by bookId and qid, so initUi must already have set both
                // before this request was sent.
                if (msg == null) {
                    msg = new QuestionMsg();
                    msg.setBookId(bookId);
                    msg.setQid(qid);
                }
                msg.setHomeWorkDetailId(data.getId());
                msg.setScore(data.getScore());
                // The response id and score are saved locally first, so a later failed request can
                // still show this score from msg.
                service.insertOrUpdate(msg);
                mView.setScore(data.getScore());
            }
        }

        @Override
        public void netFailure(final int status, final String msg, Object data,
                               final String updateInfo) {
            if (mView == null) {
                return;
            }
            ((Activity) mView).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Falls back to the score cached locally from an earlier success, when one
                    // exists.
                    if (SeniorPresenter.this.msg != null) {
                        mView.setScore(SeniorPresenter.this.msg.getScore());
                    }
                    // Errors are handled in three tiers: ErrorInfoUtil handles updateInfo if it
                    // can; otherwise a status-specific tip dialog is tried; only when neither
                    // applies is a plain error toast shown.
                    if (!ErrorInfoUtil.handleErrorInfo(updateInfo, new ErrorInfoUtil.Callback() {
                        @Override
                        public void onHandle(ErrorInfo errorInfo) {
                            if (mView != null) {
                                if (errorInfo != null) {
                                    VToast.showShort(errorInfo.getMsg());
                                }
                            }
                        }
                    })) {
                        if (!TipDialogHelper.showTipDialog((Activity) mView, status, "", "",
                            new TipDialogHelper.OnDismissListener() {
                                @Override
                                public void onPositiveDismiss(final boolean doNotShowAgain) {
                                }

                                @Override
                                public void onNegativeDismiss() {
                                }
                            })) {
                            VToast.showError(status, msg);
                        }
                    }
                }
            });
        }
    };
    float total = 0; // 设置初始值
    int currentRequestIndex = 0; // 当前请求题目的下标

    @Override
    public void init(Intent intent) {
        if (mView == null || intent == null) {
            return;
        }
        appCategoryModel = new AppCategoryModel();
        tlm = new TemplateModel();
        ts = (List<Catalogs>) intent.getSerializableExtra(Params.list);
        taskid = intent.getStringExtra(Params.taskid);
        // No task id means self-training, which is subject to a daily allowance; when it is used
        // up the page shows a notice and closes before reading anything else.
        if (StringUtil.isEmpty(taskid)) {
            boolean canTrain = Settings.getInstance().canTrain();
            if (!canTrain) {
                String notice = XhBaseApplication.getXhBaseApplication().getString(
                    R.string.book_has_run_out_of_self_training_today);
                VToast.showShort(notice);
                ((Activity) mView).finish();
                return;
            }
        }

        name = intent.getStringExtra(Params.name);
        questionIds = (ArrayList<String>) intent.getSerializableExtra(Params.IDLIST);
        jobVolumeArrayList = (ArrayList<JobVolume>) intent.getSerializableExtra(Params.JOB_VOLUME);
        bookName = intent.getStringExtra(Params.bookName);
        // The pass threshold falls back to the global English low score when the intent does not
        // supply one.
        score = intent.getIntExtra(Params.lowScore, Settings.getInstance().getEngLowScore());
        homeWorkDetail = intent.getParcelableExtra(Params.homeworkDetail);
        homeworkDetailId = intent.getStringExtra(Params.homeworkDetailId);

        //进行预检，配置表是否有值
        boolean hasTemplate = tlm.hasTemplate();
        // Without template data no question can be scored, so the user is told to restart and the
        // activity is killed on confirm.
        if (!hasTemplate) {
            String tip = "缺少配置表信息，请退出App重试";
            SimpleTipDialog.show(tip, new SimpleXHDialogListener() {
                @Override
                public void onPositiveAction(Dialog dialog) {
                    super.onPositiveAction(dialog);
                    AppUtils.killCurrentActivity();
                }
            });
            return;
        }
        if (isSelf()) {
            bookId = intent.getStringExtra("BOOK_ID");
            getParams();
        } else {
            // In homework mode a missing homework detail ends init silently, and the question map
            // stays empty.
            if (homeWorkDetail != null) {
                bookId = homeWorkDetail.getBookId();
            } else {
                return;
            }
            // Any exception while assembling homework questions is logged and shown as a toast,
            // and the activity is closed instead of running with partial data.
            try {
                getNewParams();
            } catch (Exception e) {
                LogUtils.e(e);
                CustomToastUtil.showErrorToast("作业信息初始化失败.");
                AppUtils.killCurrentActivity();
            }
        }
    }

    /**
     * Self-training setup: for each catalog it loads the questions, attaches template-based scores
     * and labels, and appends them to the map, then hands the summed total to initUi.
     */
    private void getParams() {
        Book book = BookManager.getInstance().getBookHandler().getBook(bookId);
        // Category 0 is used when the book is not found locally; if that id has no category, the
        // next check reports a data error and closes the page.
        int categoryId = 0;
        if (book != null) {
            categoryId = book.getCategoryId();
        }
        AppCategory appCategoryById = appCategoryModel.getAppCategoryById(categoryId);
        // 数据异常
        if (appCategoryById == null) {
            String tip = XhBaseApplication.getXhBaseApplication().getString(R.string.lable_error);
            CommonDialogUtils.showConfirmDialog(tip, "确定", false, true);
            if (mView != null) {
                ((Activity) mView).finish();
            }
            return;
        }
        float totalScore = 0;
        // Each of the following early returns (empty catalog, missing template) shows a report
        // dialog and exits before initUi, so the view is left unfilled.
        int count = ts.size();
        for (int i = 0; i < count; i++) {
            Catalogs catalogs = ts.get(i);
            Catalog cg = catalogs.getCatalog();
            if (qm == null) {
                // The book id of the first catalog replaces the one from the intent, and all later
                // questions are looked up through this model.
                bookId = cg.getBookId();
                qm = new QuestionModel(bookId, bookName);
            }
            String volumeName = catalogs.getName();
            try {
                // Strips the catalog's own name from the display name to get the volume name. For
                // example, "Unit 1 Listening" with catalog name "Unit 1" becomes "Listening". A
                // failure keeps the full name.
                volumeName = volumeName.replace(cg.getName(), "").trim();
            } catch (Exception e) {
                e.printStackTrace();
            }
            List<Questions> questionsList = qm.getQuestionsWihtoutSons(cg.getId(), volumeName);
            boolean listEmpty = CollectionUtil.isListEmpty(questionsList);
            if (listEmpty) {
                String tip = XhBaseApplication.getXhBaseApplication().getString(
                        com.xh.module_bookshelf.R.string.question_was_exception);
                CommonDialogUtils.showConfirmDialog(tip, "上报", true, false);
                return;
            }
            int counts = questionsList.size();
            for (int j = 0; j < counts; j++) {
                Questions question = questionsList.get(j);
                template = tlm.getTemplate(question.getQuestion().getQuestionUserType(),
                    question.getQuestion().getQuestionSystemType(), question);
                if (template == null) {
                    CommonDialogUtils.showConfirmDialog(
                        "用户题型: " + question.getName() + "\n"
                            + XhBaseApplication.getXhBaseApplication().getString(
                            R.string.template_cannot_none), "上报", true, false);
                    BuglyCrashReportUtils.uploadMessage(question, "该题型没有配置表");
                    return;
                }
                question.setBookType(categoryId);
                question.setLabel(appCategoryById.getCategoryName());
                question.setLowScore(score);
                // For system type 24, each son counts only if it has an answer or an answer list.
                // A son with no single answer whose first answer is keyboard input scores
                // blankScore per blank; any other counted son scores the template score. For
                // example, 3 keyboard blanks at 2 each plus one answered son worth 5 give 11.
                if (question.getQuestion().getQuestionSystemType() == 24) {
                    List<Questions> sons = question.getSons();
                    if (CollectionUtil.isListEmpty(sons)) {
                        // Sons are loaded on demand when the question arrives without them, so the
                        // scoring loop below has something to iterate.
                        qm.setMultipleSons(question);
                        sons = question.getSons();
                    }
                    for (Questions s : sons) {
                        if (!CollectionUtil.isListEmpty(s.getAnswerList()) || s.getAnswer() != null) {
                            if (s.getAnswer() == null
                                && s.getAnswerList().get(0).getInputType() == ExamProgressHelper.ANSWER_INPUT_KEYBOARD) {
                                totalScore = NumberUtil.add(s.getAnswerList().size() * template.getBlankScore(), totalScore);
                            } else {
                                totalScore = NumberUtil.add(template.getScore(), totalScore);
                            }
                        }
                    }
                } else {
                    // Other types score the template score times the son count, using at least 1.
                    // For example, a score of 5 with 3 sons adds 15, and with 0 sons adds 5.
                    totalScore = NumberUtil.add(
                        template.getScore() * Math.max(qm.getSonsSize(question.getQuestion().getId()), 1),
                        totalScore);
                }
                question.setMaxScore(template.getScore());
                if (taskid != null) {
                    question.setTaskId(taskid);
                }
            }
            initQuestions(questionsList);
        }
        initUi(totalScore);
    }

    /**
     * Homework setup: each volume is resolved locally when its first listed question id is present
     * in the catalog's questions. Otherwise all of that volume's ids are queued for network
     * fetching, and initUi runs only after the local pass, or after the last network response.
     */
    private void getNewParams() {
        int size = jobVolumeArrayList.size();
        ArrayList<String> needToNetIds = new ArrayList();
        for (int i = 0; i < size; i++) {
            JobVolume jobVolume = jobVolumeArrayList.get(i);
            String catalogId = jobVolume.getCatalogId();
            // The book id is taken from the homework detail until the first catalog supplies its
            // own book id via qm.
            if (TextUtils.isEmpty(bookId)) {
                bookId = homeWorkDetail.getBookId();
            }
            Catalogs catalogs = SubjectDBUtil.getCatalogService(bookId).getCatalogs(catalogId);
            Catalog cg = catalogs.getCatalog();
            if (qm == null) {
                bookId = cg.getBookId();
                qm = new QuestionModel(bookId, bookName);
            }
            String volumeName = catalogs.getName();
            try {
                volumeName = volumeName.replace(cg.getName(), "").trim();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A volume with no question ids is skipped with a toast, and the remaining volumes are
            // still processed.
            if (CollectionUtil.isListEmpty(jobVolume.getQuestionId())) {
                VToast.showShort("questionId为空");
                continue;
            }
            String questionId = (String) jobVolume.getQuestionId().get(0);
            List<Questions> questionsList = qm.getQuestionsWihtoutSons(jobVolume.getCatalogId(), volumeName);

            // When the catalog query gives nothing, the questions are looked up by the volume's
            // ids and appended to that same list.
            if (CollectionUtil.isListEmpty(questionsList)) {
                questionsList.addAll(qm.getQuestionListByIds(jobVolume.getQuestionId()));
            }
            // Book and catalog ids are stamped on each question so later steps, such as
            // getHomeWorkIndex, can find the catalog from a question.
            for (Questions q : questionsList) {
                q.setBookId(cg.getBookId());
                q.setCatalogId(cg.getId());
            }

            // Only the first question id of the volume is checked against the local list, and that
            // decides the route for the whole volume.
            boolean questionsHaveWrong = isQuestionsHaveWrong(questionId, questionsList);
            if (!questionsHaveWrong) {
                needToNetIds.addAll(jobVolume.getQuestionId());
            } else {
                // Sons are filled only for the first question of the list, with the multi-son
                // loader for type 24.
                int systemType = questionsList.get(0).getQuestion().getQuestionSystemType();
                if (systemType == 24) {
                    qm.setMultipleSons(questionsList.get(0));
                } else {
                    qm.setSons(questionsList.get(0));
                }
                //合并题目列表
                try {
                    total = initDoQuestionInfo(total, questionsList);
                } catch (Exception e) {
                    e.printStackTrace();
                    String msg = "题目初始化异常" + e.getMessage();
                    CommonDialogUtils.showConfirmDialog(msg, "确定", true, false);
                    return;
                }
            }
        }
        // Resets the cursor because requestQuestionList walks needToNetIds strictly one request
        // after another.
        if (!CollectionUtil.isListEmpty(needToNetIds)) {
            currentRequestIndex = 0;
            requestQuestionList(needToNetIds);
        } else {
            initUi(total);
        }
    }

    /**
     * 合并或赋值当前已存在的questions
     *
     * @param questionsList 题目列表
     */
    private float initDoQuestionInfo(float total, List<Questions> questionsList) {
        List<Questions> tempList = new ArrayList<>();
        // The loop runs over a copy of the list.
        tempList.addAll(questionsList);
        for (Questions q : tempList) {
            template = tlm.getTemplate(q.getQuestion().getQuestionUserType(),
                    q.getQuestion().getQuestionSystemType(), q);
            if (template == null) {
                CommonDialogUtils.showConfirmDialog(XhBaseApplication.getXhBaseApplication().getString(R.string.template_cannot_none),
                        "上报", true, false);
                continue;
            }
            boolean isReading = addScore(q, false);
            if (isReading) {
                continue;
            }
            q.setMaxScore(template.getScore());
            q.setTaskId(taskid);
            q.setLowScore(score);

            List<Questions> questionse = new ArrayList<>();
            questionse.add(q);
            questions.put(questions.size(), questionse);
        }
        if (mView != null) {
            mView.setTotalScore(total);
        }
        return total;
    }

    /**
     * 获取总分
     */
    public float getTotalScores() {
        Iterator<Map.Entry<Integer, List<Questions>>> iterator = questions.entrySet()
                .iterator();
        total = 0;
        AnswerService answerService = SubjectDBUtil.getAnswerService(bookId);
        while (iterator.hasNext()) {
            Map.Entry<Integer, List<Questions>> next = iterator.next();
            List<Questions> value = next.getValue();
            for (Questions q : value) {
                template = tlm.getTemplate(q.getQuestion().getQuestionUserType(),
                        q.getQuestion().getQuestionSystemType(), q);
                boolean listEmpty = CollectionUtil.isListEmpty(q.getSons());
                // Sons are loaded only when an answer service exists for the book; otherwise the
                // question is scored without them.
                if (listEmpty && answerService != null) {
                    qm.setMultipleSons(q);
                }
                addScore(q, true);
            }
        }
        return total;
    }

    /**
     * Adds one question's score to the total field using the current template. It returns true
     * only for a type 24 question with no sons, which adds nothing. With isAdd false it returns
     * false at once and changes nothing.
     */
    private boolean addScore(Questions q, boolean isAdd) {
        int systemType = q.getQuestion().getQuestionSystemType();
        if (!isAdd) {
            return false;
        }
        if (systemType == 24) {
            List<Questions> sons = q.getSons();
            if (CollectionUtil.isListEmpty(sons)) {
                return true;
            } else {
                for (Questions s : sons) {
                    if (CollectionUtil.isListEmpty(s.getAnswerList()) && s.getAnswer() == null) {
                        continue;
                    }
                    // Same rule as in getParams: keyboard blanks score blankScore each; any other
                    // son that has an answer or an answer list scores the full template score.
                    if (s.getAnswer() == null && s.getAnswerList().get(0).getInputType() == ExamProgressHelper.ANSWER_INPUT_KEYBOARD) {
                        total = NumberUtil.add(s.getAnswerList().size() * template.getBlankScore(), total);
                    } else {
                        total = NumberUtil.add(template.getScore(), total);
                    }
                }
            }
        } else {
            // Other types add the template score once when there are no sons, or the score times
            // the son count. For example, 4 sons at 5 add 20.
            if (CollectionUtil.isListEmpty(q.getSons())) {
                total = NumberUtil.add(template.getScore(), total);
            } else {
                total = NumberUtil.add(template.getScore() * q.getSons().size(), total);
            }
        }
        return false;
    }

    /**
     * 网络请求错题列表
     *
     * @param needToNetIds 有错的题目id
     */
    @SuppressWarnings("all")
    private void requestQuestionList(final ArrayList<String> needToNetIds) {
        if (CollectionUtil.isListEmpty(needToNetIds)) {
            return;
        }
        String id = needToNetIds.get(currentRequestIndex);
        Questions questions = QuestionFromNetModel.getInstance().createBigQuestion(homeWorkDetail, id);
        QuestionFromNetModel.getInstance().getQuestionFromNetById(questions, null, new BaseRequestCallBack<List<Questions>>() {

            @Override
            public void success(List<Questions> result) {
                ArrayList<Questions> questions = new ArrayList<>();
                int size = result.size();
                // Only the first element of the result is used, and it receives the first
                // element's sons when more than one item comes back.
                Questions q = result.get(0);
                if (size > 1) {
                    List<Questions> sons = result.get(0).getSons();
                    q.setSons(sons);
                } else {
                    q = result.get(0);
                }
                template = tlm.getTemplate(q.getQuestion().getQuestionUserType(),
                        q.getQuestion().getQuestionSystemType(), q);
                // Without a template the question is still passed on without a max score, and
                // initDoQuestionInfo then shows the report dialog and leaves it out of the map.
                if (template != null) {
                    q.setMaxScore(template.getScore());
                }
                q.setBookType(homeWorkDetail.getBookType());
                q.setTaskId(taskid);
                q.setLowScore(score);
                questions.add(q);
                initDoQuestionInfo(total, questions);
                currentRequestIndex++;
                if (currentRequestIndex < needToNetIds.size()) {
                    requestQuestionList(needToNetIds);
                } else {
                    initUi(total);
                }
            }
        });
    }

    /**
     * 判断题目列表中是否有该id的题目
     *
     * @param id        要查找的id
     * @param volumeName 题目列表
     * @return true为列表中有该id
     */
    private boolean isQuestionsHaveWrong(String id, List<Questions> volumeName) {
        boolean isWrong = false;
        for (Questions q : volumeName) {
            if (id.equals(q.getQuestion().getId())) {
                isWrong = true;
            }
        }
        return isWrong;
    }


    /**
     * Fills the view. The incoming total is replaced by a fresh recount from getTotalScores, which
     * is stored under the catalog id in self-training or under the task id in homework mode.
     */
    private void initUi(float totalScore) {
        String label = "";
        boolean isRequest = false;
        if (taskid == null || "".equals(taskid)) {
            label = "自练模式下练习成绩达到" + score + "%，才能上传数据";

            // Self-training keys the stored score and the transcript request by the first catalog,
            // so ts must hold at least one catalog here.
            catalogId = ts.get(0).getCatalog().getId();

            service = DBUtil.getQuestionMsgService();
            try {
                // With an empty question map this lookup throws, and the page is closed instead of
                // shown.
                qid = questions.get(0).get(0).getQuestion().getId();
            } catch (Exception e) {
                e.printStackTrace();
                ((Activity) mView).finish();
                return;
            }
            msg = service.getQuestionMsg(bookId, qid);
            isRequest = true;
        } else {
            label = "本次作业共" + questions.size() + "题";
        }
        totalScore = getTotalScores();
        TaskScoreUtil.putTotalScore(StringUtil.isEmpty(taskid) ? catalogId : taskid, totalScore);
        if (mView != null) {
            mView.setView(name, totalScore + "", label, isRequest);
        }
        if (isRequest) {
            requset();
        }
    }

    /**
     * 判断是否为自练
     *
     * @return 返回true时为自练，false为作业
     */
    public boolean isSelf() {
        // True for a null or empty task id.
        return !TextUtils.isEmpty(taskid) ? false : true;
    }

    private void initQuestions(List<Questions> list) {
        for (int i = 0; i < list.size(); i++) {
            List<Questions> questionse = new ArrayList<>();
            questionse.add(list.get(i));
            // Appends after the groups already present, so questions from later catalogs follow
            // earlier ones.
            questions.put(questions.size(), questionse); // 追加到最后
        }
    }

    /**
     * 获取最新测评结果
     */
    private void requset() {
        // Skips the request when the network check reports an error; the view then keeps whatever
        // score it already has.
        if (NetCheckTipUtil.neterro((Context) mView)) {
            return;
        }
        AppUtils.showProgress("", "true");
        // The response lands in back, which caches the result in msg and transcript.
        GetLastTranscript.lastTranscript(bookId, catalogId, back);
    }

    /**
     * 是否还没有测评结果
     */
    public boolean transcript() {
        return transcript == null;
    }

    @Override
    public void next() {
        if (CollectionUtil.isMapEmpty(questions)) {
            String tip = XhBaseApplication.getXhBaseApplication().getString(
                    com.xh.module_bookshelf.R.string.question_was_exception);
            CommonDialogUtils.showConfirmDialog(tip, "上报", true, false);
            return;
        }
        MemoryCache.getInstance().saveQuestion(questions);
        toNextInitData();
    }

    /**
     * Launches the first group directly, choosing the activity by system type. Type 24 has no case
     * here, so it falls through to the default reading activity.
     */
    private void oldNext() {
        Log.e("time_test", System.currentTimeMillis() + "");
        boolean isEmpty = CollectionUtil.isMapEmpty(questions);
        if (isEmpty) {
            String tip = XhBaseApplication.getXhBaseApplication().getString(
                    com.xh.module_bookshelf.R.string.question_was_exception);
            CommonDialogUtils.showConfirmDialog(tip, "上报", true, false);
            return;
        }
        List<Questions> questionsList = questions.get(0);
        if (questionsList == null || questionsList.size() == 0
                || questionsList.get(0).getQuestion() == null) {
            String tip = XhBaseApplication.getXhBaseApplication().getString(
                    com.xh.module_bookshelf.R.string.question_was_exception);
            CommonDialogUtils.showConfirmDialog(tip, "上报", true, false);
            return;
        }
        Intent intent;
        switch (questionsList.get(0).getQuestion().getQuestionSystemType()) {
            case 14:
                intent = new Intent((Context) mView, ListenQuestionActivity.class);
                break;
            case 15:
                intent = new Intent((Context) mView, ReadQuestionActivity.class);
                break;
            case 16:
                intent = new Intent((Context) mView, SenceActivity.class);
                break;
            case 17:
                intent = new Intent((Context) mView, DialogueOrMonologueActivity.class);
                break;// 朗读对话独白
            default:
                intent = new Intent((Context) mView, ReadQuestionActivity.class);
        }
        intent.putExtra(Params.bookId, bookId);
        intent.putExtra(Params.position, 0);
        intent.putExtra(Params.name, name);
        intent.putExtra(Params.homeworkDetailId, homeworkDetailId);
        intent.putExtra(Params.homeworkDetail, homeWorkDetail);
        MemoryCache.getInstance().saveQuestion(questions);
        ((Activity) mView).startActivity(intent);
    }


    /**
     * Opens the question group at index in the activity for its type, or the report page when
     * index is past the end. For example, with 3 groups, index 3 gives 3+1 > 3 and opens the
     * report. It marks the homework task with state 1, records the book's operate time, and closes
     * this page.
     */
    public void next(int index) {
        try {
            Log.e("time_test", System.currentTimeMillis() + "  查询时间1");
            if (homeWorkDetail != null) {
                TaskStateHelper.updateTaskState(homeWorkDetail.getTaskId(), 1); // 更新指定作业状态
            }

            // Resolves a missing book id from the homework detail, or in self-training from the
            // first question, which must exist.
            if (TextUtils.isEmpty(bookId) && homeWorkDetail != null) { // 从作业点进来
                bookId = homeWorkDetail.getBookId();
            } else if (TextUtils.isEmpty(bookId) && homeWorkDetail == null) { // 从自练点击进来
                if (!CollectionUtil.isMapEmpty(questions) && !CollectionUtil.isListEmpty(questions.get(0))
                        && questions.get(0).get(0) != null) { // questions必须要有一个实体
                    bookId = questions.get(0).get(0).getBookId();
                }
            }

            // An index at or beyond the group count means every group was reached.
            if (index + 1 > questions.size()) {
                next(SeniorReportActivity.class);
                return;
            }
            List<Questions> questionsList = questions.get(index);
            if (questionsList == null || questionsList.size() == 0
                    || questionsList.get(0).getQuestion() == null) {
                String tip = XhBaseApplication.getXhBaseApplication().getString(
                        com.xh.module_bookshelf.R.string.question_was_exception);
                CommonDialogUtils.showConfirmDialog(tip, "上报", true, false);
                return;
            }

            Intent intent;
            int systemType = questionsList.get(0).getQuestion().getQuestionSystemType();
            switch (systemType) {
                case 24:
                    intent = new Intent((Context) mView, ReadFillInBanksActivity.class);
                    break;// 填空
                case 14:
                    intent = new Intent((Context) mView, ListenQuestionActivity.class);
                    break;
                case 15:
                    intent = new Intent((Context) mView, ReadQuestionActivity.class);
                    break;
                case 16:
                    intent = new Intent((Context) mView, SenceActivity.class);
                    break;
                case 17:
                    intent = new Intent((Context) mView, DialogueOrMonologueActivity.class);
                    break;// 朗读对话独白
                default:
                    intent = new Intent((Context) mView, ReadQuestionActivity.class);
            }
            Log.e("time_test", System.currentTimeMillis() + "  查询时间2");
            intent.putExtra(Params.bookId, bookId);
            intent.putExtra(Params.position, index);
            intent.putExtra(Params.name, name);
            intent.putExtra(Params.homeworkDetailId, homeworkDetailId);
            intent.putExtra(Params.homeworkDetail, homeWorkDetail);
            String eventLabel = "点击开始做作业:任务id=" + taskid + ",任务名称=" + name;
            UserEventUtil.customEvent(eventLabel);
            // Start, operate-time update and finish happen only when the view is an Activity; any
            // exception in this method is only printed, and the page stays open.
            if (mView instanceof Activity) {
                Log.e("time_test", System.currentTimeMillis() + "  查询时间3");
                ((Activity) mView).startActivity(intent);
                Log.e("time_test", System.currentTimeMillis() + "  查询时间4");
                com.xh.module_bookshelf.db.DBUtil.getBookExtendPropertyService().updateOperateTime(bookId, System.currentTimeMillis());
                ((Activity) mView).finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the given activity with the book, names and homework details, plus the fetched
     * transcript, which may be null, and closes this page.
     */
    public void next(Class activity) {
        if (mView instanceof Activity) {
            Intent intent = new Intent((Activity) mView, activity);
            intent.putExtra(Params.bookId, bookId);
            intent.putExtra(Params.name, name);
            intent.putExtra(Params.bookName, bookName);
            intent.putExtra(Params.homeworkDetailId, homeworkDetailId);
            intent.putExtra(Params.homeworkDetail, homeWorkDetail);
            intent.putExtra(Params.bean, transcript);
            ((Activity) mView).startActivity(intent);
            ((Activity) mView).finish();
        }
    }

    public void toNextInitData() {
        next(getHomeWorkIndex());
    }

    /**
     * Reads the saved progress index from the local database, keyed by the homework task id or, in
     * self-training, by the first question's catalog id. It defaults to 0 when nothing is stored,
     * and it requires a non-empty map in self-training.
     */
    public int getHomeWorkIndex() {
        String taskId = "";
        if (homeWorkDetail != null && !TextUtils.isEmpty(homeWorkDetail.getTaskId())) {
            taskId = homeWorkDetail.getTaskId(); // 作业
        } else {
            taskId = questions.get(Integer.valueOf(0)).get(0).getCatalogId(); // 自练
        }
        List<HomeWorkIndex> list = DBUtil.getHomeWorkIndexService().queryBuilder().where(HomeWorkIndexDao.Properties.Id.eq(taskId)).list();
        if (!CollectionUtil.isListEmpty(list)) {
            return list.get(0).getIndex();
        }
        return 0;
    }
}
