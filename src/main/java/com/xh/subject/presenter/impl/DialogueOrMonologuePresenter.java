/*
 * Runs one dialogue or monologue speaking exercise: it loads a group of questions from the
 * in-memory map, steps the student through hearing a prompt, listening, preparing and recording an
 * answer for each sub-question, then scores the answers and saves them to a task.
 * initQuestionsData must run first; it fills the template, task, question group and file paths
 * that every later step reads. After that, control moves through doHomeWorkState: each
 * onCompletion call picks the next state, and doHomeWork carries out the action for that state.
 * Those actions are audio playback, countdowns on the shared main handler, or a VoiceEngine
 * recording. The voice-engine callback sends each measured result to evaluation2, which turns it
 * into a Work entry, adds its score to the task, and either moves to the next sub-question or ends
 * the group.
 */
package com.xh.subject.presenter.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.xh.library.data.entity.Template;
import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.module_base.constants.AudioPlayMode;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CollectionUtil;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.util.JsonUtil;
import com.xh.module_base.util.NumberUtil;
import com.xh.module_base.util.Settings;
import com.xh.module_base.util.UserEventUtil;
import com.xh.module_base.util.UserInfoUtil;
import com.xh.module_base.widget.CommonDialogUtils;
import com.xh.module_base.widget.SimpleXHDialogListener;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.book.model.impl.QuestionModel;
import com.xh.module_bookshelf.common.Params;
import com.xh.module_bookshelf.db.DBUtil;
import com.xh.module_bookshelf.db.SubjectDBUtil;
import com.xh.module_bookshelf.db.local.Answer;
import com.xh.module_bookshelf.db.local.Question;
import com.xh.module_bookshelf.utils.FileUtil;
import com.xh.module_bookshelf.utils.HtmlUtil;
import com.xh.module_bookshelf.utils.MemoryCache;
import com.xh.module_seaworld.common.services.MediaWraper;
import com.xh.subject.R;
import com.xh.subject.bean.HomeWorkState;
import com.xh.subject.bean.event.NotifyEvent;
import com.xh.subject.common.manager.AnswerManager;
import com.xh.subject.common.manager.VoiceRequestFactory;
import com.xh.subject.db.HomeWorkIndex;
import com.xh.subject.model.TaskModel;
import com.xh.subject.model.TemplateModel;
import com.xh.subject.model.bean.Task;
import com.xh.subject.net.DownloadUtil;
import com.xh.subject.net.bean.Work;
import com.xh.subject.presenter.IDialogueOrMonologuePresenter;
import com.xh.subject.util.HomeworkUtils;
import com.xh.subject.util.MaxRecordHelper;
import com.xh.subject.util.RoutManager;
import com.xh.subject.view.IDialogueOrMonologueView;
import com.xh.subject.widget.dialog.DialogUtils;
import com.xh.view.TipDialogHelper;
import com.xh.view.XHAlertDialog;
import com.xh.voicengine.VoiceEngine;
import com.xh.voicengine.core.Callback;
import com.xh.voicengine.entity.MeasureResult;
import com.xh.voicengine.entity.StartObject;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHLog;
import com.xh.xhcore.common.util.XHStringUtil;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Presenter behind IDialogueOrMonologueView. It holds all progress as mutable fields. Those fields
 * are read and written from handler runnables and voice-engine callbacks, so they are only kept
 * consistent when those callbacks run on the UI thread.
 */
public class DialogueOrMonologuePresenter extends XhBasePresenter<IDialogueOrMonologueView> implements IDialogueOrMonologuePresenter {

    private static final String TAG = "DialogueOrMonologuePres";
    /**
     * Template chosen for the current question type. Play mode, play counts, ready times, score
     * per sub-question and evaluation mode are all read from it, and most methods assume it is
     * non-null.
     */
    private Template template;
    /**
     * One Work per scored sub-question, in scoring order. initTask serialises the whole list into
     * the task's homework list.
     */
    private List<Work> works = new ArrayList<>();
    private Questions questions;
    private String localListeningUrl;
    private String audioRootUrl;
    /**
     * Question groups stored in questionMaps under the current position. The group at
     * currentBigQuestionIndex is the one being answered.
     */
    private List<Questions> questionsList;
    private String downLoadPath;
    private String name;
    private String mediaPath;
    /**
     * Local task record for this question. Its score starts at 0, is raised by initWork for each
     * answer, and is inserted again when the group finishes.
     */
    private Task task;
    /**
     * Key into questionMaps for this exercise. evaluation2 increments it once the last
     * sub-question is scored, so later routing and index saving see the next position.
     */
    private int currentQuestionsPosition;
    private String bookId;
    private boolean isReDo;
    /**
     * Index of the group inside questionsList. It starts at 0 and no method in this class assigns
     * it, so the first group is the one used.
     */
    private int currentBigQuestionIndex = 0;
    /**
     * True while a recording is running. Volume updates reach the view only while it is set, and
     * every stop or result path clears it.
     */
    private boolean isPingce = false;
    private String homeworkDetailId;
    private HomeWorkDetail homeWorkDetail;
    private boolean redo;
    /**
     * Current step of the answering flow. onCompletion moves it forward and doHomeWork acts on it.
     */
    private HomeWorkState doHomeWorkState;
    /**
     * Shared map from question position to question groups, taken from MemoryCache. Its size is
     * shown as the total question count in the title.
     */
    private Map<Integer, List<Questions>> questionMaps;
    /**
     * Duration handed to the view by countDownRunnable. Every call site that schedules that
     * runnable also uses this value as the handler delay, in milliseconds.
     */
    private long countDownTime;
    private TaskModel mTaskModel;
    private TemplateModel mTemplateModel;
    /**
     * Running total of sub-questions across all groups, summed in initQuestionsData. The field is
     * never reset.
     */
    private int size;

    /**
     * Built once and reused. It is registered with VoiceEngine again before each recording because
     * onPause clears the registration.
     */
    private Callback mEngineCallback;

    public Template getTemplate() {
        return template;
    }

    public HomeWorkState getHomeworkState() {
        return doHomeWorkState;
    }

    /**
     * Resets the four play and sub-question counters so a new exercise starts at the first
     * sub-question with no plays counted.
     */
    private void initTimes() {
        currentAudioPlayTimes = 0;
        currentSmallQuestionIndex = 0;
        currentBigAudioPlayTimes = 0;
        currentSmallAudioPlayTimes = 0;
    }

    /**
     * Returns true only when a task exists and its score is strictly above the group's low score.
     * For example, a score of 6 against a low score of 6 returns false. The check reads questions
     * without a null test, so initQuestionsData must have set it.
     */
    public boolean isCanSubmit() {
        return task != null && task.getScore() > questions.getLowScore();
    }

    @Override
    public void initQuestionsData(Intent intent) {

        // Every exception is caught and only printed, so a failure partway through leaves the
        // presenter half set up and shows nothing to the user.
        try {
            if (mView == null) {
                return;
            }
            // Counters are reset before anything else so that no early return leaves counts from
            // an earlier run.
            initTimes();
            mTemplateModel = new TemplateModel();
            mTaskModel = new TaskModel();
            // Registers the voice callback now, so results from any recording started later reach
            // this presenter.
            configVoiceEngine();
            questionMaps = MemoryCache.getInstance().getQuestions();
            bookId = intent.getStringExtra(Params.bookId);
            downLoadPath = FileUtil.getDownPath() + "/" + bookId;
            audioRootUrl = FileUtil.getBookPath() + "/" + bookId;
            currentQuestionsPosition = intent.getIntExtra(Params.position, 0);
            // isReDo and redo are both read from the same Params.redo extra. isReDo is passed on
            // to the next activity, and redo controls whether saved answers are reused.
            isReDo = intent.getBooleanExtra(Params.redo, false);
            homeworkDetailId = intent.getStringExtra(Params.homeworkDetailId);
            homeWorkDetail = intent.getParcelableExtra(Params.homeworkDetail);
            redo = intent.getBooleanExtra(Params.redo, false);
            name = intent.getStringExtra(Params.name);
            // With no question map there is nothing to answer, so the activity is closed straight
            // away.
            if (CollectionUtil.isMapEmpty(questionMaps)) {
                AppUtils.killCurrentActivity();
                return;
            }

            questionsList = questionMaps.get(currentQuestionsPosition);
            if (questionsList == null) {
                AppUtils.showToast("未查询到题目数据");
                return;
            }
            //判断是否越界
            if (currentBigQuestionIndex >= questionsList.size()) {
                AppUtils.showToast("未查询到题目数据(越界)");
                return;
            }

            // The chosen group gets the book id and name, and its start time marks when answering
            // began. evaluation2 later subtracts that time to get the duration.
            questions = questionsList.get(currentBigQuestionIndex);
            questions.setBookId(bookId);
            questions.setName(name);
            questions.setStart(System.currentTimeMillis());
            // An empty name passed in the intent falls back to the group's own name. That name is
            // used in titles, the task title and routing.
            if (XHStringUtil.isEmpty(name)) {
                name = questions.getName();
            }
            template = mTemplateModel.getTemplate(questions.getQuestion().getQuestionUserType(), questions.getQuestion().getQuestionSystemType(), questions);
            // A missing template, or evaluation mode 0, only shows a confirmation dialog. The flow
            // never reaches ON_START, so nothing plays or records.
            if (template == null) {
                CommonDialogUtils.showConfirmDialog(XhBaseApplication.getXhBaseApplication().getString(R.string.template_evaluation_mode_cannot_0),"上报",true,false);
            } else {
                if (template.getEvaluationMode() == 0) {
                    CommonDialogUtils.showConfirmDialog("题目ID: " + questions.getQuestion().getId() + "\n评测模式为0" + XhBaseApplication.getXhBaseApplication().getString(R.string.exit_enter),"上报",true,false);
                } else {
                    if (mView != null) {
                        // The intro indicator is shown only when the template has an intro audio
                        // URL.
                        if (TextUtils.isEmpty(template.getAudioUrl())) {
                            mView.setShowTriagle(false);
                        } else {
                            mView.setShowTriagle(true);
                        }
                    }

                    QuestionModel model = new QuestionModel(bookId, "");
                    // The loop variable shadows the field questions. Inside the loop,
                    // this.questions still means the chosen group, and it is what the
                    // empty-sub-question dialog reports.
                    for (Questions questions : questionsList) {
                        questions.setMaxScore(template.getScore());
                        model.setSons(questions);
                        // Every group must have sub-questions. The first group without any shows a
                        // dialog and stops setup before the task is loaded.
                        if (!CollectionUtil.isListEmpty(questions.getSons())) {
                            for (Questions childQuestions : questions.getSons()) {
                                childQuestions.setMaxScore(template.getScore());
                            }
                            try {
                                size += questions.getSons().size();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            CommonDialogUtils.showConfirmDialog("题目ID: " + this.questions.getQuestion().getId() + "\n" + "小节ID:" + this.questions.getCatalogId() + "\n书本ID:" + bookId + "\n" + "小题为空，请联系示例老师解决", "确定", true, false);
                            return;
                        }
                    }
                    String taskId = questions.getTaskId();
                    task = mTaskModel.getTask1(bookId, questions.getTaskId(), questions.getQuestion().getId());
                    task.setLabel(questions.getLabel());
                    task.setLow((int) questions.getLowScore());
                    // A task in state 1 is deleted and fetched again with getTask. Both this path
                    // and the unfinished path then fall through to the score reset below.
                    if (1 == task.getState()) {
                        // 作业已完成：删除当前task
                        mTaskModel.delete(task);
                        // 删除后重新获取task
                        task = mTaskModel.getTask(bookId, questions.getTaskId(), questions.getQuestion().getId());
                        task.setLabel(questions.getLabel());
                        task.setLow((int) questions.getLowScore());
                        task.setScore(questions.getSons().size() * template.getScore());
                    } else {
                        //作业未完成:查询已有分数
                        if (!redo && task.getHomeworkList() != null && !"".equals(task.getHomeworkList())) {
                            List<Work> workList;
                            if (HomeworkUtils.isCompleteHomework((HomeWorkDetail) intent.getParcelableExtra(Params.homeworkDetail))) {
                                workList = JsonUtil.listFromUrlDecodeJson(task.getHomeworkList(), new TypeToken<List<Work>>() {
                                     }.getType());
                                //如果试题数目和已做作业数目一致，则到下一题，否则继续作答
                                if (workList != null && questions.getSons().size() == workList.size()) {
                                    questions.setMaxScore(template.getScore());
                                    questions.setQuestionScore(task.getScore());
                                    for (Questions soonQuestions : questions.getSons()) {
                                        for (Work tmpWork : workList) {
                                            // Each sub-question takes the first work with the same
                                            // question id. That work is then removed, so no work
                                            // is used twice.
                                            if (tmpWork.getQuestionId().equals(soonQuestions.getQuestion().getId())) {
                                                soonQuestions.setText(tmpWork.getTextContent());
                                                soonQuestions.setPath(tmpWork.getAudioFile());
                                                soonQuestions.setQuestionScore(tmpWork.getScore());
                                                workList.remove(tmpWork);
                                                break;
                                            }
                                        }
                                    }
                                    // The next activity starts at position + 1 and this one
                                    // finishes, so none of the answering state below is set up.
                                    RoutManager.toNextHomeWorkActivity(name, isReDo, currentQuestionsPosition + 1, questionMaps, homeworkDetailId, homeWorkDetail);
                                    mView.finish();
                                    return;
                                }
                            }
                        }
                    }
                    // Every path that reaches this point inserts the task with a score of 0.
                    // initWork then builds the score back up one answer at a time.
                    task.setScore(0);
                    mTaskModel.insert(task);

                    // An empty task id means free practice rather than homework. When Settings
                    // says no more practice is allowed, the activity closes; the task has already
                    // been inserted by then.
                    if (TextUtils.isEmpty(taskId) && !Settings.getInstance().canTrain()) {
                        AppUtils.showToast(mView.getActivity().getString(R.string.tran_6_time_already));
                        mView.finish();
                        return;
                    }
                    // ON_START is the entry state. Nothing happens until the next onCompletion or
                    // preparePlayDoTechnologicalProcess call reaches doHomeWork.
                    doHomeWorkState = HomeWorkState.ON_START;
                    mView.initQuestion(questions, template);
                    initPlayModel(template);
                    localListeningUrl = audioRootUrl + "";
                    // Recordings for homework are stored under taskId/questionId; practice
                    // recordings are stored under the question id alone.
                    if (questions.getTaskId() != null && !"".equals(questions.getTaskId())) {
                        mediaPath = FileUtil.getMediaFilePath(bookId, questions.getTaskId() + "/" + questions.getQuestion().getId());
                    } else {
                        mediaPath = FileUtil.getMediaFilePath(bookId, questions.getQuestion().getId());
                    }
                    // Position is zero-based, so position 0 in a map of 5 entries gives the title
                    // 第1题(共5题) followed by the template's question-type name.
                    String title = "第" + (currentQuestionsPosition + 1) + "题(共" + questionMaps.size() + "题)" + template.getQuestionsName();
                    mView.setTitleContent(title, name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The runnable runs only when the view is an Activity. In any other case it is dropped without
     * running.
     */
    private void justRunOnUIThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (mView instanceof Activity) {
            ((Activity) mView).runOnUiThread(runnable);
        }
    }

    /**
     * Play counters for the current group. Big-audio plays are counted per group, while
     * small-audio plays are reset for each sub-question by evaluation2 and playSmallAudio.
     */
    int currentAudioPlayTimes = 0;
    int currentSmallAudioPlayTimes = 0;
    int currentSmallQuestionIndex = 0;
    int currentBigAudioPlayTimes = 0;


    /**
     * The callback is created only on the first call, but it is registered with VoiceEngine on
     * every call.
     */
    private void configVoiceEngine() {
        if (mEngineCallback == null) {
            mEngineCallback = new Callback() {

                @Override
                public void onError(int errNo, String msg) {
                    AppUtils.hideProgress();
                    if (mView != null) {
                        DialogUtils.showErrorInfoDialog(errNo, msg + "\n" + XhBaseApplication.getXhBaseApplication().getString(R.string.evaltion_error), new SimpleXHDialogListener());
                    }
                    XHLog.e("recoredResult", "录音失败，进去往下走流程");

                }

                @Override
                public void onVolumeChanged(final int volume) {
                    justRunOnUIThread(new Runnable() {

                        @Override
                        public void run() {
                            // Volume updates reach the meter only while a recording is marked
                            // active. Values that arrive after a stop are ignored.
                            if (mView != null && isPingce) {
                                mView.setValue(volume);
                            }
                        }
                    });
                }

                @Override
                public void onStarted() {

                }

                @Override
                public void onResult(String filePath, final MeasureResult measureResult) {
                    AppUtils.hideProgress();
                    justRunOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                evaluation2(measureResult);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    if (questions != null && questions.getQuestion() != null) {
                        UserEventUtil.recordMeasureResult(questions.getQuestion().getId(), measureResult);
                    }

                }

                @Override
                public void onStopped() {
                    justRunOnUIThread(new Runnable() {

                        @Override
                        public void run() {
                            isPingce = false;
                            if (mView != null) {
                                mView.changRecordState(false);
                                AppUtils.showProgress(XhBaseApplication.getXhBaseApplication().getString(R.string.give_a_marking_please_wate), "true");

                            }

                        }
                    });

                }

                @Override
                public void onData(byte[] data, int len) {
                }

            };
        }
        // Runs on every call, including when the callback already existed, so the engine always
        // points at this presenter's callback afterwards.
        VoiceEngine.setCallback(mEngineCallback);
    }

    /**
     * 支持播放方式切换
     *
     * @param t
     */
    private void initPlayModel(Template t) {

        int audioPlayMode = t.getAudioPlayMode();
        switch (audioPlayMode) {
            case 0:
                break;
        }
    }

    @Override
    public void onCompletion() {
        if (isOnPause) {
            return;
        }
        //清空倒计时内容
        XhBaseApplication.mMainHandler.removeCallbacks(countDownRunnable);
        XHLog.e("doHomeWorkState", "doHomeWorkState :" + doHomeWorkState);
        // ON_START is left unchanged here. doHomeWork itself moves it to INTRODUCE after
        // scheduling the delayed start.
        if (doHomeWorkState == HomeWorkState.ON_START) {

        } else if (isSmallAudioCanPlayed() && doHomeWorkState == HomeWorkState.LISTEN) {
            // For example, with a short-audio frequency of 2, the first completion leaves LISTEN
            // (1 < 2) for a replay, and the second moves to ANSWER_PREPARE.
            if (currentSmallAudioPlayTimes < template.getShortAudioFrequency()) {

            } else {
                doHomeWorkState = HomeWorkState.ANSWER_PREPARE;
            }
        } else if (isBigAudioCanPlayed() && doHomeWorkState == HomeWorkState.LISTEN) {
            if (currentBigAudioPlayTimes >= template.getAudioFrequency()) {
                doHomeWorkState = HomeWorkState.ANSWER_PREPARE;
            }
        } else if (isPlayAllAudio() && doHomeWorkState == HomeWorkState.LISTEN) {
            if (currentBigAudioPlayTimes < template.getAudioFrequency()) {
                XHLog.e("palyAudiowqk", "大小音频之播放大音频");
            } else {
                if (currentSmallAudioPlayTimes < template.getShortAudioFrequency()) {
                    XHLog.e("palyAudiowqk", "大小音频之播放小音频");
                } else {
                    XHLog.e("palyAudiowqk", "大小音频之全部播放完成");
                    doHomeWorkState = HomeWorkState.ANSWER_PREPARE;
                }
            }
        } else if (isNonePlayAudioModel() && doHomeWorkState == HomeWorkState.LISTEN) {
            doHomeWorkState = HomeWorkState.ANSWER_PREPARE;
        } else if (doHomeWorkState == HomeWorkState.INTRODUCE) {
            // 引导语播放结束
            doHomeWorkState = HomeWorkState.PREPARE;
        } else if (doHomeWorkState == HomeWorkState.PREPARE) {
            doHomeWorkState = HomeWorkState.LISTEN;
        } else if (doHomeWorkState == HomeWorkState.LISTEN) {
            doHomeWorkState = HomeWorkState.ANSWER_PREPARE;
        } else if (doHomeWorkState == HomeWorkState.ANSWER_PRE_DI) {
            doHomeWorkState = HomeWorkState.ANSWER;
        } else if (doHomeWorkState == HomeWorkState.ANSWER_PREPARE) {
            doHomeWorkState = HomeWorkState.ANSWER_PRE_DI;
        } else if (doHomeWorkState == HomeWorkState.ANSWER) {
            if (isSmallAudioCanPlayed()) {
                if (currentSmallQuestionIndex < questions.getSons().size()) {
                    //小音频还可以播放那就是继续播放了
                    doHomeWorkState = HomeWorkState.LISTEN;
                } else if (currentSmallQuestionIndex >= questions.getSons().size()) {
                    doHomeWorkState = HomeWorkState.ANSWER_OVER;
                }
            } else if (isPlayAllAudio()) {
                if (currentSmallQuestionIndex < questions.getSons().size()) {
                    doHomeWorkState = HomeWorkState.LISTEN;
                } else {
                    doHomeWorkState = HomeWorkState.ANSWER_OVER;
                }
            } else if (isBigAudioCanPlayed()) {
                if (currentSmallQuestionIndex < questions.getSons().size()) {
                    doHomeWorkState = HomeWorkState.ANSWER_PREPARE;
                } else {
                    doHomeWorkState = HomeWorkState.ANSWER_OVER;
                }
            } else if (isNonePlayAudioModel()) {
                //不需要播放音频的情况
                if (currentSmallQuestionIndex < questions.getSons().size()) {
                    doHomeWorkState = HomeWorkState.LISTEN;
                } else {
                    doHomeWorkState = HomeWorkState.ANSWER_OVER;
                }
            }
        }
        // Runs the action for the new state, or for the unchanged state, which replays audio in
        // the LISTEN branches above.
        preparePlayDoTechnologicalProcess();
    }


    @Override
    public void countDownTime(long countDownTime) {
        // Stores the value and shows it on the view after one second through countDownRunnable.
        this.countDownTime = countDownTime;
        XhBaseApplication.mMainHandler.postDelayed(countDownRunnable, 1000);

    }

    @Override
    public void onCompletionDelay(long duration) {
        // Cancels the visible countdown and moves the flow forward once duration milliseconds have
        // passed.
        XhBaseApplication.mMainHandler.removeCallbacks(countDownRunnable);
        XhBaseApplication.mMainHandler.postDelayed(onCompleteDelay, duration);
    }

    @Override
    public void initContent() {
        if (questions == null) {
            LogUtils.e("questions is null");
            CommonDialogUtils.showConfirmDialog("题目信息异常:Question is NULL", "确定", true, false);
            return;
        }
        Question q = questions.getQuestion();
        if (q == null) {
            LogUtils.e("question is null");
            CommonDialogUtils.showConfirmDialog("题目信息异常:Question is NULL", "确定", true, false);
            return;
        }

        // Builds the question text from the group stem followed by each sub-question stem, with
        // answers removed by HtmlUtil.dropAnswers. Each sub-question must have a Question, or the
        // loop throws.
        String questionContent = HtmlUtil.dropAnswers(q.getStemContent());
        //如果有小题
        List<Questions> sons = questions.getSons();
        if (sons != null) {
            for (Questions ssq : sons) {
                questionContent += HtmlUtil.dropAnswers(ssq.getQuestion().getStemContent());
            }
        }
        if (mView != null) {
            mView.setQuestionContent(questionContent);
        }
    }


    @Override
    public boolean isAnswerQuestion() {
        return doHomeWorkState == HomeWorkState.ANSWER;
    }

    public boolean isPingce() {
        return isPingce;
    }

    /**
     * Ends a recording early. The cast requires the view to be an Activity. The score still
     * arrives later through the engine's onResult, which hides the progress shown here.
     */
    @Override
    public void stopRecord() {
        if (mView == null) {
            return;
        }
        XHLog.e("get_xiansheng_result", "调用停止录音" + System.currentTimeMillis());
        ((Activity) mView).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                isPingce = false;
                countDownTime = 0;
                mView.setValue(0);
                mView.setRecordState(false);
                VoiceEngine.stop();

                AppUtils.showProgress(XhBaseApplication.getXhBaseApplication().getString(R.string.give_a_marking_please_wate), "true");
            }
        });
    }

    @Override
    public boolean isReDo() {
        return isReDo;
    }


    /**
     * Set by onPause or setOnPause. No method in this class sets it back to false except
     * setOnPause.
     */
    boolean isOnPause = false;

    public void setOnPause(boolean isOnPause) {
        this.isOnPause = isOnPause;
    }

    @Override
    public void onPause() {
        try {
            this.isOnPause = true;
            XhBaseApplication.mMainHandler.removeCallbacks(countDownRunnable);
            isPingce = false;
            VoiceEngine.setCallback(null);
            VoiceEngine.stop();
        } catch (Exception e) {
            e.printStackTrace();
            // If pausing fails, the activity is closed and an error toast is shown.
            AppUtils.killCurrentActivity();
            CustomToastUtil.showErrorToast(XhBaseApplication.getXhBaseApplication().getString(R.string.onpause_mp_exception));
        }
    }

    @Override
    public String getParentQuestionId() {
        if (questions != null) {
            Question question = questions.getQuestion();
            if (question != null) {
                String parentQuestionId = question.getParentQuestionId();
                if (TextUtils.isEmpty(parentQuestionId) || "0".equals(parentQuestionId)) {
                    return question.getId();
                }
                return parentQuestionId;
            }
        }
        return "";
    }

    /**
     * Entry point for running the current step. It does nothing while paused, and any exception
     * from a step opens the warning dialog instead of crashing.
     */
    public void preparePlayDoTechnologicalProcess() {


        try {
            if (isOnPause) {
                return;
            }
            doHomeWork();
        } catch (Exception e) {
            e.printStackTrace();
            showWarnDialog();
        }

    }

    private void showWarnDialog() {

        // The dialog needs a live, non-finishing activity; otherwise only an error toast is shown.
        // Of the three buttons, only the positive one closes the activity after dismissing.
        final Activity currentActivity = AppUtils.getCurrentActivity();
        if (currentActivity != null && !currentActivity.isFinishing()) {
            TipDialogHelper.showNoNegativeDialog(currentActivity,
                    "警告",
                    XhBaseApplication.getXhBaseApplication().getString(R.string.duihua_list_error),
                    "确定",
                    new XHAlertDialog.DialogActionListener() {

                        @Override
                        public void onNegativeAction(Dialog dialog) {
                            if (currentActivity == null || currentActivity.isFinishing()) {
                                CustomToastUtil.showErrorToast("当前信息异常，请退出重试");
                            } else {
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onReportAction(Dialog dialog) {
                            if (currentActivity == null || currentActivity.isFinishing()) {
                                CustomToastUtil.showErrorToast("当前信息异常，请退出重试");
                            } else {
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onPositiveAction(Dialog dialog) {
                            if (currentActivity == null || currentActivity.isFinishing()) {
                                CustomToastUtil.showErrorToast("当前信息异常，请退出重试");
                            } else {
                                dialog.dismiss();
                                AppUtils.killCurrentActivity();
                            }
                        }
                    });
        } else {
            CustomToastUtil.showErrorToast("当前信息异常，请退出重试");
        }

    }

    public boolean isAnswerPrepareCountDown() {
        return doHomeWorkState == HomeWorkState.ANSWER_PREPARE;
    }

    /**
     * 流程图,分支来源于questions表的字段
     */
    private void doHomeWork() {
        switch (doHomeWorkState) {
            case ON_START:
                //延时后开始开场白
                postDelayTime(60);
                doHomeWorkState = HomeWorkState.INTRODUCE;
                break;

            case INTRODUCE:
                playIntroduceAudio();
                break;

            case PREPARE:
                //准备倒计时
                prepareCountDown();
                break;

            case LISTEN:
                //允许播放音频
                playQuestionAudio();
                break;

            case ANSWER_PREPARE:
                //音频结束开始进行回答倒计时的功能
                answerPrepareCountDown();
                break;

            case ANSWER_PRE_DI:
                //播放滴声提示开始作答
                playDiToAnswer();
                break;

            case ANSWER:
                answerCountDown();
                break;

            case ANSWER_OVER:
                // removeCallbacksAndMessages(null) clears every pending callback on the shared
                // main handler, not just this presenter's, before hiding the progress.
                XhBaseApplication.mMainHandler.removeCallbacksAndMessages(null);
                XhBaseApplication.mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.hideProgress();
                    }
                });
                // currentBigQuestionIndex is 0, so with a single group this branch is taken. The
                // routing call passes currentQuestionsPosition as it stands, and evaluation2 has
                // already incremented it.
                if (currentBigQuestionIndex + 1 >= questionsList.size()) {
                    saveHomeWorkIndex();
                    MediaWraper.stop();
                    EventBus.getDefault().post(new NotifyEvent());
                    RoutManager.toNextHomeWorkActivity(name, isReDo, currentQuestionsPosition, questionMaps, homeworkDetailId, homeWorkDetail);
                } else {
                    reStartAnswer();
                }
                break;
        }
    }

    private void playDiToAnswer() {
        // Plays the beep before answering. Its completion moves ANSWER_PRE_DI to ANSWER, which
        // starts recording.
        playAudio(AnswerManager.getAnswerPreDiAudio());
    }

    public void answerPrepareCountDown() {
        if (mView == null) {
            return;
        }
        // Sets the answer-preparation wait from the template and schedules the visible countdown
        // after that same delay.
        countDownTime = template.getSpaceReadyTime();
        mView.setAnswerQuestion(currentSmallQuestionIndex, XhBaseApplication.getXhBaseApplication().getString(R.string.please_prepare_answer));
        XhBaseApplication.mMainHandler.postDelayed(countDownRunnable, countDownTime);
    }

    private void reStartAnswer() {
        XhBaseApplication.mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mView == null) {
                    return;
                }
            }
        });
    }

    public boolean isListen() {
        // 允许播放音频
        return HomeWorkState.LISTEN == doHomeWorkState;
    }

    public boolean isPlayDi() {
        return HomeWorkState.ANSWER_PRE_DI == doHomeWorkState;
    }

    /**
     * Picks the URL for the current play mode and plays it. Mode branches that have finished their
     * plays call onCompletion and return instead of playing.
     */
    private void playQuestionAudio() {
        if (mView == null) {
            return;
        }
        mView.isShowSkip(false);
        if (mView != null) {
            if (isBigAudioCanPlayed()) { // 循环播放大音频功能；
                // For example, with an audio frequency of 2 the group audio plays on the first two
                // calls, and the third call ends listening.
                if (currentBigAudioPlayTimes >= template.getAudioFrequency()) {
                    questions.getSons().size();
                    onCompletion();
                    return;
                } else {
                    // The URL is resolved only on the first play and reused for repeats.
                    // Resolution order: if neither audioRootUrl plus the local path nor the local
                    // path alone exists, the remote listening URL is used; if the local path alone
                    // exists, it is used; otherwise the root-prefixed path stays.
                    if (currentBigAudioPlayTimes == 0) {
                        localListeningUrl = audioRootUrl + questions.getQuestion().getLocalListeningUrl();
                    }
                    if (!FileUtil.isFileExist(localListeningUrl) && !FileUtil.isFileExist(questions.getQuestion().getLocalListeningUrl())) {
                        localListeningUrl = questions.getQuestion().getListeningUrl();
                    } else {
                        if (FileUtil.isFileExist(questions.getQuestion().getLocalListeningUrl())) {
                            localListeningUrl = questions.getQuestion().getLocalListeningUrl();
                        }
                    }
                    mView.setBigQuestionIndexTips(currentBigQuestionIndex, currentBigAudioPlayTimes);
                    currentBigAudioPlayTimes++;
                }
            } else if (isSmallAudioCanPlayed()) {// 循环播放小音频功能：
                // playSmallAudio runs when no play has been counted for this sub-question yet, or
                // when its play limit has been reached. It resets the count and loads the current
                // sub-question's URL, and returns true only once every sub-question has been
                // handled.
                if (((currentSmallAudioPlayTimes == 0) || (currentSmallAudioPlayTimes >= template.getShortAudioFrequency())) && playSmallAudio()) {
                    return;// 播放完成，直接进行作答流程；
                }
                // With a short-audio frequency of 2: the first call loads the URL and sets the
                // count to 1, and the second call replays the same URL and sets it to 2.
                currentSmallAudioPlayTimes++;
                mView.setSmall(currentSmallQuestionIndex, currentSmallAudioPlayTimes);
            } else if (isPlayAllAudio()) {// 循环播放智能，先大再小功能；
                // The big-audio counter is not reset between sub-questions, so after the first
                // answer this mode goes straight to the small audio for the next sub-question.
                if (currentBigAudioPlayTimes < template.getAudioFrequency()) {// 先播放大音频
                    if (currentBigAudioPlayTimes == 0) {
                        localListeningUrl = "";
                        localListeningUrl = audioRootUrl + questions.getQuestion().getLocalListeningUrl();
                        if (!FileUtil.isFileExist(localListeningUrl) && !FileUtil.isFileExist(questions.getQuestion().getLocalListeningUrl())) {
                            localListeningUrl = questions.getQuestion().getListeningUrl();
                        } else {
                            if (FileUtil.isFileExist(questions.getQuestion().getLocalListeningUrl())) {
                                localListeningUrl = questions.getQuestion().getLocalListeningUrl();
                            }
                        }
                    }
                    mView.setBigQuestionAudio(currentBigAudioPlayTimes);
                    currentBigAudioPlayTimes++;
                } else {// 再播放小题音频
                    if ((currentSmallAudioPlayTimes >= template.getShortAudioFrequency())) {
                        onCompletion();
                        return;
                    }
                    // On the first small play, the URL is taken from the current sub-question;
                    // later plays reuse the stored URL.
                    if (currentSmallAudioPlayTimes == 0) {
                        localListeningUrl = "";
                        localListeningUrl = getSmallAudioUrl("");
                    } else {

                        if (currentSmallQuestionIndex < questions.getSons().size()) {
                            XHLog.e("palyAudiowqk", "继续播放下一小题");
                        } else {
                            XHLog.e("palyAudiowqk", "小题播放完成");
                        }
                    }
                    currentSmallAudioPlayTimes++;
                    mView.setSmall(currentSmallQuestionIndex, currentSmallAudioPlayTimes);
                }
            } else if (isNonePlayAudioModel()) {
                onCompletion();
                return;
            }
            // Every branch that reaches here has set localListeningUrl for this play.
            playAudio(localListeningUrl);
        }
    }

    /**
     * 不播放音频的模式
     *
     * @return
     */
    private boolean isNonePlayAudioModel() {
        return template.getAudioPlayMode() == AudioPlayMode.PLAY_NONE;
    }

    private boolean playSmallAudio() {
        // Resets the small-play count so the loaded sub-question starts from zero plays.
        currentSmallAudioPlayTimes = 0;
        if (currentSmallQuestionIndex < questions.getSons().size()) {//开展下一轮播放小音频
            localListeningUrl = getSmallAudioUrl(localListeningUrl);
        } else { // 播放完成，直接进行作答流程；
            // With no sub-question left, the current step is run again instead of playing audio.
            preparePlayDoTechnologicalProcess();
            return true;
        }
        return false;
    }

    /**
     * The argument is ignored and replaced. The URL is resolved for the sub-question at
     * currentSmallQuestionIndex using the same local, root-prefixed and remote order as the group
     * audio. The index must be below the number of sub-questions.
     */
    private String getSmallAudioUrl(String localListeningUrl) {
        Questions tq = questions.getSons().get(currentSmallQuestionIndex);
        localListeningUrl = audioRootUrl + tq.getQuestion().getLocalListeningUrl();
        if (!FileUtil.isFileExist(localListeningUrl) && !FileUtil.isFileExist(tq.getQuestion().getLocalListeningUrl())) {
            localListeningUrl = tq.getQuestion().getListeningUrl();
        } else {
            if (FileUtil.isFileExist(tq.getQuestion().getLocalListeningUrl())) {
                localListeningUrl = tq.getQuestion().getLocalListeningUrl();
            }
        }
        return localListeningUrl;
    }

    public void prepareCountDown() {
        if (mView == null) {
            return;
        }
        // Preparation time is per sub-question. For example, a ready time of 3000 with 2
        // sub-questions waits 6000 ms; a result of 0 skips preparation entirely.
        countDownTime = (long) (template.getReadyTime() * questions.getSons().size());
        if (countDownTime == 0) {
            mView.isShowSkip(false);
            onCompletion();
        } else {
            if (mView == null) {
                CustomToastUtil.showErrorToast(XhBaseApplication.getXhBaseApplication().getString(R.string.mview_was_null));
                mView.getActivity().finish();
            }

            // The skip button appears one second into the preparation wait.
            XhBaseApplication.mMainHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (mView != null) {
                        mView.isShowSkip(true);
                    }
                }
            }, 1000);
            mView.setAnswerQuestion(currentSmallQuestionIndex, XhBaseApplication.getXhBaseApplication().getString(R.string.please_prepare));
            XhBaseApplication.mMainHandler.postDelayed(countDownRunnable, countDownTime);
        }
    }

    public void answerCountDown() {
        // The callback is registered again because onPause may have cleared it, and the old
        // countdown is cancelled before recording starts.
        VoiceEngine.setCallback(mEngineCallback);
        XhBaseApplication.mMainHandler.removeCallbacks(countDownRunnable);
        recordSounds();
        countDownTime = getNewAnswerTime();
        if (mView != null) {
            mView.setAnswerTips(currentSmallQuestionIndex, XhBaseApplication.getXhBaseApplication().getString(R.string.answer_please));
            mView.setRecordState(true);
        }
        // For example, an answer time of 30000 schedules the visible countdown after 29999 ms.
        countDownTime -= 1;
        XhBaseApplication.mMainHandler.postDelayed(countDownRunnable, countDownTime);
    }

    public boolean isWait() {
        return isWait;
    }

    public void setWait(boolean wait) {
        isWait = wait;
    }

    boolean isWait = false;

    /**
     * 评测返回结果，进入此处
     *
     * @param measureResult
     * @throws Exception
     */
    private void evaluation2(MeasureResult measureResult) throws Exception {

        isPingce = false;
        if (mView != null) {
            mView.setRecordState(false);
        }
        if (measureResult == null) {
            return;
        }
        XHLog.e("DialogueOrMonologuePres", "开始获取分数" + System.currentTimeMillis());
        Questions questions = this.questions.getSons().get(currentSmallQuestionIndex);
        //删除录音记录
        String path = measureResult.getFilePath();
        DBUtil.getSoundService().deleteRecord(path);
        // The request and file path are cleared before serialising, so the JSON kept as the
        // sub-question text does not include them; the path is kept separately on the
        // sub-question.
        measureResult.setRequest(null);
        measureResult.setFilePath(null);
        questions.setText(JsonUtil.toJson(measureResult));
        questions.setPath(path);
        //每道小题都计算入得分
        initWork(questions, path, measureResult.getScore() == null ? 0 : measureResult.getScore().intValue());

        // A sub-question other than the last moves the index on and resets its small-play count.
        // The state stays ANSWER, so onCompletion then picks listening or preparation for the next
        // one.
        if (currentSmallQuestionIndex + 1 < this.questions.getSons().size()) {
            currentSmallQuestionIndex++;
            currentSmallAudioPlayTimes = 0;
        } else {// 播放完成小题之后就是大题得分之和
            doHomeWorkState = HomeWorkState.ANSWER_OVER;
            // On the last sub-question, the time since the group started is added to the task and
            // the start time is reset. The task is then filled, stored with its summed score, and
            // the position moves forward by one.
            int duration = (int) (System.currentTimeMillis() - this.questions.getStart());
            task.addDuration(duration);
            this.questions.setStart(System.currentTimeMillis());
            initTask(this.questions);
            this.questions.setQuestionScore(task.getScore());
            mTaskModel.insert(task);
            currentQuestionsPosition++;
            XHLog.e("get_xiansheng_result", "分数处理完成" + System.currentTimeMillis());

        }
        // currentSmallQuestionIndex stays below the number of sub-questions here, so when paused
        // the index always steps back by one and the flow is not advanced; otherwise the progress
        // is hidden and onCompletion continues.
        if (isOnPause && (currentSmallQuestionIndex + 1) <= this.questions.getSons().size()) {
            currentSmallQuestionIndex--;
        } else {
            AppUtils.hideProgress();
            onCompletion();
            XHLog.e("recoredResult", "对话独白录音成功，进去往下走流程");
        }
    }

    private void initTask(Questions questions) {
        // Stores every Work collected so far as JSON in the task.
        task.setHomeworkList(JsonUtil.toJson(works));
        task.setTitle(name);
        task.setIUploadTime(System.currentTimeMillis());
        task.setBookType(questions.getBookType());
        task.setUserId(UserInfoUtil.getIdWithInt());
        if (!CollectionUtil.isListEmpty(questionsList)) {
            if (!CollectionUtil.isListEmpty(questionsList.get(0).getSons())) {
                // Total score is the first group's max score times its sub-question count. For
                // example, 5 per sub-question with 4 sub-questions gives 20.
                task.setTotalScore(questionsList.get(0).getMaxScore() * questionsList.get(0).getSons().size());
            }
        }
        task.setNum(1);
        task.setCid(questions.getCatalogId());
        task.setTotalson(questions.getSons().size());
        task.addAnswerTimes();
    }

    /**
     * Builds the Work for one answered sub-question, stores the converted score on the
     * sub-question, and adds it to the task score.
     */
    private void initWork(Questions son, String path, int finalScore) {
        Work work = new Work();
        // 百分制得分换算为模板分值
        BigDecimal scoreBig2 = new BigDecimal(String.valueOf(NumberUtil.div(finalScore, 100.0, 1))).multiply(new BigDecimal(String.valueOf(template.getScore())));
        scoreBig2 = scoreBig2.setScale(1, RoundingMode.UP);
        float score = scoreBig2.floatValue();
        work.setScore(score);
        work.setCatalogId(son.getCatalogId());
        work.setParentId(son.getQuestion().getParentQuestionId());
        // The index saved is the position before evaluation2 increments it for the last
        // sub-question.
        work.setIndex(this.currentQuestionsPosition);
        work.setQuestionId(son.getQuestion().getId());
        son.setQuestionScore(score);

        // The system type comes from the group's question, while the user type comes from the
        // sub-question.
        work.setSystemTopic(questions.getQuestion().getQuestionSystemType());
        work.setTextContent(son.getText());
        work.setUserQuestions(son.getQuestion().getQuestionUserType());

        work.setTotalScore(son.getMaxScore());
        work.setAudioFile(path);
        works.add(work);
        task.addScore(score);
    }

    public boolean isPrepare() {
        return doHomeWorkState == HomeWorkState.PREPARE;
    }

    /**
     * Runs the current step again after delayTime milliseconds, through runnable.
     */
    public void postDelayTime(long delayTime) {
        XhBaseApplication.mMainHandler.postDelayed(runnable, delayTime);

    }

    /**
     * 播放引导音频
     */
    private void playIntroduceAudio() {
        if (mView == null) {
            return;
        }
        //是否播放引导语
        if (!isPlayIntroduce()) {
            mView.isShowSkip(false);
            onCompletion();
        } else {
            mView.setAnswerQuestion(currentSmallQuestionIndex, "请听提示...");
            String audioUrl = template.getAudioUrl();
            if (TextUtils.isEmpty(audioUrl) || "null".equals(audioUrl)) {
                mView.isShowSkip(false);
                onCompletion();
            } else {
                mView.isShowSkip(true);
                try {
                    mView.setAnswerQuestion(currentSmallQuestionIndex, "请听提示...");
                    if (!TextUtils.isEmpty(template.getAudioUrl()) && !("null".equals(template.getAudioUrl()))) {
                        mView.isShowSkip(true);
                        String introUrl = audioUrl;
                        // The file name keeps its leading slash, so a/b/intro.mp3 becomes
                        // /intro.mp3 and is looked up in the download folder. A URL with no slash
                        // makes substring(-1) throw, which ends in the catch below.
                        String fileName = introUrl.substring(introUrl.lastIndexOf("/"));
                        String introPath = FileUtil.getDownPath() + fileName;
                        File fi = new File(introPath);
                        if (fi.exists()) {
                            playAudio(introPath);
                        } else {
                            downLoadFile(audioUrl, introPath);
                        }
                    } else {
                        mView.isShowSkip(false);
                        onCompletion();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure while preparing the intro closes the activity and shows a toast.
                    AppUtils.killCurrentActivity();
                    CustomToastUtil.showErrorToast(XhBaseApplication.getXhBaseApplication().getString(R.string.introduce_error));
                }
            }
        }
    }

    private void downLoadFile(final String audioUrl, final String downLoadPath) {
        AppUtils.showProgress(XhBaseApplication.getXhBaseApplication().getString(R.string.download_audio_now), "true");
        // The intro plays from the saved file on success, and from the remote URL when the
        // download fails, so the flow goes on either way.
        DownloadUtil.getInstance().downUrlWithTimeout(audioUrl, downLoadPath, 5000, new XHRequestCallBack.XHDownloadCallBack() {
            @Override
            public void failed(int storeCode, String msg) {
                AppUtils.hideProgress();
                playAudio(audioUrl);
            }

            @Override
            public void success(String filePath) {
                AppUtils.hideProgress();
                playAudio(downLoadPath);
            }
        });
    }

    /**
     * 播放音频：先下载，后播放；
     *
     * @param str
     */
    public void playAudio(final String str) {
        playAudioDelay(str);
    }


    /**
     * 存到本地文件后由播放器进行播放；
     *
     * @param str
     */
    public void playAudioDelay(String str) {

        try {

            // When MediaWraper cannot play the source, onCompletion is called straight away so the
            // flow moves on without audio. Any exception closes the activity.
            if (!MediaWraper.downLoadAndPlay(str)) {
                onCompletion();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.killCurrentActivity();
            CustomToastUtil.showErrorToast(XhBaseApplication.getXhBaseApplication().getString(R.string.question_exception_call_xh));

        }

    }

    public boolean isBigAudioCanPlayed() {// 循环播放大音频功能；
        return template.getAudioPlayMode() == AudioPlayMode.PLAY_BIG;
    }

    public boolean isSmallAudioCanPlayed() {// 循环播放小音频功能；
        return template.getAudioPlayMode() == AudioPlayMode.PLAY_SMALL;
    }

    public boolean isPlayAllAudio() {// 循环播放智能，先大再小功能；
        return template.getAudioPlayMode() == AudioPlayMode.PLAY_BIG_SMALL;
    }


    /**
     * 录制当前小题的回答并开始评测
     */
    public void recordSounds() {
        if (mView == null) {
            return;
        }
        try {
            //获取每小题的试题
            Questions son = questions.getSons().get(currentSmallQuestionIndex);
            VoiceEngine.setCallback(mEngineCallback);
            Question q = son.getQuestion();
            int evaluationMode = template.getEvaluationMode();
            String filePath = mediaPath + "/" + q.getId() + ".wav";
            if (son.getAnswer() == null) {
                Answer answer = SubjectDBUtil.getAnswerService(bookId).getAnser(son.getQuestion().getId());
                if (answer != null) {
                    son.setAnswer(answer);
                }
            }
            StartObject param = VoiceRequestFactory.create(evaluationMode, filePath, false, getNewAnswerTime(), son);
            if (param != null) {
                // Any earlier session is stopped before the new one starts.
                VoiceEngine.stop();
                VoiceEngine.start(param);
                isPingce = true;
                mView.changRecordState(true);
            } else {
                // Without valid parameters nothing records and the state stays ANSWER, so the flow
                // waits until something else moves it.
                AppUtils.showToast("评测参数非法");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void detach() {
        try {
            // The three runnables this presenter posts are removed before detaching, so none of
            // them runs against a detached view.
            XhBaseApplication.mMainHandler.removeCallbacks(runnable);
            XhBaseApplication.mMainHandler.removeCallbacks(countDownRunnable);
            XhBaseApplication.mMainHandler.removeCallbacks(onCompleteDelay);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.detach();
    }

    public boolean isCurrentAnswerOver() {

        return false;

    }

    /**
     * Returns 0 when there is no template; otherwise MaxRecordHelper works out the limit from the
     * evaluation mode and the longest recording, truncated to int.
     */
    public int getNewAnswerTime() {
        if (template == null) {
            return 0;
        }
        return MaxRecordHelper.calcRecordTime(template.getEvaluationMode(), (int) this.template.getLongestRecorded());
    }

    public boolean isPlayIntroduce() {
        //这里是判断 之前的题目的题型 与现在的题型是否一样

        //第一题肯定播放引导语
        if (currentQuestionsPosition > 0) {
            try {
                int lastQuestionUserType = questionMaps.get(currentQuestionsPosition - 1).get(0).getQuestion().getQuestionUserType();
                if (questions.getQuestion().getQuestionUserType() == lastQuestionUserType) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                CustomToastUtil.showErrorToast(XhBaseApplication.getXhBaseApplication().getString(R.string.question_exception_call_xh));
            }
        }
        return true;
    }


    @Override
    public void saveHomeWorkIndex() {
        try {
            // The index is stored under the homework detail's task id, or under the group's
            // catalog id when there is no detail or its id is empty. A failure shows a
            // confirmation dialog.
            String taskId = homeWorkDetail == null || TextUtils.isEmpty(homeWorkDetail.getTaskId()) ? questions.getCatalogId() : homeWorkDetail.getTaskId();
            com.xh.subject.db.DBUtil.getHomeWorkIndexService().insertOrUpdate(new HomeWorkIndex(taskId, currentQuestionsPosition));
        } catch (Exception e) {
            e.printStackTrace();
            CommonDialogUtils.showConfirmDialog(XhBaseApplication.getXhBaseApplication().getString(R.string.do_homework_index_error),"上报",true,false);
        }
    }

    /**
     * Shows the current countDownTime on the view. It does not move the flow on its own.
     */
    Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (mView != null) {
                mView.showCountDownTime(countDownTime);
            }

        }
    };

    /**
     * Used by onCompletionDelay to move the flow after a delay.
     */
    Runnable onCompleteDelay = new Runnable() {
        @Override
        public void run() {
            onCompletion();
        }
    };

    /**
     * Used by postDelayTime to run the current step again after a delay.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            preparePlayDoTechnologicalProcess();
        }
    };
}
