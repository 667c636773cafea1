/*
 * Drives one spoken-answer exercise as a state machine over HomeWorkState: it moves from
 * introduction to preparation, listening, answer preparation, a cue sound, recording and scoring,
 * and finally hands off to the next question. initQuestionsData loads the question group, template
 * and task and sets the state to ON_START. After that, onCompletion picks the next state from the
 * current one, the template's audio play mode and the play-count fields, and then calls
 * preparePlayDoTechnologicalProcess, which runs the step for that state through doHomeWork. Audio
 * playback, countdowns posted on the shared main handler, and VoiceEngine callbacks each end by
 * calling onCompletion again. Scores from the engine are turned into Work entries and added to the
 * Task, which is saved when the last sub-question is scored.
 */
package com.xh.subject.ui.presenter.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;
import com.xh.module_base.base.XHApplication;
import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.module_base.constants.AudioPlayMode;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.util.JsonUtil;
import com.xh.module_base.util.NumberUtil;
import com.xh.module_base.util.UserInfoUtil;
import com.xh.module_base.util.Utils;
import com.xh.module_base.widget.CommonDialogUtils;
import com.xh.module_base.widget.SimpleXHDialogListener;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.book.model.impl.QuestionModel;
import com.xh.module_bookshelf.common.Params;
import com.xh.module_bookshelf.db.DBUtil;
import com.xh.module_bookshelf.db.SubjectDBUtil;
import com.xh.module_bookshelf.db.local.Question;
import com.xh.module_bookshelf.utils.FileUtil;
import com.xh.module_bookshelf.utils.HtmlUtil;
import com.xh.module_bookshelf.utils.MemoryCache;
import com.xh.module_seaworld.common.services.MediaWraper;
import com.xh.subject.R;
import com.xh.subject.bean.event.NotifyEvent;
import com.xh.subject.bean.local.Template;
import com.xh.subject.common.Settings;
import com.xh.subject.db.HomeWorkIndex;
import com.xh.subject.model.TaskModel;
import com.xh.subject.model.TemplateModel;
import com.xh.subject.model.bean.Task;
import com.xh.subject.net.DownloadUtil;
import com.xh.subject.net.bean.Work;
import com.xh.subject.ui.presenter.IDialogueOrMonologuePresenter;
import com.xh.subject.ui.ui.IDialogueOrMonologueView;
import com.xh.subject.util.HomeworkUtils;
import com.xh.subject.util.RoutManager;
import com.xh.subject.widgit.dialog.DialogUtils;
import com.xh.subject.widgit.enums.HomeWorkState;
import com.xh.subject.widgit.manager.AnswerManager;
import com.xh.subject.widgit.manager.VoiceRequstFactory;
import com.xh.view.TipDialogHelper;
import com.xh.view.XHAlertDialog;
import com.xh.voicengine.VoiceEngine;
import com.xh.voicengine.core.Callback;
import com.xh.voicengine.entity.MeasureResult;
import com.xh.voicengine.entity.StartObject;
import com.xh.voicengine.utils.MaxRecoderCalc;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.util.XHLog;
import com.xh.xhcore.common.util.XHSPUtil;
import com.xh.xhcore.common.util.XHStringUtil;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.xh.subject.widgit.enums.HomeWorkState.*;

public class DialogueOrMonologuePresenter extends XhBasePresenter<IDialogueOrMonologueView> implements IDialogueOrMonologuePresenter {
    /**
     * Scored answers for the current question group, one Work per sub-question, appended by
     * initWork and serialized into the task by initTask.
     */
    private List<Work> works = new ArrayList<>();
    /**
     * The big question being answered; it is taken from questionsList at currentBigQuestionIndex,
     * and its sons are the sub-questions that are answered one by one.
     */
    private Questions questions;
    private Template template;
    private String name;
    /**
     * Question groups from MemoryCache keyed by question position; currentQuestionsPosition picks
     * the group, and the map size is the total shown in the title.
     */
    private Map<Integer, List<Questions>> questionMaps;
    private List<Questions> questionsList;
    /**
     * Position of this exercise within questionMaps; evaluation2 raises it by one once all
     * sub-questions are scored, so the final hand-off and saved index use the next position.
     */
    private int currentQuestionsPosition;
    private TaskModel mTaskModel;
    private TemplateModel mTemplateModel;
    /**
     * Value shown by countDownRunnable; each countdown step also uses it as the postDelayed delay
     * before the view first receives it.
     */
    private long countDownTime;
    /**
     * isPingce is true while VoiceEngine is recording, and it gates the volume updates sent to the
     * view; isReDo and redo are both read from the same redo extra.
     */
    private boolean isPingce, isReDo;
    private int currentBigQuestionIndex = 0;
    private String bookId;
    private Task task;
    private String localListeningUrl;
    private String audioRootUrl;
    private String downLoadPath;
    private HomeWorkDetail homeWorkDetail;
    private String homeworkDetailId;
    private boolean redo;
    /**
     * Running total of sub-question counts across all big questions in the group, summed during
     * initQuestionsData.
     */
    private int size;
    /**
     * Folder for recorded wav files, nested under the task id when the question has one.
     */
    private String mediaPath;
    /**
     * Current step of the flow; read by doHomeWork and advanced mainly by onCompletion, with
     * evaluation2 setting ANSWER_OVER directly after the last sub-question.
     */
    private HomeWorkState doHomeWorkState;

    public Template getTemplate() {
        return template;
    }

    public HomeWorkState getHomeworkState() {
        return doHomeWorkState;
    }

    /**
     * Resets every play counter and the sub-question index so a freshly loaded question starts
     * from its first sub-question with no audio played.
     */
    private void initTimes() {
        currentAudioPlayTimes = 0;
        currentSmallQuestionIndex = 0;
        currentBigAudioPlayTimes = 0;
        currentSmallAudioPlayTimes = 0;
    }

    /**
     * True only when a task is loaded and its accumulated score is strictly above the question's
     * low score; for example, 6 against a low score of 6 gives false.
     */
    public boolean isCanSubmit() {
        if (task != null) {
            return task.getScore() > questions.getLowScore();
        }
        return false;
    }

    @Override
    public void initQuestionsData(Intent intent) {
        try {
            if (mView == null) {
                return;
            }
            // Counters are reset before anything else so values from an earlier question cannot
            // leak into this one.
            initTimes();
            mTemplateModel = new TemplateModel();
            mTaskModel = new TaskModel();
            // The engine callback is registered here, before any recording can start.
            configVoiceEngine();
            questionMaps = MemoryCache.getInstance().getQuestions();
            bookId = intent.getStringExtra(Params.bookId);
            downLoadPath = FileUtil.getDownPath() + "/" + bookId;
            audioRootUrl = FileUtil.getBookPath() + "/" + bookId;
            currentQuestionsPosition = intent.getIntExtra(Params.position, 0);
            isReDo = intent.getBooleanExtra(Params.redo, false);
            homeworkDetailId = intent.getStringExtra(Params.homeworkDetailId);
            homeWorkDetail = intent.getParcelableExtra(Params.homeworkDetail);
            redo = intent.getBooleanExtra(Params.redo, false);
            name = intent.getStringExtra(Params.name);
            // With no cached questions there is nothing to show, so the current activity is
            // closed.
            if (Utils.isListEmpty(questionMaps)) {
                AppUtils.killCurrentActivity();
                return;
            }
            questionsList = questionMaps.get(currentQuestionsPosition);
            if (questionsList == null) {
                AppUtils.showToast("未查询到题目数据");
                return;
            }
            // currentBigQuestionIndex is 0 here, so this only rejects an empty group list.
            if (currentBigQuestionIndex >= questionsList.size()) {
                AppUtils.showToast("未查询到题目数据(越界)");
                return;
            }
            questions = questionsList.get(currentBigQuestionIndex);
            questions.setBookId(bookId);
            questions.setName(name);
            // Start time is used later by evaluation2 to add elapsed answering time to the task.
            questions.setStart(System.currentTimeMillis());
            if (XHStringUtil.isEmpty(name)) {
                name = questions.getName();
            }
            // The template, chosen by the question's user type and system type, gives play mode,
            // frequencies, timings, scores and evaluation mode for the whole flow.
            template = mTemplateModel.getTemplate(questions.getQuestion()
                            .getQuestionUserType(),
                    questions.getQuestion().getQuestionSystemType(), questions);
            if (template == null) {
                CommonDialogUtils.showConfirmDialog(XHApplication.getXHApplication().getString(R.string.template_evaluation_mode_cannot_0), "上报", true, false);
                return;
            }
            // An evaluation mode of 0 cannot be scored, so the question id is shown and loading
            // stops.
            if (template.getEvaluationMode() == 0) {
                CommonDialogUtils.showConfirmDialog("题目ID: " + questions.getQuestion().getId()
                        + "\n" + XHApplication.getXHApplication().getString(R.string.exit_enter), "上报", true, false);
                return;
            }
            if (mView != null) {
                if (TextUtils.isEmpty(template.getAudioUrl())) {
                    mView.setShowTriagle(false);
                } else {
                    mView.setShowTriagle(true);
                }
            }
            // Every big question gets the template score as its max score and has its sons loaded
            // through the model; each son gets the same max score, and its count is added to size.
            // The loop variable shadows the field, which is why the dialog uses this.questions.
            QuestionModel model = new QuestionModel(bookId, "");
            for (Questions questions : questionsList) {
                questions.setMaxScore(template.getScore());
                model.setSons(questions);
                if (!Utils.isListEmpty(questions.getSons())) {
                    for (Questions questions1 : questions.getSons()) {
                        questions1.setMaxScore(template.getScore());
                    }
                    try {
                        size += questions.getSons().size();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                // A big question without sons cannot be answered, so a confirm dialog with
                // question, section and book ids is shown and loading stops.
                CommonDialogUtils.showConfirmDialog("题目ID: " + this.questions.getQuestion().getId() + "\n"
                                + "小节ID:" + this.questions.getCatalogId() + "\n"
                                + "书本ID:" + bookId + "\n"
                                + "小题为空，请联系蓝鲸老师解决"
                        , "确定", true, false);
                return;
            }
            String taskId = questions.getTaskId();
            // The stored task for this book, task id and question is fetched and labelled with the
            // question's label and low score.
            task = mTaskModel.getTask1(bookId, questions.getTaskId(), questions
                    .getQuestion().getId());
            task.setLabel(questions.getLabel());
            task.setLow((int) questions.getLowScore());
            // A task in state 1 is deleted and fetched again through getTask, then relabelled, so
            // this attempt starts from that fetched record.
            if (1 == task.getState()) {
                mTaskModel.delete(task);
                task = mTaskModel.getTask(bookId, questions.getTaskId(),
                        questions.getQuestion().getId());
                task.setLabel(questions.getLabel());
                task.setLow((int) questions.getLowScore());
            } else {
                // For a completed homework that is not a redo and has a saved homework list,
                // earlier answers are restored instead of recording again.
                if (!redo && task.getHomeworkList() != null && !"".equals(task.getHomeworkList()) && HomeworkUtils.isCompleteHomework((HomeWorkDetail) intent.getParcelableExtra(Params.homeworkDetail))) {
                    List<Work> works = JsonUtil.listFromUrlDecodeJson(task.getHomeworkList(), new TypeToken<List<Work>>() {
                    }.getType());
                    // Restoring needs one saved Work per son; each son takes text, audio path and
                    // score from the Work with its question id, and that Work is removed so it
                    // cannot match twice. The activity then routes to the next position and
                    // finishes.
                    if (works != null && questions.getSons().size() == works.size()) {
                        questions.setMaxScore(template.getScore());
                        questions.setQuestionScore(task.getScore());
                        for (Questions son : questions.getSons()) {
                            for (int k = 0; k < works.size(); k++) {
                                Work work = works.get(k);
                                if (work.getQuestionId().equals(son.getQuestion().getId())) {
                                    son.setText(work.getTextContent());
                                    son.setPath(work.getAudioFile());
                                    son.setQuestionScore(work.getScore());
                                    works.remove(work);
                                    break;
                                }
                            }
                        }
                        RoutManager.toNextHomeWorkActivity(name, isReDo, currentQuestionsPosition + 1, questionMaps, homeworkDetailId, homeWorkDetail);
                        mView.finish();
                        return;
                    }
                }

            }
            // The attempt starts at zero score and the task is saved before any answer is
            // recorded.
            task.setScore(0);  // 重置做题分数
            mTaskModel.insert(task);
            // Free practice without a task id is stopped when Settings reports training is not
            // allowed.
            if (TextUtils.isEmpty(taskId) && !Settings.getInstance().canTrain()) {
                AppUtils.showToast(mView.getActivity().getString(R.string.tran_6_time_already));
                mView.finish();
                return;
            }
            // ON_START makes the first onCompletion go straight to doHomeWork, which schedules the
            // introduction.
            doHomeWorkState = HomeWorkState.ON_START;

            mView.initQuestion(questions, template);
            initPlayModel(template);
            // Placeholder listening path; playQuestionAudio replaces it before any big or small
            // audio is played.
            localListeningUrl = "" + audioRootUrl;
            if (questions.getTaskId() != null && !"".equals(questions.getTaskId())) {
                mediaPath = FileUtil.getMediaFilePath(bookId, questions.getTaskId() + "/" + questions.getQuestion().getId());
            } else {
                mediaPath = FileUtil.getMediaFilePath(bookId, questions.getQuestion().getId());
            }

            // Title shows this position counted from 1 and the number of positions in
            // questionMaps, e.g. position 2 of 5 gives "第3题(共5题)".
            String titleContent = "第" + (currentQuestionsPosition + 1) + "题(共" + questionMaps.size() + "题)" + template.getQuestionsName();
            mView.setTitleContent(titleContent, name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to the UI thread only when the view is an Activity; for any other view the runnable is
     * dropped and not run.
     */
    private void justRunOnUIThread(Runnable runnable) {
        if (runnable == null) return;
        if (mView instanceof Activity) {
            ((Activity) mView).runOnUiThread(runnable);
        }
    }

    /**
     * Builds the engine callback once and reuses it on later calls; it is registered with
     * VoiceEngine on every call, because onPause clears the engine callback.
     */
    private void configVoiceEngine() {
        if (mEngineCallback == null) {
            mEngineCallback = new Callback() {
                @Override
                public void onStarted() {

                }

                @Override
                public void onStopped() {
                    // Recording has ended and scoring is pending: volume updates stop, the record
                    // button resets, and a progress dialog is shown until a result or error
                    // arrives.
                    justRunOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            isPingce = false;
                            if (mView != null) {
                                mView.changRecordState(false);
                                AppUtils.showProgress(XHApplication.getXHApplication().getString(R.string.give_a_marking_please_wate), "true");
                            }
                        }
                    });
                }

                @Override
                public void onError(int errorCode, @NotNull String errorMessage) {
                    AppUtils.hideProgress();
                    if (mView != null) {
                        DialogUtils.showErrorInfoDialog(errorCode, errorMessage + "\n" + XHApplication.getXHApplication().getString(R.string.evaltion_error), new SimpleXHDialogListener());
                    }
                    XHLog.e("recoredResult", "录音失败，进去往下走流程");
                }

                @Override
                public void onResult(@NotNull final String filePath, @Nullable final MeasureResult score) {
                    justRunOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                evaluation2(score);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                @Override
                public void onData(byte[] bytes, int len) {

                }

                @Override
                public void onVolumeChanged(final int db) {
                    justRunOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mView != null && isPingce) {
                                mView.setValue(db);
                            }
                        }
                    });
                }
            };
        }
        VoiceEngine.setCallback(mEngineCallback);
    }


    /**
     * All play modes share one empty case body, so nothing is set up here; the mode is checked
     * later through the is...AudioCanPlayed methods.
     */
    private void initPlayModel(Template template) {
        switch (template.getAudioPlayMode()) {
            case AudioPlayMode.PLAY_BIG:// 播放大音频，有可能不播放，有可能播放多遍
            case AudioPlayMode.PLAY_SMALL:  // 播放小音频，有可能不播放，有可能播放多遍
            case AudioPlayMode.PLAY_BIG_SMALL:   // 大小音频都播放
            case AudioPlayMode.PLAY_NONE:// 不播放音频
        }
    }

    @Override
    public void onCompletion() {
        // While paused, completions are ignored so no audio or recording starts behind a paused
        // screen.
        if (isOnPause) {
            return;
        }
        // Any countdown still pending belongs to the step that just ended.
        XHApplication.mMainHandler.removeCallbacks(countDownRunnable);
        XHLog.e("doHomeWorkState", "doHomeWorkState :" + doHomeWorkState);
        // ON_START skips every transition; doHomeWork itself moves it to INTRODUCE.
        if (doHomeWorkState != ON_START) {
            if (isSmallAudioCanPlayed() && doHomeWorkState == LISTEN
                    && currentSmallAudioPlayTimes < template.getShortAudioFrequency()) {
                // 继续播放小音频，状态不变
            } else if (isBigAudioCanPlayed() && doHomeWorkState == LISTEN) {
                if (currentBigAudioPlayTimes < template.getAudioFrequency()) {
                    // 继续播放大音频，状态不变
                } else {
                    doHomeWorkState = ANSWER_PREPARE;
                }

            } else if (isPlayAllAudio() && doHomeWorkState == LISTEN) {
                if (currentBigAudioPlayTimes < template.getAudioFrequency()) {
                    // 播放大音频
                    XHLog.e("palyAudiowqk", "大小音频之播放大音频");
                } else if (currentSmallAudioPlayTimes < template.getShortAudioFrequency()) {
                    XHLog.e("palyAudiowqk", "大小音频之播放小音频");
                    //播放小音频
                } else {
                    XHLog.e("palyAudiowqk", "大小音频之全部播放完成");
                    doHomeWorkState = ANSWER_PREPARE;
                    //播放完成,进入下一流程
                }
            } else if (isNonePlayAudioModel() && doHomeWorkState == LISTEN) {
                doHomeWorkState = ANSWER_PREPARE;
            } else if (doHomeWorkState == INTRODUCE) {
                doHomeWorkState = PREPARE;
            } else if (doHomeWorkState == PREPARE) {
                doHomeWorkState = LISTEN;
            } else if (doHomeWorkState == LISTEN) {
                doHomeWorkState = ANSWER_PREPARE;
            } else if (doHomeWorkState == ANSWER_PRE_DI) {
                doHomeWorkState = ANSWER;
            } else if (doHomeWorkState == ANSWER_PREPARE) {
                doHomeWorkState = ANSWER_PRE_DI;
            } else if (doHomeWorkState == ANSWER) {

                if (isSmallAudioCanPlayed()) { //在小题的情况下播放小题录音
                    if (currentSmallQuestionIndex < questions.getSons().size()) {
                        doHomeWorkState = LISTEN;
                    } else if (currentSmallQuestionIndex >= questions.getSons().size()) {
                        doHomeWorkState = ANSWER_OVER;
                    }

                } else if (isPlayAllAudio()) { //播放全部音频
                    if (currentSmallQuestionIndex < questions.getSons().size()) {
                        doHomeWorkState = LISTEN;
                    } else {
                        doHomeWorkState = ANSWER_OVER;
                    }
                } else if (isBigAudioCanPlayed()) { //答完一题答题状态
                    if (currentSmallQuestionIndex < questions.getSons().size()) {
                        doHomeWorkState = ANSWER_PREPARE;
                    } else {
                        doHomeWorkState = ANSWER_OVER;
                    }
                } else if (isNonePlayAudioModel()) { //不播放大小音频
                    if (currentSmallQuestionIndex < questions.getSons().size()) {
                        doHomeWorkState = LISTEN;
                    } else {
                        doHomeWorkState = ANSWER_OVER;
                    }
                }
            }
        }
        // Runs the step for the state chosen above, including an unchanged LISTEN, which replays
        // audio.
        preparePlayDoTechnologicalProcess();
    }


    @Override
    public void countDownTime(long time) {
        countDownTime = time;
        XHApplication.mMainHandler.postDelayed(countDownRunnable, 1000L);
    }

    @Override
    public void onCompletionDelay(long delayTime) {
        XHApplication.mMainHandler.removeCallbacks(countDownRunnable);
        XHApplication.mMainHandler.postDelayed(onCompleteDelay, delayTime);
    }

    /**
     * Only forwards the current countDownTime to the view; it does not count down or reschedule
     * itself.
     */
    Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (mView != null)
                mView.showCountDownTime(countDownTime);
        }
    };
    Runnable onCompleteDelay = new Runnable() {
        @Override
        public void run() {
            onCompletion();
        }
    };

    @Override
    public void initContent() {
        String content = HtmlUtil.dropAnswers(questions.getQuestion().getStemContent());
        List<Questions> sons = questions.getSons();
        if (sons != null) {
            for (Questions questions : sons) {
                content += HtmlUtil.dropAnswers(questions.getQuestion().getStemContent());
            }
        }
        if (mView != null) {
            mView.setQuestionContent(content);
        }
    }

    /**
     * Play counters for the current question; small counts are reset per sub-question by
     * playSmallAudio and evaluation2, while the big count is only reset by initTimes.
     */
    int currentAudioPlayTimes = 0;
    int currentSmallAudioPlayTimes = 0;
    int currentSmallQuestionIndex = 0;
    int currentBigAudioPlayTimes = 0;
    boolean isWait = false;

    @Override
    public boolean isAnswerQuestion() {
        return doHomeWorkState == ANSWER;
    }

    public boolean isPingce() {
        return isPingce;
    }

    @Override
    public void stopRecord() {
        if (mView == null) return;
        XHLog.e("get_xiansheng_result", "调用停止录音" + System.currentTimeMillis());
        ((Activity) mView).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isPingce = false;
                countDownTime = 0;
                mView.setValue(0);
                mView.setRecordState(false);
                VoiceEngine.stop();
                AppUtils.showProgress(XHApplication.getXHApplication().getString(R.string.give_a_marking_please_wate), "true");
            }
        });
    }

    @Override
    public boolean isReDo() {
        return isReDo;
    }

    /**
     * While true, onCompletion and preparePlayDoTechnologicalProcess return without acting.
     */
    boolean isOnPause = false;

    public void setOnPause(boolean onPause) {
        isOnPause = onPause;
    }

    @Override
    public void onPause() {
        try {
            isOnPause = true;
            XHApplication.mMainHandler.removeCallbacks(countDownRunnable);
            isPingce = false;
            VoiceEngine.setCallback(null);
            VoiceEngine.stop();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.killCurrentActivity();
            CustomToastUtil.showErrorToast(XHApplication.getXHApplication().getString(R.string.onpause_mp_exception));
        }
    }

    /**
     * Single entry into doHomeWork; any exception from a step shows the warning dialog instead of
     * crashing.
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
        // Uses the foreground activity, and every button re-checks it is still alive before
        // touching the dialog; only the positive button also closes the activity.
        final Activity context = AppUtils.getCurrentActivity();
        if (context == null || context.isFinishing()) {
            CustomToastUtil.showErrorToast("当前信息异常，请退出重试");
            return;
        }

        //简单的提示框
        TipDialogHelper.showNoNegativeDialog(context, "警告", XHApplication.getXHApplication().getString(R.string.duihua_list_error), "确定", new XHAlertDialog.DialogActionListener() {
            @Override
            public void onNegativeAction(Dialog dialog) {
                if (context == null || context.isFinishing()) {
                    CustomToastUtil.showErrorToast("当前信息异常，请退出重试");
                    return;
                }
                dialog.dismiss();
            }

            @Override
            public void onPositiveAction(Dialog dialog) {
                if (context == null || context.isFinishing()) {
                    CustomToastUtil.showErrorToast("当前信息异常，请退出重试");
                    return;
                }
                dialog.dismiss();
                AppUtils.killCurrentActivity();
            }

            @Override
            public void onReportAction(Dialog dialog) {
                if (context == null || context.isFinishing()) {
                    CustomToastUtil.showErrorToast("当前信息异常，请退出重试");
                    return;
                }
                dialog.dismiss();
            }
        });
    }

    public boolean isAnswerPrepareCountDown() {
        return doHomeWorkState == ANSWER_PREPARE;
    }

    private void doHomeWork() {
        // Runs the action for the current state; except for ON_START, which schedules itself 60 ms
        // later, each action ends by calling onCompletion through audio, a countdown or engine
        // callbacks.
        switch (doHomeWorkState) {
            case ON_START:
                postDelayTime(60);
                doHomeWorkState = INTRODUCE;
                break;
            case INTRODUCE:
                playIntroduceAudio();
                break;
            case PREPARE:
                prepareCountDown();
                break;
            case LISTEN:
                playQuestionAudio();
                break;
            case ANSWER_PREPARE:
                answerPrepareCountDown();
                break;
            case ANSWER_PRE_DI:
                playDiToAnswer();
                break;
            case ANSWER:
                answerCountDown();
                break;
            case ANSWER_OVER:
                // Clears every callback and message on the shared main handler before posting the
                // progress hide, so the hide itself is not removed.
                XHApplication.mMainHandler.removeCallbacksAndMessages(null);
                XHApplication.mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.hideProgress();
                    }
                });

                // When another big question follows in the group, reStartAnswer is posted;
                // otherwise the flow ends by saving the index and moving on.
                if (currentBigQuestionIndex + 1 < questionsList.size()) {
                    reStartAnswer();
                    break;
                }
                // currentQuestionsPosition was already raised in evaluation2, so the saved index
                // and the next activity both point past this exercise.
                saveHomeWorkIndex();
                MediaWraper.stop();
                EventBus.getDefault().post(new NotifyEvent());
                RoutManager.toNextHomeWorkActivity(name, isReDo, currentQuestionsPosition, questionMaps, homeworkDetailId, homeWorkDetail);
                break;
        }
    }

    private void playDiToAnswer() {
        playAudio(AnswerManager.getAnswerPreDiAudio());
    }

    /**
     * Shows the prepare-to-answer prompt for the current sub-question, using the template's
     * space-ready time as the countdown value.
     */
    public void answerPrepareCountDown() {
        if (mView == null) return;
        countDownTime = template.getSpaceReadyTime();
        mView.setAnswerQuestion(currentSmallQuestionIndex, XHApplication.getXHApplication().getString(R.string.please_prepare_answer));
        XHApplication.mMainHandler.postDelayed(countDownRunnable, countDownTime);
    }

    private void reStartAnswer() {
        XHApplication.mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mView != null) {
                }
            }
        });
    }

    public boolean isListen() {
        return LISTEN == doHomeWorkState;
    }

    public boolean isPlayDi() {
        return ANSWER_PRE_DI == doHomeWorkState;
    }

    /**
     * Chooses the audio for LISTEN from the play mode and counters and then plays it; when nothing
     * is left to play it calls onCompletion instead, which moves the state forward.
     */
    private void playQuestionAudio() {
        if (mView == null) return;
        mView.isShowSkip(false);
        if (mView != null) {
            if (isBigAudioCanPlayed()) {
                if (currentBigAudioPlayTimes < template.getAudioFrequency()) {

                    // The path is resolved only on the first play; later plays reuse it. A local
                    // path that exists as given wins, then the path under the book folder, and
                    // otherwise the remote listening URL.
                    if (currentBigAudioPlayTimes == 0) {
                        localListeningUrl = audioRootUrl + "/" + questions.getQuestion().getLocalListeningUrl();
                    }
                    if (FileUtil.isFileExist(localListeningUrl) || FileUtil.isFileExist(questions.getQuestion().getLocalListeningUrl())) {
                        if (FileUtil.isFileExist(questions.getQuestion().getLocalListeningUrl())) {
                            localListeningUrl = questions.getQuestion().getLocalListeningUrl();
                        }
                    } else {
                        localListeningUrl = questions.getQuestion().getListeningUrl();
                    }
                    mView.setBigQuestionIndexTips(currentBigQuestionIndex, currentBigAudioPlayTimes);
                    currentBigAudioPlayTimes++;
                } else {
                    onCompletion();
                    return;
                }
            } else if (isSmallAudioCanPlayed()) {
                // A new sub-question starts at count 0; a count at or above the frequency also
                // loads the current son's audio. Otherwise the previous path is replayed. For
                // example, with frequency 2 the counts go 0 (load and play), 1 (replay), then
                // onCompletion moves on.
                if (currentSmallAudioPlayTimes == 0 || currentSmallAudioPlayTimes >= template.getShortAudioFrequency()) {
                    // playSmallAudio returns true once every son has been played; it has already
                    // moved the flow on, so nothing is played here.
                    boolean isOver = playSmallAudio();
                    if (isOver)
                        return;
                }
                currentSmallAudioPlayTimes++;
                mView.setSmall(currentSmallQuestionIndex, currentSmallAudioPlayTimes);
            } else if (isPlayAllAudio()) {
                // Both audios: big plays first with its path resolved on the first play, then each
                // son's small audio, whose path is loaded when its small count is 0.
                if (currentBigAudioPlayTimes < template.getAudioFrequency()) {
                    // 播放大音频（0~n次）
                    if (currentBigAudioPlayTimes == 0) {
                        localListeningUrl = "";
                        localListeningUrl = audioRootUrl + "/" + questions.getQuestion().getLocalListeningUrl();
                        if (FileUtil.isFileExist(localListeningUrl) || FileUtil.isFileExist(questions.getQuestion().getLocalListeningUrl())) {
                            if (FileUtil.isFileExist(questions.getQuestion().getLocalListeningUrl())) {
                                localListeningUrl = questions.getQuestion().getLocalListeningUrl();
                            }
                        } else {
                            localListeningUrl = questions.getQuestion().getListeningUrl();
                        }
                    }
                    mView.setBigQuestionAudio(currentBigAudioPlayTimes);
                    currentBigAudioPlayTimes++;
                } else {
                    if (currentSmallAudioPlayTimes < template.getShortAudioFrequency()) {
                        // 播放小音频（0~n次）
                        if (currentSmallAudioPlayTimes == 0) {
                            localListeningUrl = "";
                            localListeningUrl = getSmallAudioUrl(localListeningUrl);
                        } else if (currentSmallQuestionIndex < questions.getSons().size()) {
                            XHLog.e("palyAudiowqk", "继续播放下一小题");
                        } else {
                            XHLog.e("palyAudiowqk", "小题播放完成");
                            // 播放完小题
                        }
                    } else {
                        onCompletion();
                        return;
                    }
                    currentSmallAudioPlayTimes++;
                    mView.setSmall(currentSmallQuestionIndex, currentSmallAudioPlayTimes);
                }
            } else if (isNonePlayAudioModel()) {
                onCompletion();
                return;
            }
            // Plays the path chosen above; playback completion calls onCompletion again.
            playAudio(localListeningUrl);
        }
    }

    private boolean isNonePlayAudioModel() {
        return template.getAudioPlayMode() == AudioPlayMode.PLAY_NONE;
    }

    /**
     * Resets the small count and loads the current son's audio path, returning false. If the index
     * is already past the last son, it runs the current state's step and returns true.
     */
    private boolean playSmallAudio() {
        currentSmallAudioPlayTimes = 0;
        if (currentSmallQuestionIndex < questions.getSons().size()) {
            localListeningUrl = "";
            localListeningUrl = getSmallAudioUrl(localListeningUrl);
        } else {
            preparePlayDoTechnologicalProcess();
            return true;
        }
        return false;
    }

    @NonNull
    private String getSmallAudioUrl(String localListeningUrl) {
        Questions questions2 = questions.getSons().get(currentSmallQuestionIndex);
        localListeningUrl = audioRootUrl + "/" + questions2.getQuestion().getLocalListeningUrl();
        if (FileUtil.isFileExist(localListeningUrl) || FileUtil.isFileExist(questions2.getQuestion().getLocalListeningUrl())) {
            if (FileUtil.isFileExist(questions2.getQuestion().getLocalListeningUrl())) {
                localListeningUrl = questions2.getQuestion().getLocalListeningUrl();
            }
        } else {
            localListeningUrl = questions2.getQuestion().getListeningUrl();
        }
        return localListeningUrl;
    }

    /**
     * Preparation time scales with the number of sub-questions, e.g. a ready time of 10 with 3
     * sons gives 30; a zero total skips the step. The skip button appears after one second.
     */
    public void prepareCountDown() {
        if (mView == null)
            return;
        countDownTime = (long) (template.getReadyTime() * questions.getSons().size());
        if (countDownTime == 0) {
            mView.isShowSkip(false);
            onCompletion();
            return;
        }
        if (mView == null) {
            CustomToastUtil.showErrorToast(XHApplication.getXHApplication().getString(R.string.mview_was_null));
            mView.getActivity().finish();
        }
        XHApplication.mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mView != null)
                    mView.isShowSkip(true);
            }
        }, 1000L);
        mView.setAnswerQuestion(currentSmallQuestionIndex, XHApplication.getXHApplication().getString(R.string.please_prepare));
        XHApplication.mMainHandler.postDelayed(countDownRunnable, countDownTime);
    }

    /**
     * Starts recording for the current sub-question, then shows the answer prompt with the allowed
     * recording time minus one; the callback is re-registered first because onPause may have
     * cleared it.
     */
    public void answerCountDown() {
        VoiceEngine.setCallback(mEngineCallback);
        XHApplication.mMainHandler.removeCallbacks(countDownRunnable);
        recordSounds();
        countDownTime = getNewAnswerTime();
        if (mView != null) {
            mView.setAnswerTips(currentSmallQuestionIndex, XHApplication.getXHApplication().getString(R.string.answer_please));
            mView.setRecordState(true);
        }
        countDownTime = countDownTime - 1;
        XHApplication.mMainHandler.postDelayed(countDownRunnable, countDownTime);
    }


    public boolean isWait() {
        return isWait;
    }

    public void setWait(boolean wait) {
        isWait = wait;
    }

    /**
     * Turns an engine result into a scored answer for the current son. It then advances to the
     * next son, or, after the last son, closes the task, saves it and marks ANSWER_OVER. A null
     * result only resets the record button, leaving the flow waiting.
     */
    private void evaluation2(final MeasureResult result) throws Exception {
        isPingce = false;
        if (mView != null)
            mView.setRecordState(false);
        if (result == null) {
            return;
        }
        XHLog.e(DialogueOrMonologuePresenter.TAG, "开始获取分数" + System.currentTimeMillis());
        Questions son = questions.getSons().get(currentSmallQuestionIndex);
        String path = result.getFilePath();
        // The recording's entry is removed from the sound store before its path is kept on the
        // son.
        DBUtil.getSoundService().deleteRecord(path);
        son.setText(JsonUtil.toJson(result));
        son.setPath(path);
        // A missing score counts as 0.
        initWork(son, path, result.getScore() == null ? 0 : result.getScore().intValue());
        if (currentSmallQuestionIndex + 1 < questions.getSons().size()) {
            currentSmallQuestionIndex++;
            currentSmallAudioPlayTimes = 0;// 播放小题音频
        } else {
            doHomeWorkState = ANSWER_OVER;
            // Time since the question's start is added to the task, and the start is reset for a
            // later attempt.
            int duration = (int) (System.currentTimeMillis() - questions.getStart());
            task.addDuration(duration);
            questions.setStart(System.currentTimeMillis());
            initTask(questions);
            questions.setQuestionScore(task.getScore());
            mTaskModel.insert(task);
            currentQuestionsPosition += 1;
            XHLog.e("get_xiansheng_result", "分数处理完成" + System.currentTimeMillis());
        }
        // While paused, the index is moved back by one and the flow stops here instead of
        // continuing through onCompletion.
        if (isOnPause && currentSmallQuestionIndex + 1 <= questions.getSons().size()) {
            currentSmallQuestionIndex--;
            return;
        }
        AppUtils.hideProgress();
        onCompletion();
        XHLog.e("get_xiansheng_result", System.currentTimeMillis() + "");
        XHLog.e("recoredResult", "录音成功，进去往下走流程");
    }

    //添加获取保存分数的逻辑
    private void initTask(Questions questions) {
        // Fills the task from the recorded works: total score is the first big question's max
        // score times its son count, e.g. 5 × 4 = 20. The user id is read from stored preferences,
        // and the answer count is raised by one.
        task.setHomeworkList(JsonUtil.toJson(works));
        task.setTitle(name);
        task.setIUploadTime(System.currentTimeMillis());
        task.setBookType(questions.getBookType());
        String userIdString = XHSPUtil.getString("usid");
        task.setUserId(NumberUtil.toInt(userIdString));
        if (!Utils.isListEmpty(questionsList)) {
            if (!Utils.isListEmpty(questionsList.get(0).getSons())) {
                task.setTotalScore(questionsList.get(0).getMaxScore() * questionsList.get(0).getSons().size());
            }
        }
        task.setNum(1);
        task.setCid(questions.getCatalogId());
        task.setTotalson(questions.getSons().size());
        task.addAnswerTimes();//增加做题次数
    }

    /**
     * Records one scored sub-question: the engine score, taken as out of 100, is scaled by the
     * template score and rounded up to one decimal. For example, if the division gives 0.83 and
     * the template score is 5, 4.15 becomes 4.2. The result is stored on the son, in a new Work,
     * and added to the task score.
     */
    private void initWork(Questions questions, String path, int score) {
        Work work = new Work();
        // BigDecimal is built from decimal strings, so the product carries no binary
        // floating-point error before rounding.
        BigDecimal b = new BigDecimal(String.valueOf(NumberUtil.div(score, 100.0, 1))).multiply(new BigDecimal(String.valueOf(template.getScore())));
        float roundedScore = b.setScale(1, RoundingMode.UP).floatValue();
        work.setScore(roundedScore);// 保留1位小数
        work.setCatalogId(questions.getCatalogId());
        work.setParentId(questions.getQuestion().getParentQuestionId());
        work.setIndex(currentQuestionsPosition);
        work.setQuestionId(questions.getQuestion().getId());
        questions.setQuestionScore(roundedScore);
        work.setSystemTopic(this.questions.getQuestion().getQuestionSystemType());
        work.setTextContent(questions.getText());
        work.setUserQuestions(questions.getQuestion().getQuestionUserType());
        // Work total is the son's max score times the number of sons in the current big question.
        work.setTotalScore(questions.getMaxScore() * this.questions.getSons().size());
        work.setAudioFile(path);
        works.add(work);
        task.addScore(roundedScore);
    }

    /**
     * Delayed entry point used by postDelayTime; it re-enters the flow through
     * preparePlayDoTechnologicalProcess.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            preparePlayDoTechnologicalProcess();
        }
    };

    public void postDelayTime(long time) {
        XHApplication.mMainHandler.postDelayed(runnable, time);
    }

    /**
     * Plays the template's introduction audio, or skips straight to onCompletion when the previous
     * position has the same question user type or the template has no audio URL (empty or the text
     * "null").
     */
    private void playIntroduceAudio() {
        if (mView == null) return;
        if (!isPlayIntroduce()) {
            mView.isShowSkip(false);
            onCompletion();
            return;
        }
        mView.setAnswerQuestion(currentSmallQuestionIndex, "请听提示...");
        final String audioUrl = template.getAudioUrl();
        if (TextUtils.isEmpty(audioUrl) || "null".equals(audioUrl)) {
            mView.isShowSkip(false);
            onCompletion();
            return;
        }
        mView.isShowSkip(true);
        try {
            mView.setAnswerQuestion(currentSmallQuestionIndex, "请听提示...");
            if (TextUtils.isEmpty(template.getAudioUrl()) || "null".equals(template.getAudioUrl())) {
                mView.isShowSkip(false);
                onCompletion();
                return;
            }
            mView.isShowSkip(true);
            // The local file name is the URL's last segment, kept with its leading slash and
            // appended to the download folder, so a cached copy is reused.
            String substring = audioUrl.substring(audioUrl.lastIndexOf("/"));
            final String downLoadPath = FileUtil.getDownPath() + substring;
            if (new File(downLoadPath).exists()) {
                playAudio(downLoadPath);
            } else {
                downLoadFile(audioUrl, downLoadPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.killCurrentActivity();
            CustomToastUtil.showErrorToast(XHApplication.getXHApplication().getString(R.string.introduce_error));
        }
    }

    /**
     * Downloads with a 5-second timeout behind a progress dialog; on failure the remote URL is
     * played directly, so the introduction still plays.
     */
    private void downLoadFile(final String audioUrl, final String downLoadPath) {
        AppUtils.showProgress(XHApplication.getXHApplication().getString(R.string.download_audio_now), "true");
        DownloadUtil.getInstance().downUrlWithTimeout(audioUrl, downLoadPath, 5000L,
                new XHRequestCallBack.XHDownloadCallBack() {
                    @Override
                    public void failed(int statusCode, String Reason) {
                        AppUtils.hideProgress();
                        playAudio(audioUrl);
                    }

                    @Override
                    public void success(String path) {
                        AppUtils.hideProgress();
                        playAudio(downLoadPath);
                    }
                });
    }

    public void playAudio(String url) {
        playAudioDelay(url);
    }

    /**
     * When MediaWraper reports it cannot play the URL, onCompletion is called right away so the
     * flow does not stall; an exception closes the activity with an error toast.
     */
    public void playAudioDelay(String url) {
        try {
            if (!MediaWraper.downLoadAndPlay(url)) {
                onCompletion();
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.killCurrentActivity();
            CustomToastUtil.showErrorToast(XHApplication.getXHApplication().getString(R.string.question_exception_call_xh));
        }
    }


    public boolean isBigAudioCanPlayed() {
        return template.getAudioPlayMode() == AudioPlayMode.PLAY_BIG;
    }

    public boolean isSmallAudioCanPlayed() {
        return template.getAudioPlayMode() == AudioPlayMode.PLAY_SMALL;
    }

    public boolean isPlayAllAudio() {
        return template.getAudioPlayMode() == AudioPlayMode.PLAY_BIG_SMALL;
    }


    /**
     * Sets the recording flag, loads the son's answer from the book's answer store if missing, and
     * starts VoiceEngine with a request built from the evaluation mode, the wav path under
     * mediaPath and the answer time. Any running session is stopped first; a null request only
     * shows a toast.
     */
    public void recordSounds() {
        if (mView == null) return;
        try {
            isPingce = true;
            mView.changRecordState(true);
            Questions son = questions.getSons().get(currentSmallQuestionIndex);
            VoiceEngine.setCallback(mEngineCallback);

            //获取题目类型
            Question question = son.getQuestion();
            int evaluationMode = template.getEvaluationMode();
            String path = mediaPath + "/" + question.getId() + ".wav";
            XHLog.i(TAG, path);

            if (son.getAnswer() == null) {
                son.setAnswer(SubjectDBUtil.getAnswerService(bookId).getAnser(son.getQuestion().getId()));
            }

            StartObject startObject = VoiceRequstFactory.create(evaluationMode, path, false, getNewAnswerTime(), son);
            if (startObject != null) {
                VoiceEngine.stop();
                VoiceEngine.start(startObject);
                XHLog.d(TAG, "启动评测,请求参数为:" + JsonUtil.toJson(startObject));
            } else {
                AppUtils.showToast("评测参数非法");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final String TAG = "DialogueOrMonologuePres";
    /**
     * Created once in configVoiceEngine and reused; onPause clears it from the engine, and
     * answerCountDown and recordSounds register it again.
     */
    private Callback mEngineCallback;


    @Override
    public void detach() {
        try {
            XHApplication.mMainHandler.removeCallbacks(runnable);
            XHApplication.mMainHandler.removeCallbacks(countDownRunnable);
            XHApplication.mMainHandler.removeCallbacks(onCompleteDelay);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.detach();
    }


    public boolean isPrepare() {
        return doHomeWorkState == PREPARE;
    }

    public boolean isCurrentAnswerOver() {
        return false;
    }

    /**
     * Recording limit from MaxRecoderCalc, using a stored per-user integer (key "sdk" plus the
     * user id), the evaluation mode and the template's longest recording truncated to int.
     */
    public int getNewAnswerTime() {
        int maxTime = MaxRecoderCalc.calc(XHSPUtil.getInt(String.format(Locale.getDefault(), "sdk%d", UserInfoUtil.getId()))
                , template.getEvaluationMode(), (int) template.getLongestRecorded());
        XHLog.e("clientTimer", "获取答题时间 = " + maxTime);
        return maxTime;
    }

    /**
     * Introduction plays unless the previous position's first question has the same user type; at
     * position 0, or if that lookup throws, it plays.
     */
    public boolean isPlayIntroduce() {
        if (currentQuestionsPosition > 0) {
            try {
                List<Questions> questions1 = questionMaps.get(currentQuestionsPosition - 1);
                if (questions.getQuestion().getQuestionUserType() == questions1.get(0).getQuestion().getQuestionUserType()) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                CustomToastUtil.showErrorToast(XHApplication.getXHApplication().getString(R.string.question_exception_call_xh));
            }
        }
        return true;
    }


    @Override
    public void saveHomeWorkIndex() {
        try {
            String taskId;
            if (homeWorkDetail != null && !TextUtils.isEmpty(homeWorkDetail.getTaskId())) {
                taskId = homeWorkDetail.getTaskId();
            } else {
                taskId = questions.getCatalogId();
            }
            com.xh.subject.db.DBUtil.getHomeWorkIndexService().insertOrUpdate(new HomeWorkIndex(taskId, currentQuestionsPosition));
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            e.printStackTrace();
            CommonDialogUtils.showConfirmDialog(XHApplication.getXHApplication().getString(R.string.do_homework_index_error), "上报", true, false);
        }
    }

}
