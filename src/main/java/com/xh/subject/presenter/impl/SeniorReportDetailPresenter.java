/*
 * Shows a finished English report. It takes a transcript from the launching intent or loads it by
 * task id, asks the server whether answers may be shown, and fetches any question the local book
 * data lacks, one request at a time. The transcript's works are then grouped by section index and
 * turned, on a computation thread, into one view per section; the list reaches the screen through
 * initFinish. Playback state is shared between the play(View) button (path and v), item views that
 * register an IPlayOver (ip and playPath), and a 200 ms polling runnable that reports percent
 * progress until the stop flag is set. Stem and dialog audio go through MediaWraper, and
 * lastPlayAudioView keeps one selected audio view at a time.
 */
package com.xh.subject.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.xh.library.data.entity.Template;
import com.xh.module_base.bean.ErrorInfo;
import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.module_base.bean.JobVolume;
import com.xh.module_base.constants.SubjectEnum;
import com.xh.module_base.help.MessageHelper;
import com.xh.module_base.help.TaskStateHelper;
import com.xh.module_base.http.BaseRequestCallBack;
import com.xh.module_base.http.HttpCallBack;
import com.xh.module_base.service.PlayerCallback;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CollectionUtil;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.util.ErrorInfoUtil;
import com.xh.module_base.util.NumberUtil;
import com.xh.module_base.util.UserEventUtil;
import com.xh.module_base.widget.CommonDialogUtils;
import com.xh.module_bookshelf.book.model.bean.Catalogs;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.book.model.impl.CatalogModel;
import com.xh.module_bookshelf.book.model.impl.QuestionModel;
import com.xh.module_bookshelf.common.Params;
import com.xh.module_bookshelf.dao.IPlay;
import com.xh.module_bookshelf.dao.PlayAudio;
import com.xh.module_bookshelf.db.SubjectDBUtil;
import com.xh.module_bookshelf.db.local.Answer;
import com.xh.module_bookshelf.db.service.AnswerService;
import com.xh.module_bookshelf.utils.FileUtil;
import com.xh.module_bookshelf.utils.MediaManager;
import com.xh.module_bookshelf.utils.VToast;
import com.xh.module_bookshelf.widget.Duihua;
import com.xh.module_bookshelf.widget.FillInBankReadView;
import com.xh.module_bookshelf.widget.NetCheckTipUtil;
import com.xh.module_bookshelf.widget.ViewRead;
import com.xh.module_bookshelf.widget.ViewSelect;
import com.xh.module_bookshelf.widget.ViewSence;
import com.xh.module_bookshelf.widget.ViewSpeak;
import com.xh.module_seaworld.common.services.MediaWraper;
import com.xh.subject.R;
import com.xh.subject.bean.local.Transcript;
import com.xh.subject.helper.ExamProgressHelper;
import com.xh.subject.model.QuestionFromNetModel;
import com.xh.subject.model.TemplateModel;
import com.xh.subject.model.bean.ViewModel;
import com.xh.subject.net.DownloadUtil;
import com.xh.subject.net.GetAnswerShowStateFromNet;
import com.xh.subject.net.GetTranscript;
import com.xh.subject.net.bean.Work;
import com.xh.subject.net.requestbean.AnswerShowStateResponse;
import com.xh.subject.net.requestbean.RequestCatalogShowAnswer;
import com.xh.subject.presenter.ISeniorReportDetailPre;
import com.xh.subject.view.ISeniorReportDetailAct;
import com.xh.view.TipDialogHelper;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHLog;
import com.xh.xhcore.common.util.XHStringUtil;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the screen's presenter, as MediaManager's state listener through prepared, complete and
 * error, and as the IPlay service that question views call to play, pause and seek recorded audio.
 */
public class SeniorReportDetailPresenter extends XhBasePresenter<ISeniorReportDetailAct> implements ISeniorReportDetailPre, MediaManager.IPlayMediaState, IPlay {

    /**
     * Path that playLocal last loaded into mm; together with ip it tells a resume of the same clip
     * apart from a new clip.
     */
    private String playPath;

    /**
     * Created in initIsShowAnswer and read in the type 24 branch of the section build, so it
     * always exists before that build runs.
     */
    private TemplateModel templateModel;

    /**
     * Single player shared by the play(View) button and all item views; it is created in init, so
     * the playback methods expect init to have run.
     */
    private MediaManager mm;
    /**
     * path is the audio for the play(View) button, set while sections are built, so the last
     * section that sets it wins; dpath is the download folder where remote audio is cached under
     * its file name.
     */
    private String path, dpath;
    /**
     * View passed to play(View) once its playback starts; while it is non-null, play(View) pauses
     * or resumes instead of loading again.
     */
    private View v;
    /**
     * Taken from the intent, or built in getQuestionFromNet from the first work when absent;
     * onResume also reads its handed-in time.
     */
    private HomeWorkDetail homeWorkDetail;

    /**
     * Last transcript passed to parse; evaluateLevel reads its score for the lower grade tests.
     */
    private Transcript transcript;
    private String taskId;
    private String name;
    /**
     * Sum of question scores added by the add view builders; getQuestionFromNet passes its current
     * value to setLowScore on fetched questions.
     */
    private float score;
    /**
     * Pass line from the intent, 30 when absent, used as lowGrade in evaluateLevel.
     */
    private int lowScore;
    /**
     * Running sum of section max scores over the whole build, passed to setView after each
     * section, so each call sees the total up to and including that section.
     */
    @Deprecated
    private float total = 0;
    private CatalogModel cm;
    /**
     * True when mm was paused by onPause or pause(IPlayOver) and may resume; onResume and
     * setProgress restart playback only when it is set.
     */
    private boolean isPlay = false;
    /**
     * Works grouped by section index; entries are appended, so each initReportInfo call adds to
     * the lists already held.
     */
    private Map<Integer, List<Work>> maps = new HashMap<>();
    private QuestionModel qm;
    private String bookId;
    private String bookName;
    private String mediaPath;

    /**
     * The item listener that currently owns mm; it gets over or fail when its playback ends or is
     * replaced.
     */
    private IPlay.IPlayOver ip;
    /**
     * Ends the mmRun loop; every path that stops or pauses mm sets it, so a poll already running
     * does not reschedule itself.
     */
    private boolean stop = false;

    /**
     * Set in parse from the server response, true only when its data is 1, and passed to every
     * question view built afterwards.
     */
    boolean isShowAnswer = false;
    /**
     * Callback for loading the transcript by task id; success hands it to parse, failure is
     * reported on the UI thread.
     */
    private HttpCallBack<Transcript> back = new HttpCallBack<Transcript>() {

        @Override
        public void netSuccess(Transcript data) {
            // mView is null once the screen is gone, so a result arriving after that is dropped.
            if (mView == null)
                return;
            if (data != null && mView != null) {
                parse(data);
            }

        }

        @Override
        public void netFailure(final int code, final String msge, final Object o, final String updateInfo) {
            if (mView == null)
                return;
            ((Activity) mView).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //更新信息
                    if (!ErrorInfoUtil.handleErrorInfo(updateInfo, new ErrorInfoUtil.Callback() {
                        @Override
                        public void onHandle(ErrorInfo errorInfo) {
                            // With no parsed error info nothing is shown, yet the update info
                            // still counts as handled when handleErrorInfo returns true.
                            if (mView == null || errorInfo == null) {
                                return;
                            }
                            VToast.showShort(errorInfo.getMsg());
                        }
                    })) {
                        // 其他信息弹对话框
                        if (!TipDialogHelper.showTipDialog((Activity) mView, code, "", "", new TipDialogHelper.OnDismissListener() {
                            @Override
                            public void onPositiveDismiss(boolean doNotShowAgain) {
                            }

                            @Override
                            public void onNegativeDismiss() {
                            }
                        })) {
                            VToast.showError(code, msge);
                        }
                    }
                }
            });
        }
    };
    /**
     * Answer store for the transcript's book, opened in initIsShowAnswer and read when type 24
     * sons lack answers.
     */
    AnswerService answerService = null;

    /**
     * Starts the report build: MediaWraper gets a completion listener that deselects the last
     * audio view, a progress indicator is shown, and the answer visibility state is requested
     * before initIsShowAnswer continues. A failed state request ends the chain here and nothing is
     * built.
     */
    private void parse(Transcript data) {
        // A new listener is registered on each parse call, so repeated calls add one listener
        // each.
        MediaWraper.addListener(new PlayerCallback() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                super.onCompletion(mp);
                //动画恢复
                if (lastPlayAudioView != null) {
                    lastPlayAudioView.setSelected(false);
                }
            }
        });
        AppUtils.showProgress();
        if (data == null || mView == null)
            return;
        transcript = data;//赋值
        RequestCatalogShowAnswer request = null;
        if (data != null) {
            // Without a task id the request names the first work's catalog, the book and English;
            // with one, only the task id is sent and the request stays null.
            if (TextUtils.isEmpty(data.getTaskId())) {
                request = new RequestCatalogShowAnswer();
                List<String> catalogIds = new ArrayList<>();
                if (!CollectionUtil.isListEmpty(data.getHomework())){
                    catalogIds.add(data.getHomework().get(0).getCatalogId());
                }
                request.setCatalogIds(catalogIds);
                request.setBookId(data.getBookId());
                request.setSubjects(SubjectEnum.ENGLISH.value);
            }
            // Nothing else starts the section build, so the server answer must arrive before any
            // question view exists.
            GetAnswerShowStateFromNet.isShowAnswer(TextUtils.isEmpty(data.getTaskId()) ? "" : data.getTaskId(), request, new HttpCallBack<AnswerShowStateResponse>() {
                @Override
                public void netSuccess(AnswerShowStateResponse response) {
                    if (response != null) {
                        isShowAnswer = response.getData() == 1 ? true : false;
                    }
                    initIsShowAnswer(data);
                }

                @Override
                public void netFailure(int errorNo, String strMsg, Object err, String updateInfo) {
                }
            });
        } else {//不存在
            CustomToastUtil.showErrorToast("不存在任何题目，请退出重进...");
            return;
        }
    }

    /**
     * Finds works whose question is missing in the local book data. A top-level work, parent id
     * "0", adds its own question id; a child adds its parent id once, since the parent is fetched
     * with its sons. Works A on top and B1, B2 under parent B, all missing, give [A, B]. An empty
     * list builds the report at once; otherwise it is built after the last fetch.
     */
    private void initIsShowAnswer(Transcript t) {
        templateModel = new TemplateModel();
        answerService = SubjectDBUtil.getAnswerService(t.getBookId());
        /* 组装主观题目的错题本，如果本地无题，则需要联网请求*/
        List<String> wrongQuestionsId = new ArrayList<>();
        // Start time, used only by the elapsed-time log in initReportInfo.
        long start = System.currentTimeMillis();
        List<Work> homeworkList = t.getHomework();
        for (Work work : homeworkList) {
            String catalogId = work.getCatalogId();
            String wrongQuestionId = work.getQuestionId();
            List<Questions> listTmp = qm.getQuestions(catalogId, "", wrongQuestionId);
            if (CollectionUtil.isListEmpty(listTmp)) {
                if ("0".equals(work.getParentId())) {
                    wrongQuestionsId.add(wrongQuestionId);
                } else {
                    // Only parent ids are checked for duplicates; top-level ids are added as they
                    // come.
                    if (wrongQuestionsId.indexOf(work.getParentId())==-1) {
                        wrongQuestionsId.add(work.getParentId());
                    }
                }
            }
        }
        if (!CollectionUtil.isListEmpty(wrongQuestionsId)) {
            getQuestionFromNet(t, start, homeworkList, wrongQuestionsId);
        } else {
            initReportInfo(t, start, homeworkList);
        }
    }

    /**
     * Position in wrongQuestionsId of the next question to fetch; each success callback advances
     * it.
     */
    int currentRequestIndex = 0;

    /**
     * Fetches one missing question per call and calls itself from the success callback, so
     * requests run one after another and initReportInfo runs only after the last one succeeds. The
     * homework detail that describes the request is built from the first work when none came with
     * the intent.
     */
    private void getQuestionFromNet(Transcript t, long start, List<Work> homeworkList, List<String> wrongQuestionsId) {
        final String wrongQuestionId = wrongQuestionsId.get(currentRequestIndex);
        if (homeWorkDetail == null) {
            homeWorkDetail = new HomeWorkDetail();
            ArrayList<JobVolume> jobVolumes = new ArrayList<>();
            JobVolume jobVolume = new JobVolume();
            jobVolume.setBookId(t.getBookId());
            if (!CollectionUtil.isListEmpty(t.getHomework())){
                jobVolume.setCatalogId(t.getHomework().get(0).getCatalogId());
                List<String> questionID = new ArrayList<>();
                Work work = t.getHomework().get(0);
                if ("0".equals(work.getParentId()))
                    questionID.add(work.getQuestionId());
                else
                    questionID.add(work.getParentId());
                jobVolume.setQuestionId(questionID);
            }
            jobVolumes.add(jobVolume);
            homeWorkDetail.setJobVolume(jobVolumes);
        }
        Questions questions = QuestionFromNetModel.getInstance().createBigQuestion(homeWorkDetail, wrongQuestionId);
        QuestionFromNetModel.getInstance().getQuestionFromNetById(questions, null,
                new BaseRequestCallBack<List<Questions>>() {
                    @Override
                    public void success(List<Questions> data) {
                        List<Questions> questionLists = new ArrayList<>();
                        Questions mainQuestion = null;
                        // The first returned item becomes the main question and the rest its sons;
                        // three items give one parent with two sons, and a single item is used as
                        // it is.
                        if (data.size() > 1) {// 需要组装
                            mainQuestion = data.remove(0);
                            mainQuestion.setSons(data);
                        } else {//只有一道题,直接获取
                            mainQuestion = data.get(0);
                        }
                        // score rises only in the view builders, which run after all fetches, so
                        // on a first build this passes 0.
                        mainQuestion.setLowScore(score);
                        questionLists.add(mainQuestion);

                        currentRequestIndex++;
                        if (currentRequestIndex < wrongQuestionsId.size())
                            getQuestionFromNet(t, start, homeworkList, wrongQuestionsId);
                        else {
                            initReportInfo(t, start, homeworkList);//初始化信息
                        }
                    }
                });

    }

    /**
     * Sets title and score, groups works by section index, then builds one ViewModel per section
     * in index order. For each section the first work names the catalog and question, each
     * question receives the scores, text and audio of its matching works, and the first question's
     * type picks the view builder. Sections with no works or no question are skipped.
     */
    private void initReportInfo(final Transcript t, final long start, final List<Work> homeworkList) {
        if (mView != null) {
            // The total score is rounded half up to one decimal, so 87.25 is shown as 87.3.
            mView.setTitle(t == null ? name : name + "(共" + (BigDecimal.valueOf(t.getTotalScore()).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue()) + "分)");
            int level = evaluateLevel(t == null ? 0 : t.getScore(), t == null ? 1 : t.getTotalScore(), lowScore);
            mView.setScore(t == null ? "" : String.valueOf(NumberUtil.decimal1(t.getScore())), level);
        }
        if (homeworkList != null) {
            for (Work work : homeworkList) {
                // Works with the same index share one list in transcript order, e.g. indexes 0, 0,
                // 1 give two sections of two and one works.
                if (!maps.containsKey(work.getIndex())) {
                    List<Work> ws = new ArrayList<>();
                    ws.add(work);
                    maps.put(work.getIndex(), ws);
                } else {
                    List<Work> ws = maps.get(work.getIndex());
                    ws.add(work);
                    maps.put(work.getIndex(), ws);
                }
            }
            Log.v("aaaa", (System.currentTimeMillis() - start) + "--------end1");
            if (mView == null)
                return;

            // The map is emitted as one item, and the whole section build runs on the computation
            // scheduler. Only the resulting list, or a build error, is delivered on the main thread.
            Flowable.fromArray(maps).map(
                    workMap -> {
                        List<ViewModel> vms = new ArrayList<>();
                        int size = workMap.size();
                        for (int i = 0; i < size; i++) {
                            ViewModel v = new ViewModel();
                            // Only indexes 0 to size minus 1 are read, so a section whose index
                            // falls outside that range is not built.
                            List<Work> works = maps.get(i);
                            if (works == null || works.size() == 0)
                                continue;
                            String catalog = works.get(0).getCatalogId();
                            Catalogs catalogs = cm.getCatalogs(catalog);
                            String catalogsName = "";
                            if (catalogs != null) {
                                catalogsName = catalogs.getName();
                            }
                            List<Questions> questions = qm.getQuestions(works.get(0).getCatalogId(), catalogsName, works.get(0).getQuestionId());
                            // When the book data has no match, the question read through
                            // getQuestionFromDB is used, by question id for a top-level work or by
                            // parent id for a child.
                            if (CollectionUtil.isListEmpty(questions)) {
                                if ("0".equals(works.get(0).getParentId())) {
                                    questions.add(QuestionFromNetModel.getInstance().getQuestionFromDB(works.get(0).getQuestionId()));
                                } else {
                                    questions.add(QuestionFromNetModel.getInstance().getQuestionFromDB(works.get(0).getParentId()));
                                }
                            }
                            // A null from that read leaves a null first item, which skips the
                            // section here.
                            if (questions == null || questions.size() == 0 || questions.get(0) == null) {
                                continue;
                            }
                            // The first question's user type decides the builder for the whole
                            // section in the switch below.
                            int des = questions.get(0).getQuestion().getQuestionUserType();
                            for (Questions question : questions) {
                                // System types 14, 16, 17 and 24 are treated as parents whose sons
                                // carry the answers; missing sons are loaded by the parent's id,
                                // and a parent still without sons adds nothing to the total.
                                if (14 == question.getQuestion().getQuestionSystemType() ||
                                        16 == question.getQuestion().getQuestionSystemType() ||
                                        24 == question.getQuestion().getQuestionSystemType() || 17 == question.getQuestion().getQuestionSystemType()) {
                                    List<Questions> lists = question.getSons();
                                    if (CollectionUtil.isListEmpty(lists)) {
                                        lists = QuestionFromNetModel.getInstance().getQuestionSons(question.getQuestion().getId());
                                        question.setSons(lists);
                                    }
                                    if (lists == null || lists.size() == 0)
                                        continue;

                                    // Each son takes the first work with its id. The parent's max
                                    // score is that work's total times the son count, e.g. 2
                                    // points and 5 sons give 10, and its score is the last matched
                                    // son's.
                                    for (Questions qs : lists) {
                                        for (int j = 0; j < works.size(); j++) {
                                            Work work = works.get(j);
                                            if (!qs.getQuestion().getId().equals(work.getQuestionId())) {
                                                continue;
                                            }
                                            qs.setText(work.getTextContent());
                                            if (TextUtils.isEmpty(qs.getCatalogId())) {
                                                qs.setCatalogId(work.getCatalogId());
                                            }
                                            qs.setPath(work.getAudioFile());
                                            qs.setMaxScore(work.getTotalScore());
                                            qs.setQuestionScore(work.getScore());
                                            question.setMaxScore(work.getTotalScore() * lists.size());
                                            question.setQuestionScore(work.getScore());
                                            question.setBookId(bookId);
                                            qs.setBookId(bookId);
                                            // The matched work leaves the section list so it
                                            // cannot match again, and the break stops the loop
                                            // over the now shorter list.
                                            works.remove(work);
                                            break;
                                        }
                                    }

                                    // For type 24 the max scores come from the template: a son
                                    // with keyboard answers counts the blank score once per
                                    // answer, any other son counts the template score. A blank
                                    // score of 2 with three keyboard answers adds 6 to total,
                                    // while that son's max score is set to 2.
                                    if (question.getQuestion().getQuestionSystemType() == 24) {
                                        Template template = templateModel.getTemplate(question.getQuestion().getQuestionUserType(), question.getQuestion().getQuestionSystemType());
                                        for (Questions questions1 : question.getSons()) {
                                            // A son without answers takes them from the store:
                                            // several become its answer list, exactly one becomes
                                            // its single answer, none leaves it unchanged.
                                            if (CollectionUtil.isListEmpty(questions1.getAnswerList()) && questions1.getAnswer() == null) {
                                                List<Answer> answerList = answerService.getMultipleAnswer(questions1.getQuestion().getId());
                                                if (!CollectionUtil.isListEmpty(answerList) && answerList.size() > 1) {
                                                    questions1.setAnswerList(answerList);
                                                } else if (!CollectionUtil.isListEmpty(answerList) && answerList.size() == 1) {
                                                    questions1.setAnswer(answerList.get(0));
                                                }
                                            }
                                            if (!CollectionUtil.isListEmpty(questions1.getAnswerList()) && questions1.getAnswerList().get(0).getInputType() == ExamProgressHelper.ANSWER_INPUT_KEYBOARD) {//有下划线
                                                total = NumberUtil.add(template.getBlankScore() * questions1.getAnswerList().size(), total);
                                                questions1.setMaxScore(template.getBlankScore());
                                            } else {
                                                total = NumberUtil.add(template.getScore(), total);
                                                questions1.setMaxScore(template.getScore());
                                            }
                                        }
                                    } else {
                                        total = NumberUtil.add(question.getMaxScore(), total);
                                    }
                                } else {
                                    // A plain question takes the first work still in the section's
                                    // list.
                                    Work work = works.get(0);
                                    question.setBookId(bookId);
                                    question.setQuestionScore(work.getScore());
                                    question.setMaxScore(work.getTotalScore());
                                    if (TextUtils.isEmpty(question.getCatalogId())) {
                                        question.setCatalogId(work.getCatalogId());
                                    }
                                    question.setText(work.getTextContent());
                                    question.setPath(work.getAudioFile());
                                    total = NumberUtil.add(question.getMaxScore(), total);
                                }
                            }
                            // Each case sets path, tells the screen whether the play(View) button
                            // has audio along with the running total, and picks the builder; user
                            // types not listed fall back to the system type below.
                            switch (des) {
                                // User types 1401 to 1405 all build one select view over every
                                // question of the section.
                                case 1401:// 听力
                                    path = null;
                                    mView.setView(false, total);
                                    v.setView(addListen(questions));
                                    break;
                                case 1402:
                                    path = null;
                                    mView.setView(false, total);
                                    v.setView(addListen(questions));
                                    break;
                                case 1404:
                                    path = null;
                                    mView.setView(false, total);
                                    v.setView(addListen(questions));
                                    break;
                                case 1405:
                                    path = null;
                                    mView.setView(false, total);
                                    v.setView(addListen(questions));
                                    break;

                                case 1403:
                                    path = null;
                                    mView.setView(false, total);
                                    v.setView(addListen(questions));
                                    break;
                                case 1501://朗读
                                    // size is the section count, which is at least 1 inside this
                                    // loop, so the first question's audio becomes path.
                                    if (size >= 1) {
                                        path = questions.get(0).getPath();
                                        mView.setView(true, total);
                                    } else {
                                        path = null;
                                        mView.setView(false, total);
                                    }
                                    v.setView(addRead(questions.get(0)));
                                    break;
                                case 1502:
                                    // Here path is set only when the report has exactly one
                                    // section; with two or more it is cleared.
                                    if (size == 1) {
                                        path = questions.get(0).getPath();
                                        mView.setView(true, total);
                                    } else {
                                        path = null;
                                        mView.setView(false, total);
                                    }
                                    v.setView(addSpeak(questions.get(0)));
                                    break;
                                case 1503:
                                    if (size == 1) {
                                        path = questions.get(0).getPath();
                                        mView.setView(true, total);
                                    } else {
                                        path = null;
                                        mView.setView(false, total);
                                    }
                                    v.setView(addSpeak(questions.get(0)));
                                    break;
                                case 1601:// 情景
                                    path = null;
                                    mView.setView(false, total);
                                    v.setView(addSence(questions.get(0)));
                                    break;
                                case 1701:
                                    path = null;
                                    mView.setView(false, total);
                                    v.setView(addDuihua(questions));
                                    break;
                                case 1702:
                                    path = null;
                                    mView.setView(false, total);
                                    v.setView(addDuihua(questions));
                                    break;
                                default://一般题型
                                    int systemType = questions.get(0).getQuestion().getQuestionSystemType();
                                    // A system type not listed leaves this ViewModel without a
                                    // view, yet it is still added to the list.
                                    switch (systemType) {
                                        case 14:
                                            path = null;
                                            mView.setView(false, total);
                                            v.setView(addListen(questions));
                                            break;
                                        case 15:
                                            // maps holds at least one section here, so, as in case
                                            // 1501, the first question's audio becomes path.
                                            if (maps.size() >= 1) {
                                                path = questions.get(0).getPath();
                                                mView.setView(true, total);
                                            } else {
                                                path = null;
                                                mView.setView(false, total);
                                            }
                                            v.setView(addRead(questions.get(0)));
                                            break;
                                        case 16:
                                            path = null;
                                            mView.setView(false, total);
                                            v.setView(addSence(questions.get(0)));
                                            break;
                                        case 24://综合填空
                                            path = null;
                                            mView.setView(false, total);
                                            // The section index is passed on to the fill-in view.
                                            v.setView(addFillInBankAndRetell(questions.get(0), i));
                                            break;
                                        case 17:
                                            path = null;
                                            mView.setView(false, total);
                                            v.setView(addDuihua(questions));
                                            break;
                                    }
                                    break;
                            }
                            vms.add(v);
                        }
                        return vms;
                    })
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            result -> {
                                // The list reaches the screen only while it is attached; the error
                                // branch only logs and hides the progress indicator that parse
                                // showed.
                                if (mView != null) {
                                    mView.initFinish(result);
                                }
                            },
                            e -> {
                                LogUtils.e(e.getMessage());
                                AppUtils.hideProgress();
                            });
        }
    }

    /**
     * Picks a grade image from four levels derived from the pass line. base is lowGrade times
     * total over 400, to three decimals; excellent is base plus 75% of total, good is 50% of total
     * plus twice base, pass is four times base. With lowGrade 30 and total 100: base 7.5,
     * excellent 82.5, good 65, pass 30, so 70 gives the great image. Only the top test uses the
     * score argument; the others read the transcript field.
     */
    private int evaluateLevel(float score, float totalScore, int lowGrade) {
        float baseScore = NumberUtil.div((lowGrade * totalScore), 400.0, 3);// 保留3位小数
        // 优秀分
        float excellentScore = (float) (baseScore + (0.75 * totalScore));
        // 良好分
        float goodScore = (float) ((0.5 * totalScore) + (2.0F * baseScore));
        // 及格分
        float qualifiedScore = baseScore * 4;
        //传入整个试卷得分，总分，及格分
        if (score >= excellentScore)
            return R.mipmap.grades_perfact_1;
        else if (transcript.getScore() >= goodScore)
            return R.mipmap.grades_great_1;
        else if (transcript.getScore() >= qualifiedScore)
            return R.mipmap.grades_good_1;
        else
            return R.mipmap.grades_bad_1;
    }

    /**
     * Reads book, task, pass line, name, and an optional transcript and homework detail from the
     * intent, creates the player and local models, then parses the passed transcript or loads it
     * by task id. Nothing is set up when the intent or view is missing.
     */
    @Override
    public void init(Intent intent) {
        if (intent == null || mView == null) return;
        mm = new MediaManager();
        mm.setPlayMediaState(this);
        bookId = intent.getStringExtra(Params.bookId);
        // Book-relative audio in the question views is resolved under this folder.
        mediaPath = FileUtil.getBookPath() + "/" + bookId;
        cm = new CatalogModel(bookId);

        taskId = intent.getStringExtra(Params.taskid);

        lowScore = intent.getIntExtra(Params.lowScore, 30);
        name = intent.getStringExtra(Params.name);
        mView.setTitle(name);
        bookName = intent.getStringExtra(Params.bookName);
        transcript = (Transcript) intent.getSerializableExtra(Params.bean);
        homeWorkDetail = intent.getParcelableExtra(Params.homeworkDetail);
        qm = new QuestionModel(bookId, bookName);

        dpath = FileUtil.getDownPath();
        if (transcript == null) {
            request();
        } else {
            parse(transcript);
        }
    }

    /**
     * Returns at once without a network. The load is posted 10 ms later on the main handler with a
     * progress message; an empty task id closes the screen with a toast instead.
     */
    private void request() {
        if (NetCheckTipUtil.neterro((Context) mView)) {
            return;
        }
        XhBaseApplication.mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtils.showProgress(XhBaseApplication.getXhBaseApplication().getString(R.string.update_report), "true");
                if (!XHStringUtil.isEmpty(taskId)) {
                    GetTranscript.transcript(taskId, back);
                } else {
                    CustomToastUtil.showErrorToast("作业id为空");
                    AppUtils.killCurrentActivity();
                }
            }
        }, 10);
    }

    /**
     * Handles the report-level play button. It first ends any item playback's listener. With no
     * playback started here yet it loads path: "http:" paths play from the download folder,
     * downloaded first when the file is absent, and other paths play directly, both after the
     * network check. Once started, it pauses while playing and resumes otherwise.
     */
    @Override
    public void play(View v) {
        if (ip != null) {
            ip.over();
            ip = null;
        }
        if (this.v == null) {
            //未播放本地
            if (path == null) {
                VToast.showShort(XhBaseApplication.getXhBaseApplication().getString(R.string.file_path_none_file));
            } else {
                if (NetCheckTipUtil.neterro((Context) mView)) {
                    return;
                }
                // name keeps the leading slash, so a path ending in "/b.mp3" is cached as dpath
                // plus "/b.mp3"; a path starting "https:" takes the direct branch.
                if (path.startsWith("http:")) {
                    final String name = path.substring(path.lastIndexOf("/"));

                    if (new File(dpath + name).exists()) {
                        mm.setPath((Context) mView, dpath + name, true);
                        mm.restartMedia();
                        // Polling starts 200 ms later and stop is cleared so mmRun keeps
                        // rescheduling.
                        XhBaseApplication.mMainHandler.postDelayed(mmRun, 200);
                        stop = false;
                        this.v = v;
                        v.setSelected(true);
                    } else {
                        AppUtils.showProgress();
                        DownloadUtil.getInstance().downUrl(path, dpath + name, new XHRequestCallBack.XHDownloadCallBack() {

                            @Override
                            public void success(String result) {
                                AppUtils.hideProgress();
                                mm.setPath((Context) mView, dpath + name, true);
                                mm.restartMedia();
                                XhBaseApplication.mMainHandler.postDelayed(mmRun, 200);
                                stop = false;
                                // v is assigned only after the download succeeds, so until then
                                // another press still finds v null and loads again.
                                SeniorReportDetailPresenter.this.v = v;
                                SeniorReportDetailPresenter.this.v.setSelected(true);
                            }

                            @Override
                            public void failed(int code, String message) {
                                AppUtils.hideProgress();
                                try {
                                    VToast.showShort("下载失败" + message);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onProgress(int status, double progress, double size, String message) {
                                super.onProgress(status, progress, size, message);
                            }

                        });
                    }
                } else {
                    mm.setPath((Context) mView, path, true);
                    mm.restartMedia();
                    XhBaseApplication.mMainHandler.postDelayed(mmRun, 200);
                    stop = false;
                    this.v = v;
                    v.setSelected(true);
                }
            }
        } else if (mm.isPlaying()) {
            mm.pauseMedia();
            v.setSelected(false);
            try {
                XhBaseApplication.mMainHandler.removeCallbacks(mmRun);
            } catch (Exception e) {
                e.printStackTrace();
            }
            stop = true;
        } else {
            mm.restartMedia();
            v.setSelected(true);
            XhBaseApplication.mMainHandler.postDelayed(mmRun, 200);
            stop = false;
        }
    }

    /**
     * Pauses mm if playing and marks isPlay so onResume can restart it; polling stops in either
     * case.
     */
    @Override
    public void onPause() {
        if (mm != null && mm.isPlaying()) {
            mm.mediaPlayer.pause();
            isPlay = true;
        }
        try {
            XhBaseApplication.mMainHandler.removeCallbacks(mmRun);
        } catch (Exception e) {
            e.printStackTrace();
        }
        stop = true;
    }

    /**
     * While the homework has no handed-in time, each resume updates the task state to 2.
     * MediaWraper playback is resumed if paused, and mm restarts with polling if onPause had
     * paused it.
     */
    @Override
    public void onResume() {
        if (homeWorkDetail != null && homeWorkDetail.getHandedInTime() == 0) {
            //更新任务完成状态
            TaskStateHelper.updateTaskState(homeWorkDetail.getTaskId(), 2);
        }
        if (MediaWraper.isPause()) {
            MediaWraper.resumePlay();
        }
        // 恢复暂停前正在播放的音频
        if (isPlay) {
            isPlay = false;
            try {
                mm.restartMedia();
            } catch (Exception e) {
                e.printStackTrace();
            }
            stop = false;
            XhBaseApplication.mMainHandler.postDelayed(mmRun, 200);
        }
    }

    @Override
    public void prepared() {
    }

    /**
     * End of mm playback: deselects the play(View) view, tells the item listener it is over, stops
     * polling and clears isPlay so nothing resumes later.
     */
    @Override
    public void complete() {
        if (v != null) {
            v.setSelected(false);
            v = null;
        }

        if (ip != null) {
            ip.over();
            ip = null;
        }
        try {
            XhBaseApplication.mMainHandler.removeCallbacks(mmRun);
        } catch (Exception e) {
            e.printStackTrace();
        }
        stop = true;
        isPlay = false;
    }


    /**
     * Same clean-up as complete, except the item listener gets fail instead of over, and isPlay is
     * left as it is.
     */
    @Override
    public void error(String s) {
        if (v != null) {
            v.setSelected(false);
            v = null;
        }
        try {
            XhBaseApplication.mMainHandler.removeCallbacks(mmRun);
        } catch (Exception e) {
            e.printStackTrace();
        }
        stop = true;
        if (ip != null) {
            ip.fail();
            ip = null;
        }
    }

    /**
     * Stops MediaWraper audio, releases mm and ends polling; player exceptions are printed and not
     * passed on.
     */
    public void onDestroy() {
        MediaWraper.stop();
        // mm is paused if it still reports playing after stopMedia, and then destroyed.
        if (mm != null) {
            try {
                mm.stopMedia();
                if (mm.isPlaying()) {
                    mm.pauseMedia();
                    isPlay = true;
                }
                mm.onDestroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            XhBaseApplication.mMainHandler.removeCallbacks(mmRun);
        } catch (Exception e) {
            e.printStackTrace();
        }
        stop = true;
    }

    /**
     * Reports progress to the item listener about every 200 ms in whole seconds: 45 s played of
     * 180 s gives 25. It returns without rescheduling when stop is set or the duration is under
     * one second, which ends the loop.
     */
    private Runnable mmRun = new Runnable() {

        @Override
        public void run() {
            if (stop) return;

            final int c = mm.getCurrentPosition() / 1000;
            final int t = mm.getDuration() / 1000;
            if (t == 0) return;

            final int p = c * 100 / t;
            if (ip != null)
                ip.percent(p);
            XhBaseApplication.mMainHandler.postDelayed(mmRun, 200);
            stop = false;
        }
    };

    /**
     * Builds a reading view for one question from its template; without a template it shows a
     * toast, logs both types and returns an empty view. The title is the catalog name, two spaces
     * and the template's question name. The stem audio callback stops MediaWraper, ends the item
     * listener and stops mm before playing the file under the book folder, so one source plays at
     * a time.
     */
    private View addRead(Questions question) {
        int userType = question.getQuestion().getQuestionUserType();
        int systemType = question.getQuestion().getQuestionSystemType();
        TemplateModel tm = new TemplateModel();
        Template template = tm.getTemplate(userType, systemType, question);
        if (template == null) {
            MessageHelper.showToast("题目缺少配置表");
            UserEventUtil.printEventLog("未找到题目配置信息" + systemType + "|" + userType);
            return new View((Context) mView);
        }
        ViewRead read = new ViewRead((Context) mView);

        CatalogModel catalogModelTmp = new CatalogModel(question.getBookId());
        Catalogs catalogs = catalogModelTmp.getCatalogs(question.getCatalogId());
        String catalogName = "";
        if (catalogs != null) {
            catalogName = catalogs.getName();
        }
        String s = catalogName + "  " + template.getQuestionsName();
        question.setName(s);

        read.setParamsNew2(1, isShowAnswer, question, false, mediaPath, this, new PlayAudio() {
            @Override
            public void play(String url) {

                if (MediaWraper.isPlaying()) {
                    MediaWraper.stop();
                }
                if (ip != null) {
                    ip.over();
                }
                mm.stopMedia();
                MediaWraper.play(FileUtil.getBookPath() + "/" + bookId + "/" + url);
            }

            @Override
            public void stop(View view) {
                if (lastPlayAudioView != null && !lastPlayAudioView.equals(view)) {
                    lastPlayAudioView.setSelected(false);
                }
                MediaWraper.stop();
            }

            @Override
            public View getLastPlayView(View view) {
                if (lastPlayAudioView != null && !lastPlayAudioView.equals(view)) {
                    lastPlayAudioView.setSelected(false);
                }
                lastPlayAudioView = view;
                return lastPlayAudioView;
            }
        });

        read.setshowMyAnswer();

        // Audio play mode 1 shows the stem audio; any other mode hides it.
        if (template != null && template.getAudioPlayMode() == 1) {
            read.setShowQuestionStemAudio(true);//是否显示题干音频
        } else {
            read.setShowQuestionStemAudio(false);
        }
        score = NumberUtil.add(question.getQuestionScore(), score);
        read.setTitleName(question.getName());
        return read;
    }

    /**
     * Speaking view for one question; its score is added to the running score and shown on the
     * view.
     */
    private View addSpeak(Questions question) {
        ViewSpeak v = new ViewSpeak((Context) mView);
        v.setParams(1, isShowAnswer, question, true, mediaPath, this);
        score = NumberUtil.add(question.getQuestionScore(), score);
        v.setScore(question.getQuestionScore() + "");
        return v;
    }

    /**
     * Scene view set up with the template's audio play mode; without a template an empty view is
     * returned. Each son's score is added to the running score, and the play callback starts
     * MediaWraper without stopping mm.
     */
    private View addSence(final Questions q) {
        int userType = q.getQuestion().getQuestionUserType();
        int systemType = q.getQuestion().getQuestionSystemType();
        TemplateModel tm = new TemplateModel();
        Template template = tm.getTemplate(userType, systemType, q);
        if (template == null) {
            MessageHelper.showToast("题目缺少配置表");
            UserEventUtil.printEventLog("未找到题目配置信息" + systemType + "|" + userType);
            return new View((Context) mView);
        }
        ViewSence s = new ViewSence((Context) mView);
        PlayAudio playAudio = new PlayAudio() {
            @Override
            public void play(String url) {
                MediaWraper.play(FileUtil.getBookPath() + "/" + q.getBookId() + "/" + url);
            }

            @Override
            public void stop(View view) {
                if (lastPlayAudioView != null && !lastPlayAudioView.equals(view)) {
                    lastPlayAudioView.setSelected(false);
                }
                if (MediaWraper.isPlaying()) {
                    MediaWraper.stop();
                }
            }

            @Override
            public View getLastPlayView(View view) {
                if (lastPlayAudioView != null && !lastPlayAudioView.equals(view)) {
                    lastPlayAudioView.setSelected(false);
                }
                lastPlayAudioView = view;
                return lastPlayAudioView;
            }
        };
        s.setParams(playAudio, 1, isShowAnswer, template.getAudioPlayMode(), q, mediaPath, this);

        List<Questions> lists = q.getSons();
        for (int i = 0; i < lists.size(); i++) {
            Questions questions = lists.get(i);
            score = NumberUtil.add(questions.getQuestionScore(), score);
            XHLog.e("score", score + "");
        }
        return s;
    }

    /**
     * Fill-in view for a type 24 parent. Sons take answers from the store as in the section build,
     * and each son's max score is the blank score for keyboard answers, else the template score. A
     * missing template shows a dialog with both types and returns an empty view, or returns null
     * with a toast when no activity is alive. Any exception shows a dialog and returns the view
     * built so far, which may be null.
     */
    private View addFillInBankAndRetell(Questions questions, int index) {
        TemplateModel tm = new TemplateModel();

        FillInBankReadView fillInBankReadView = null;
        try {
            int userType = questions.getQuestion().getQuestionUserType();
            int systemType = questions.getQuestion().getQuestionSystemType();
            Template template = tm.getTemplate(userType, systemType, questions);
            if (template == null) {
                // Context comes from AppUtils' current activity here, not from mView.
                Activity activity = AppUtils.getCurrentActivity();
                if (activity != null && !activity.isFinishing()) {
                    CommonDialogUtils.showConfirmDialog("该题型配置表为空" + "\n" + "系统题型:" + questions.getQuestion().getQuestionSystemType() + "\n" + "用户题型:" + questions.getQuestion().getQuestionUserType() + "\n", "确定", true, false);
                    fillInBankReadView = new FillInBankReadView(AppUtils.getCurrentActivity());
                    return fillInBankReadView;
                } else {
                    CustomToastUtil.showErrorToast("当前信息异常，请退出重试");
                    return null;
                }
            }
            List<Questions> list = questions.getSons();
            for (Questions questions1 : list) {
                if (CollectionUtil.isListEmpty(questions1.getAnswerList()) && questions1.getAnswer() == null) {
                    List<Answer> answerList = answerService.getMultipleAnswer(questions1.getQuestion().getId());
                    if (!CollectionUtil.isListEmpty(answerList) && answerList.size() > 1) {
                        questions1.setAnswerList(answerList);
                    } else if (!CollectionUtil.isListEmpty(answerList) && answerList.size() == 1) {
                        questions1.setAnswer(answerList.get(0));
                    }
                }
                score = NumberUtil.add(questions1.getQuestionScore(), score);
                if (!CollectionUtil.isListEmpty(questions1.getAnswerList()) && questions1.getAnswerList().get(0).getInputType() == ExamProgressHelper.ANSWER_INPUT_KEYBOARD) {//有下划线
                    questions1.setMaxScore(template.getBlankScore());
                } else {
                    questions1.setQuestionScore(questions1.getQuestionScore());
                    questions1.setMaxScore(template.getScore());
                }
            }
            questions.setName(template.getQuestionsName());

            Activity activity = AppUtils.getCurrentActivity();
            if (activity != null && !activity.isFinishing()) {
                fillInBankReadView = new FillInBankReadView(activity);
                fillInBankReadView.initData(1, isShowAnswer, questions, this, template.getAudioPlayMode(), index);
            } else {
                CustomToastUtil.showErrorToast("当前信息异常，请退出重试");
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonDialogUtils.showConfirmDialog("信息初始化异常：" + e.getMessage(), "确定", true, false);
        }
        return fillInBankReadView;
    }

    /**
     * Builds the dialog views into one layout. Questions are visited from last to first and each
     * view is inserted at position 0, so [A, B] adds B, then A above it, ending in list order.
     * Only the first question's view shows the summed score; a question without a template is
     * skipped.
     */
    private View addDuihua(final List<Questions> lists) {
        final View ret = LayoutInflater.from((Context) mView).inflate(R.layout.view_layout, null);
        final LinearLayout layout = ret.findViewById(R.id.layout);
        int size = lists.size();
        // The sum is truncated at each step because += narrows to int. With 7.5 per question,
        // two questions give 7 and then 14, not 15.
        int duihuaScore = 0;
        for (Questions qs : lists) {
            duihuaScore += qs.getMaxScore();
        }
        for (int i = size - 1; i >= 0; i--) {
            final Questions q = lists.get(i);
            TemplateModel tm = new TemplateModel();
            int userType = q.getQuestion().getQuestionUserType();
            int systemType = q.getQuestion().getQuestionSystemType();
            Template template = tm.getTemplate(userType, systemType, q);
            if (template == null) {
                MessageHelper.showToast("题目缺少配置表");
                UserEventUtil.printEventLog("未找到题目配置信息" + systemType + "|" + userType);
                continue;
            }
            List<Questions> questionses = q.getSons();
            for (Questions qs : questionses) {
                score = NumberUtil.add(qs.getQuestionScore(), score);
            }
            XHLog.e("score_sence", "score = " + score + " currentquestionScore = " + q.getQuestionScore());

            final Duihua duihua = new Duihua((Context) mView);
            // The play callback stops MediaWraper and mm and ends the item listener before playing
            // the file under the book folder.
            duihua.setParamsNew2(1, isShowAnswer, q, mediaPath, this, duihuaScore, new PlayAudio() {
                @Override
                public void play(String url) {
                    if (MediaWraper.isPlaying()) {
                        MediaWraper.stop();
                    }
                    mm.stopMedia();
                    if (ip != null) {
                        ip.over();
                    }
                    MediaWraper.play(FileUtil.getBookPath() + "/" + q.getBookId() + "/" + url);
                }

                @Override
                public void stop(View view) {
                    if (lastPlayAudioView != null && !lastPlayAudioView.equals(view)) {
                        lastPlayAudioView.setSelected(false);
                    }
                    MediaWraper.stop();
                }

                @Override
                public View getLastPlayView(View view) {
                    if (lastPlayAudioView != null && !lastPlayAudioView.equals(view)) {
                        lastPlayAudioView.setSelected(false);
                    }
                    lastPlayAudioView = view;
                    return lastPlayAudioView;
                }
            });
            q.setName(template.getQuestionsName());
            if (template.getAudioPlayMode() == 1) { // 1 大音频
                duihua.setShowBigAudio(true);
                duihua.setshowSmallAudio(false);
            } else if (template.getAudioPlayMode() == 2) { //2 小音频
                duihua.setShowBigAudio(false);
                duihua.setshowSmallAudio(true);
            } else if (template.getAudioPlayMode() == 3) { //3 大小音频
                duihua.setShowBigAudio(true);
                duihua.setshowSmallAudio(true);
            }
            //添加分数
            if (i == 0) {
                duihua.setScore(duihuaScore);
            }
            layout.addView(duihua, 0);
        }
        return layout;
    }


    /**
     * One select view for all questions of a section. Each question with a template adds its sons'
     * scores and takes its name from the template; play mode and title are set per question, so
     * the last question with a template decides them. The play callback does nothing, so item
     * audio goes through the IPlay methods.
     */
    private View addListen(List<Questions> lists) {

        ViewSelect select = new ViewSelect((Context) mView);
        for (Questions q : lists) {
            TemplateModel tm = new TemplateModel();
            int userType = q.getQuestion().getQuestionUserType();
            int systemType = q.getQuestion().getQuestionSystemType();
            Template template = tm.getTemplate(userType, systemType, q);
            if (template == null) {
                MessageHelper.showToast("题目缺少配置表");
                UserEventUtil.printEventLog("未找到题目配置信息" + systemType + "|" + userType);
                continue;
            }
            List<Questions> questionses = q.getSons();
            for (Questions qs : questionses) {
                score = NumberUtil.add(qs.getQuestionScore(), score);
            }
            q.setName(template.getQuestionsName());
            select.setPlayAudio(template.getAudioPlayMode());
            select.setTitle(template.getQuestionsName());
        }

        select.setParamsNew(lists, isShowAnswer, mediaPath, this, new PlayAudio() {
            @Override
            public void play(String url) {
            }

            @Override
            public void stop(View view) {
                if (lastPlayAudioView != null && !lastPlayAudioView.equals(view)) {
                    lastPlayAudioView.setSelected(false);
                }
                MediaWraper.stop();
            }

            @Override
            public View getLastPlayView(View view) {
                if (lastPlayAudioView != null && !lastPlayAudioView.equals(view)) {
                    lastPlayAudioView.setSelected(false);
                }
                lastPlayAudioView = view;
                return lastPlayAudioView;
            }
        });
        return select;
    }

    /**
     * IPlay entry for item views; arg[0], when given, is the start percent. A request from another
     * listener first stops current playback and notifies the old listener, or deselects the
     * play(View) view when there is none. A null url shows a toast. "http:" urls play from the
     * download folder, downloaded first when missing, with oo.fail on a failed download; other
     * urls play directly.
     */
    @Override
    public void play(String url, final IPlay.IPlayOver oo, int... arg) {

        // Identity, not equality, decides whether the caller already owns the player.
        if (ip != oo) {
            try {
                if (mm.isPlaying()) {
                    try {
                        XhBaseApplication.mMainHandler.removeCallbacks(mmRun);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    stop = true;
                    if (ip != null) {
                        ip.over();
                    } else if (v != null) {
                        v.setSelected(false);
                        v = null;
                    }
                    mm.stopMedia();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (url == null) {
            VToast.showShort(XhBaseApplication.getXhBaseApplication().getString(R.string.file_path_none_file));
            return;
        }
        if (url.startsWith("http:")) {
            final String name = url.substring(url.lastIndexOf("/"));
            if (new File(dpath + name).exists()) {
                playLocal(dpath + name, oo, arg);
            } else {
                AppUtils.showProgress();
                DownloadUtil.getInstance().downUrl(url, dpath + name, new XHRequestCallBack.XHDownloadCallBack() {
                    @Override
                    public void success(String result) {
                        AppUtils.hideProgress();
                        playLocal(dpath + name, oo, arg);
                    }

                    @Override
                    public void failed(int i, String message) {
                        AppUtils.hideProgress();
                        try {
                            oo.fail();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onProgress(int status, double progress, double size, String message) {
                        super.onProgress(status, progress, size, message);
                    }
                });
            }
        } else {
            playLocal(url, oo, arg);
        }
    }

    /**
     * Same listener and same file: polling restarts and playback resumes from arg[0] percent.
     * Otherwise current playback stops, oo becomes the owner and the new file is loaded, sought
     * and started; playPath changes only when setPath succeeds.
     */
    private void playLocal(String url, IPlay.IPlayOver oo, int... arg) {

        if (ip == oo && playPath != null && playPath.equals(url)) {
            try {
                XhBaseApplication.mMainHandler.removeCallbacks(mmRun);
            } catch (Exception e) {
                e.printStackTrace();
            }
            XhBaseApplication.mMainHandler.postDelayed(mmRun, 200);
            stop = false;
            try {
                // Position is duration times percent over 100 in int, so 200000 ms at 30 gives
                // 60000; with no arg the index error is caught and playback resumes where it was.
                int pos = mm.getDuration() * arg[0] / 100;
                mm.seekTo(pos);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mm.restartMedia();

        } else {

            if (mm.isPlaying()) {
                try {
                    XhBaseApplication.mMainHandler.removeCallbacks(mmRun);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                stop = true;
                if (ip != null) {
                    ip.over();
                } else if (v != null) {
                    v.setSelected(false);
                    v = null;
                }
                mm.stopMedia();
            }

            // Set before loading, so a failed setPath leaves oo as owner with nothing playing.
            ip = oo;
            if (mm.setPath((Context) mView, url, true)) {
                try {
                    int pos = mm.getDuration() * arg[0] / 100;
                    mm.seekTo(pos);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mm.restartMedia();
                playPath = url;
                XhBaseApplication.mMainHandler.postDelayed(mmRun, 200);
                stop = false;
            }

        }
    }

    /**
     * Download requests from the views are accepted and ignored.
     */
    @Override
    public void down(String url, String path, IPlay.IPlayOver oo) {

    }

    /**
     * Pauses mm rather than stopping it, clears isPlay so nothing resumes it, and ends polling.
     */
    @Override
    public void stop() {
        try {
            mm.pauseMedia();
            isPlay = false;
            XhBaseApplication.mMainHandler.removeCallbacks(mmRun);
        } catch (Exception e) {
            e.printStackTrace();
        }
        stop = true;
    }

    @Override
    public int getDuration(String s) {
        // s is loaded into a separate player, so the playback source in mm stays.
        return MediaManager.readDuration(s);
    }

    /**
     * Only the owning listener can pause, and only while playing; isPlay is set so a later
     * setProgress restarts playback.
     */
    @Override
    public void pause(final IPlay.IPlayOver pp) {
        if (ip != null && pp == ip) {

            if (mm.isPlaying()) {
                try {
                    isPlay = true;
                    mm.pauseMedia();
                    XhBaseApplication.mMainHandler.removeCallbacks(mmRun);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                stop = true;
            }
        }
    }

    /**
     * Seeks the owner's clip to a percent, e.g. 50 on a 120000 ms clip seeks to 60000; playback
     * restarts only when isPlay is set, so a seek after stop() stays paused.
     */
    @Override
    public void setProgress(int progress, final IPlay.IPlayOver pp) {
        if (ip != null && pp == ip) {
            int pos = (mm.getDuration() * progress / 100);
            mm.seekTo(pos);
            if (isPlay) {
                mm.restartMedia();
                XhBaseApplication.mMainHandler.postDelayed(mmRun, 200);
                stop = false;
            }
        }
    }

    /**
     * The one audio view shown as selected for MediaWraper playback; the callbacks deselect the
     * previous view when another takes over, and parse's completion listener deselects it when the
     * audio ends.
     */
    View lastPlayAudioView;
}
