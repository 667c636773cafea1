/*
 * Drives one read-aloud question screen through a chain of steps: introduction audio, a ready
 * countdown, optional question audio played a set number of times, an answer countdown, a cue
 * sound, voice recording scored by VoiceEngine, and hand-off to the next question. initData loads
 * the question, its template and its stored task, and can jump straight to the next question when
 * a finished answer is already saved. onResume then starts the chain. Each step ends in
 * playCompletion, which advances doHomeWorkState and calls doHomeWork to launch the next step.
 * onPause and onResume suspend audio or restart recording, and the engine callback stores the
 * scored result before moving on.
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
import com.xh.module_base.help.VoiceEngineHelper;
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
import com.xh.module_bookshelf.db.local.Answer;
import com.xh.module_bookshelf.db.local.Question;
import com.xh.module_bookshelf.utils.FileUtil;
import com.xh.module_bookshelf.utils.MemoryCache;
import com.xh.module_seaworld.common.services.MediaWraper;
import com.xh.subject.R;
import com.xh.subject.bean.HomeWorkState;
import com.xh.subject.bean.event.NotifyEvent;
import com.xh.subject.common.manager.AnswerManager;
import com.xh.subject.common.manager.DoQuestionUtils;
import com.xh.subject.common.manager.VoiceRequestFactory;
import com.xh.subject.db.DBUtil;
import com.xh.subject.db.HomeWorkIndex;
import com.xh.subject.model.TaskModel;
import com.xh.subject.model.TemplateModel;
import com.xh.subject.model.bean.Task;
import com.xh.subject.net.bean.Work;
import com.xh.subject.presenter.IReadQuestionPresenter;
import com.xh.subject.util.HomeworkUtils;
import com.xh.subject.util.RoutManager;
import com.xh.subject.view.IReadQuestionView;
import com.xh.subject.widget.dialog.DialogUtils;
import com.xh.voicengine.VoiceEngine;
import com.xh.voicengine.core.Callback;
import com.xh.voicengine.entity.MeasureResult;
import com.xh.voicengine.entity.StartObject;
import com.xh.voicengine.utils.MaxRecoderCalc;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHLog;
import com.xh.xhcore.common.util.XHStringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ReadQuestionPresenter extends XhBasePresenter<IReadQuestionView> implements
        IReadQuestionPresenter {
    /**
     * 当前页面执行的状态
     */
    private HomeWorkState doHomeWorkState;
    /**
     * 当前页面数据
     */
    Questions questions;
    /**
     * 此次作业集合
     */
    private Map<Integer, List<Questions>> questionsMaps;

    /**
     * Looked up from the question's user and system types in initData. It supplies the ready
     * times, longest recording, play mode, audio frequency, evaluation mode, full score and the
     * header texts.
     */
    Template template;
    /**
     * 当前大题数
     */
    private int currentBigQuestionPosition;

    /**
     * Read from the intent. It builds the audio folder and the media path and keys the task
     * lookup.
     */
    String bookId;

    /**
     * 任务信息存储表模型
     */
    private TaskModel taskModel;
    /**
     * Created fresh in each initData call and used only there to resolve the template.
     */
    private TemplateModel templateModel;
    /**
     * 音频播放的文件夹
     */
    private String defaultAudioPath;
    /**
     * 暂停标志
     */
    private boolean isPause = false;
    /**
     * 当前时间数
     */
    private int currentTimeNumber = 0;
    /**
     * 音频播放次数
     */
    private int currentPlayTimes = 0;
    /**
     * 录音存储
     */
    private String mediaPath;
    /**
     * Built once in configVoiceEngine and reused afterwards. It is unbound from VoiceEngine in
     * onPause during recording and in toNext, and bound again by reStart and startAnswer.
     */
    private Callback mEngineCallback;
    /**
     * Stored progress record for this question from TaskModel. operateSuccessResult fills it with
     * the scored work and inserts it again.
     */
    Task task;
    /**
     * 作业ID
     */
    String homeworkDetailId;
    /**
     * 作业详情
     */
    private HomeWorkDetail homeWorkDetail;
    /**
     * 记录答案内容，如果答案内容不为空，则显示当前答案
     */
    private String answerContent;
    /**
     * 是否重做
     */
    private boolean isRedo;
    /**
     * 作业名字
     */
    private String homeWorkName;
    /**
     * Posted two seconds after resuming in the ANSWER state. It rebinds the callback that onPause
     * removed, clears the progress dialog and starts recording over, because onPause stopped the
     * earlier recording.
     */
    Runnable reStart = new Runnable() {
        @Override
        public void run() {
            VoiceEngine.setCallback(mEngineCallback);
            AppUtils.hideProgress();
            CustomToastUtil.showErrorToast("被打断了，要重新开始哦...");
            // 重新开始
            startAnswer();
        }
    };
    /**
     * Does one tick per post and never reposts itself: it shows currentTimeNumber, then lowers it
     * by one unless paused. More ticks need countDownTime or another postDelayed call, and
     * remove() cancels a pending tick. Any exception closes the screen.
     */
    Runnable countDownTimeRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (mView == null) {
                    return;
                }
                mView.updateTime(currentTimeNumber);
                if (doHomeWorkState == HomeWorkState.PREPARE) {
                    XHLog.d("countdown", "倒计时调用...");
                }
                // 如果暂停状态，不执行
                if (isPause) {
                    return;
                }
                // Paused ticks still show the value but don't lower it, so a displayed 5 stays 5
                // until onResume clears isPause.
                currentTimeNumber--;
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.killCurrentActivity();
                CustomToastUtil.showErrorToast("倒计时异常，请退出重进...");
            }
        }
    };

    /**
     * Must run before onResume starts the chain, because it sets questions, template, task and
     * mediaPath. It stops early when there is no view, the question map is empty, the template is
     * missing or unsupported, or training is unavailable. In the template cases only a dialog is
     * shown, and the engine and view are left unset.
     */
    @Override
    public void initData(Intent intent) {
        if(mView==null){
            return;
        }
        XHLog.e("time_test",System.currentTimeMillis() + " 获取数据1");
        doHomeWorkState = HomeWorkState.ON_START;
        taskModel = new TaskModel();
        templateModel = new TemplateModel();
        questionsMaps = MemoryCache.getInstance().getQuestions();
        // 书籍ID
        bookId = intent.getStringExtra(Params.bookId);
        // 当前大题数
        currentBigQuestionPosition = intent.getIntExtra(Params.position, 0);
        // 作业ID
        homeworkDetailId = intent.getStringExtra(Params.homeworkDetailId);
        // 作业信息
        homeWorkDetail = intent.getParcelableExtra(Params.homeworkDetail);
        isRedo = intent.getBooleanExtra(Params.redo, false);
        homeWorkName = intent.getStringExtra(Params.name);
        // With no questions cached in MemoryCache there is nothing to show, so the activity is
        // closed.
        if (CollectionUtil.isMapEmpty(questionsMaps)) {
            AppUtils.killCurrentActivity();
            return;
        }
        // 获取当前大题数据，只获取第一条数据
        questions = questionsMaps.get(currentBigQuestionPosition).get(0);
        if (questions.getAnswer() == null &&
                !CollectionUtil.isListEmpty(questions.getAnswerList())) {
            // 默认展示第一个答案
            questions.setAnswer(questions.getAnswerList().get(0));
        }
        questions.setIndex(currentBigQuestionPosition);
        if (XHStringUtil.isEmpty(homeWorkName)) {
            homeWorkName = questions.getName();
        }
        // 默认文件夹
        this.defaultAudioPath = FileUtil.getBookPath() + "/" + bookId;
        // 搜索小题
        new QuestionModel(bookId, "").setSons(questions);
        // 获取当前列表模式
        int questionUserType = questions.getQuestion().getQuestionUserType();
        int questionSystemType = questions.getQuestion().getQuestionSystemType();
        // 获取当前题目的模板
        template = templateModel.getTemplate(questionUserType, questionSystemType, questions);
        // No template matches this pair of question types. A report dialog is shown and setup
        // stops here.
        if (template == null) {
            // 暂未适配
            CommonDialogUtils.showConfirmDialog(
                    XhBaseApplication.getXhBaseApplication().getString(R.string.template_evaluation_mode_cannot_0),
                    "上报",
                    true,
                    false
            );
            return;
        } else if (template.getEvaluationMode() == 0) {
            // Evaluation mode 0 is handled like a missing template, except that the question ID is
            // added to the dialog text.
            CommonDialogUtils.showConfirmDialog(
                    "题目ID: " + questions.getQuestion().getId()
                            + "\n" + XhBaseApplication.getXhBaseApplication().getString(R.string.exit_enter),
                    "上报",
                    true,
                    false
            );
            return;
        }
        // Fetches the stored progress record keyed by book, task id and question id. Its state and
        // saved homework list decide the branches below.
        task = taskModel.getTask(bookId, questions.getTaskId(), questions.getQuestion().getId());
        // A question without a task id may only be done while Settings reports that training is
        // allowed. Otherwise a toast is shown and the screen finishes.
        if (TextUtils.isEmpty(questions.getTaskId()) && !Settings.getInstance().canTrain()) {
            AppUtils.showToast(XhBaseApplication.getXhBaseApplication()
                    .getString(R.string.this_book_train_time_over));
            if (mView != null) {
                mView.finishSelf();
            }
            return;
        }
        task.setLabel(questions.getLabel());
        task.setLow((int) questions.getLowScore());
        // A record in state 1 is deleted and fetched again. Label and low score are then copied
        // onto the fresh record as well.
        if (1 == task.getState()) {
            // 清空数据
            taskModel.delete(task);
            task = taskModel.getTask(bookId, questions.getTaskId(), questions.getQuestion().getId());
            task.setLabel(questions.getLabel());
            task.setLow((int) questions.getLowScore());
        } else if (!isRedo && task.getHomeworkList() != null
                && !"".equals(task.getHomeworkList()) && HomeworkUtils.isCompleteHomework(homeWorkDetail)) {
            // Reached only when not redoing, a saved homework list exists and HomeworkUtils
            // reports the homework complete. The saved answer is reused instead of recording
            // again.
            XHLog.e("presten_path", this.toString());
            // Advanced before toNext so the saved index and the routed position both point at the
            // following question, e.g. position 2 becomes 3.
            currentBigQuestionPosition++;
            // The saved list is URL-decoded JSON of Work entries. Only its first entry supplies
            // the audio file and result text placed on the question.
            List<Work> works = JsonUtil.listFromUrlDecodeJson(task.getHomeworkList(),
                    new TypeToken<List<Work>>() {
                    }.getType());
            questions.setPath(works.get(0).getAudioFile());
            questions.setText(works.get(0).getTextContent());
            questions.setIndex(currentBigQuestionPosition);
            questions.setMaxScore(template.getScore());
            // 当前题目已有作答记录，直接跳到下一题
            toNext();
            return;
        }
        XHLog.e("presten_path", this.toString());
        // 配置路径
        if (questions.getTaskId() == null || "".equals(questions.getTaskId())) {
            // Without a task id, recordings go under the question id. With one they nest as
            // taskId/questionId, so the same question in different tasks keeps separate files.
            mediaPath = FileUtil.getMediaFilePath(bookId, questions.getQuestion().getId());
        } else {
            mediaPath = FileUtil.getMediaFilePath(bookId, questions.getTaskId()
                    + "/" + questions.getQuestion().getId());
        }

        // The callback must be registered before any recording can start.
        configVoiceEngine();
        // Taken from the answer data for this evaluation mode. When it is not empty, the current
        // answer is shown.
        answerContent = AnswerManager.getInstance().getAnswerString(template.getEvaluationMode(), questions);
        // Start time used to work out the answering duration added to the task in
        // operateSuccessResult.
        questions.setStart(System.currentTimeMillis());
        if (mView != null) {
            // Header counts from 1, e.g. position 0 in a map of 5 gives 第1题(共5题) followed by the
            // template's question name.
            mView.setView(homeWorkName, "第" + (currentBigQuestionPosition + 1) + "题(共" + questionsMaps.size()
                    + "题)" + template.getQuestionsName(), template.getDescription(),questions);
        }
    }


    /**
     * Creates the callback only on first use and registers it with VoiceEngine on every call, so
     * repeated calls keep the same instance.
     */
    private void configVoiceEngine() {
        if(mEngineCallback == null){
            mEngineCallback = new Callback() {

                @Override
                public void onVolumeChanged(final int volume) {
                    // Volume levels are forwarded to the view on the UI thread for the recording
                    // meter.
                    justRunOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mView != null) {
                                mView.setValue(volume);
                            }
                        }
                    });
                }

                @Override
                public void onResult(final String msg, final MeasureResult result) {

                    justRunOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A result arriving while paused is dropped. On resume in ANSWER,
                                // reStart records again from the beginning.
                                if (isPause) {
                                    return;
                                }
                                XHLog.e("onresult", "评测结果打印");
                                // The result is stored first. playCompletion then moves ANSWER to
                                // ANSWER_OVER, and that step's doHomeWork calls toNext.
                                operateSuccessResult(result);
                                playCompletion();
                            } catch (Exception e) {
                                e.printStackTrace();
                                CustomToastUtil.showErrorToast("评测异常，请退出重试...");
                                AppUtils.killCurrentActivity();
                            }
                        }
                    });

                    // The result log is recorded directly on the callback's thread, and it is not
                    // skipped while paused.
                    if (questions != null && questions.getQuestion() != null) {
                        // 上传结果日志
                        UserEventUtil.recordMeasureResult(questions.getQuestion().getId(), result);
                    }

                }

                @Override
                public void onStarted() {
                }

                @Override
                public void onStopped() {
                    // Recording has ended, so the record button is reset and a marking progress
                    // dialog is shown. operateSuccessResult or onError hides it.
                    justRunOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mView != null) {
                                mView.changRecord(false);
                            }
                            AppUtils.showProgress(XhBaseApplication.getXhBaseApplication().
                                    getString(R.string.give_a_marking_please_wate), "true");
                        }
                    });
                }

                @Override
                public void onError(final int code, final String errMsg) {

                    justRunOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.hideProgress();

                            String string = XhBaseApplication.getXhBaseApplication()
                                    .getString(R.string.pingce_excpetion_exit) + "  " + errMsg;

                            // The engine error code and message are shown, and confirming the
                            // dialog finishes the activity behind the view.
                            DialogUtils.showErrorInfoDialog(
                                    code,
                                    string,
                                    new SimpleXHDialogListener() {
                                        @Override
                                        public void onPositiveAction(Dialog dialog) {
                                            super.onPositiveAction(dialog);
                                            if (mView != null) {
                                                ((Activity) mView).finish();
                                            }
                                        }
                                    }
                            );
                        }
                    });

                }

                @Override
                public void onData(byte[] buffer, int length) {

                }
            };
        }

        VoiceEngine.setCallback(mEngineCallback);

    }


    /**
     * Work is posted only when the view is an Activity, since runOnUiThread needs one. With a
     * detached or non-Activity view the runnable is dropped.
     */
    private void justRunOnUIThread(final Runnable runnable) {
        if (runnable == null) {
            return;
        }

        if (mView instanceof Activity) {
            ((Activity) mView).runOnUiThread(runnable);
        }
    }

    /**
     * Clears the pause flag first so doHomeWork and the countdown can run again. ON_START starts
     * the whole chain, and the audio steps resume paused playback. ANSWER can't continue a stopped
     * recording, so reStart is posted to begin it again after two seconds, and ANSWER_OVER moves
     * on. PREPARE and ANSWER_PREPARE have no case here, and their countdown simply stays frozen
     * while paused.
     */
    @Override
    public void onResume() {
        XHLog.e("time_test",System.currentTimeMillis() + "显示");
        isPause = false;
        try {
            switch (doHomeWorkState) {
                case ON_START:
                    playCompletion();
                    break;
                case INTRODUCE:
                    if (MediaWraper.isPause()) {
                        MediaWraper.resumePlay();
                    }
                    break;
                case LISTEN:
                    if (MediaWraper.isPause()) {
                        MediaWraper.resumePlay();
                    }
                    break;
                case ANSWER:
                    AppUtils.hideProgress();
                    AppUtils.showProgress("重新开始录音");
                    XhBaseApplication.mMainHandler.postDelayed(reStart, 2000);
                    break;
                case ANSWER_OVER:
                    toNext();
                    break;
                case ANSWER_PRE_DI:
                    if (MediaWraper.isPause()) {
                        MediaWraper.resumePlay();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast("数据初始化失败,请退出重试...");
            AppUtils.killCurrentActivity();
        }
    }

    /**
     * Launches the step for the current state. playCompletion is the shown way back here once a
     * step is done. Nothing happens while paused, so a completion that arrives during a pause
     * doesn't start the next step.
     */
    private void doHomeWork() {
        if (isPause) {
            // 判断当前是否暂停
            return;
        }
        try {
            switch (doHomeWorkState) {
                case ON_START:
                    postDelayTime(60);
                    doHomeWorkState = HomeWorkState.INTRODUCE;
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
                case ANSWER:
                    startAnswer();
                    break;
                case ANSWER_OVER:
                    toNext();
                    break;
                case ANSWER_PRE_DI:
                    playDiToAnswer();
                    break;
            }
            // Refreshes the tip text and skip button after each step launch, so they match the new
            // state.
            showTips();
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast("做题状态非法,请退出重试...");
            AppUtils.killCurrentActivity();
        }
    }

    /**
     * 开始前的提示音乐
     */
    private void playDiToAnswer() {
        // Plays the cue sound that leads into recording. When it can't play, playAudio completes
        // the step at once.
        playAudio(AnswerManager.getAnswerPreDiAudio());
    }

    /**
     * 获取当前答题时间
     */
    public int getAnswerTime() {
        // Longest recording length from the template, cast to int.
        return (int) template.getLongestRecorded();
    }

    /**
     * 新答题时间算法
     */
    public int getNewAnswerTime() {
        // MaxRecoderCalc derives the limit from the engine SDK, the evaluation mode and the
        // template's longest recording. startAnswer uses it both for the engine request and for
        // the countdown.
        int second = MaxRecoderCalc.calc(VoiceEngineHelper.getSdk(),
                template.getEvaluationMode(),
                (int) template.getLongestRecorded());
        XHLog.e("clientTimer", "获取答题时间 = " + second + "评测模式" + template.getEvaluationMode());
        return second;
    }


    /**
     * 开始作答
     */
    private void startAnswer() {
        try {
            if (mView == null) {
                return;
            }
            // Recording file path, e.g. mediaPath + "/" + questionId + ".wav".
            String filePath = mediaPath + "/" + questions.getQuestion().getId() + ".wav";
            StartObject request = VoiceRequestFactory.create(template.getEvaluationMode(), filePath,
                    false, getNewAnswerTime(),questions);
            // Stops any running session before rebinding the callback and starting, so a restart
            // from reStart does not overlap an earlier recording.
            VoiceEngine.stop();
            VoiceEngine.setCallback(mEngineCallback);
            // A null request from the factory means the mode and parameters couldn't be turned
            // into an engine request. Only a toast is shown, and no countdown or recording starts.
            if (request != null) {
                mView.changRecord(true);
                showTips();
                mView.setAnswerTips();
                //开始计时
                currentTimeNumber = getNewAnswerTime() - 1;
                XhBaseApplication.mMainHandler.postDelayed(countDownTimeRunnable, 1000);
                VoiceEngine.start(request);
            } else {
                AppUtils.showToast("评测参数非法");
            }
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast("数据初始化失败,请退出重试...");
            AppUtils.killCurrentActivity();
        }
    }

    /**
     * 作答准备，倒计时判断
     */
    private void answerPrepareCountDown() {
        // Seconds of pause between the question audio and the cue sound. The first tick shows this
        // value after one second.
        currentTimeNumber = template.getSpaceReadyTime();
        XhBaseApplication.mMainHandler.postDelayed(countDownTimeRunnable, 1000);
    }

    /**
     * 当前步骤完成，切换到下一个做题状态
     */
    @Override
    public void playCompletion() {
        // Single transition table for the chain. LISTEN stays in place until the play count
        // reaches the template's audio frequency. With a frequency of 2, the first completion
        // leaves the count at 1 and doHomeWork plays again, and the second completion reaches 2
        // and moves to ANSWER_PREPARE. After each transition doHomeWork launches the new step.
        if (mView == null) {
            XHLog.e("read_question_activity", "界面已经被销毁");
            return;
        }
        try {
            switch (doHomeWorkState) {
                case ON_START:
                    doHomeWorkState = HomeWorkState.INTRODUCE;
                    break;
                case INTRODUCE:
                    doHomeWorkState = HomeWorkState.PREPARE;
                    break;
                case PREPARE:
                    if (isPlayQuestionAudio()) {
                        // 当前题目播放音频
                        doHomeWorkState = HomeWorkState.LISTEN;
                    } else {
                        // 不播放音频，直接播放提示音
                        doHomeWorkState = HomeWorkState.ANSWER_PRE_DI;
                    }
                    break;
                case LISTEN:
                    if (currentPlayTimes >= template.getAudioFrequency()) {
                        doHomeWorkState = HomeWorkState.ANSWER_PREPARE;
                    }
                    break;
                case ANSWER_PREPARE:
                    // 播放提示音
                    doHomeWorkState = HomeWorkState.ANSWER_PRE_DI;
                    break;
                case ANSWER:
                    doHomeWorkState = HomeWorkState.ANSWER_OVER;
                    break;
                case ANSWER_PRE_DI:
                    doHomeWorkState = HomeWorkState.ANSWER;
                    break;
            }
            doHomeWork();
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast("做题步骤非法,请退出重试...");
            AppUtils.killCurrentActivity();
        }
    }

    /**
     * 是否播放题干音频
     */
    public boolean isPlayQuestionAudio() {
        // The question audio is played only for the PLAY_BIG and PLAY_BIG_SMALL play modes.
        return template.getAudioPlayMode() == AudioPlayMode.PLAY_BIG || template.getAudioPlayMode() == AudioPlayMode.PLAY_BIG_SMALL;
    }

    /**
     * 准备状态倒计时
     */
    private void prepareCountDown() {
        try {
            // 设置当前题目多少秒列表计时
            currentTimeNumber = getPrepareTime();
            // The first tick shows the full ready time after one second.
            XhBaseApplication.mMainHandler.postDelayed(countDownTimeRunnable, 1000);
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast("准备时间设置失败,请退出重试...");
            AppUtils.killCurrentActivity();
        }
    }

    /**
     * 获取当前准备时间
     */
    public int getPrepareTime() {
        // Ready time from the template, cast to int.
        return (int) template.getReadyTime();
    }

    /**
     * 播放介绍音频
     */
    private void playIntroduceAudio() {
        try {
            // DoQuestionUtils decides from the position and the question map whether the
            // introduction plays. When it doesn't, the step completes at once and PREPARE follows.
            if (DoQuestionUtils.isPlayIntroduce(currentBigQuestionPosition, questionsMaps)) {
                playAudio(template.getAudioUrl());
            } else {
                playCompletion();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast("介绍音频播放异常,请退出重试...");
            AppUtils.killCurrentActivity();
        }
    }

    /**
     * 播放音频
     */
    public void playAudio(String path) {
        // When MediaWraper reports that it couldn't download or play, the step is treated as
        // finished so the chain keeps going.
        if (!MediaWraper.downLoadAndPlay(path)) {
            playCompletion();
        }
    }

    /**
     * Delay is in milliseconds, and the delayed run calls playCompletion on the main handler.
     */
    private void postDelayTime(long time) {
        XhBaseApplication.mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playCompletion();
            }
        }, time);
    }

    /**
     * 播放题干音频
     */
    private void playQuestionAudio() {
        try {
            String path = defaultAudioPath + "/" + questions.getQuestion().getLocalListeningUrl();
            // The count rises before playing, so showTips shows 第1遍 during the first play and the
            // LISTEN check in playCompletion sees the finished number of plays.
            ++currentPlayTimes;
            // A local copy under the book's audio folder is preferred. Otherwise the remote
            // listening URL is passed to playAudio.
            if (FileUtil.isFileExist(path)) {
                // 查看本地是否存在
                playAudio(path);
            } else {
                playAudio(questions.getQuestion().getListeningUrl());
            }
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast("播放题干音频异常,请退出重试...");
            AppUtils.killCurrentActivity();
        }
    }

    @Override
    public void onPause() {
        // Sets the pause flag first, which freezes the countdown and blocks doHomeWork. During
        // ANSWER the recording is abandoned: the pending restart and countdown are cancelled, the
        // callback is unbound so no late result arrives, and the engine is stopped. Audio steps
        // only pause playback that is currently playing.
        isPause = true;
        try {
            switch (doHomeWorkState) {
                case ON_START:
                    doHomeWorkState = HomeWorkState.INTRODUCE;
                    break;
                case ANSWER:
                    // 移除当前的runnable
                    XhBaseApplication.mMainHandler.removeCallbacks(reStart);
                    // 解除引擎回调并停止录音
                    VoiceEngine.setCallback(null);
                    VoiceEngine.stop();
                    AppUtils.hideProgress();
                    remove();
                    break;
                case INTRODUCE:
                    if (MediaWraper.isPlaying()) {
                        MediaWraper.pause();
                    }
                    break;
                case LISTEN:
                    if (MediaWraper.isPlaying()) {
                        MediaWraper.pause();
                    }
                    break;
                case ANSWER_PRE_DI:
                    if (MediaWraper.isPlaying()) {
                        MediaWraper.pause();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast("时间设置失败,请退出重试...");
            AppUtils.killCurrentActivity();
        }
    }

    @Override
    public void countDownTime(int countTime) {
        // Each call adds one more tick of countDownTimeRunnable after one second, using
        // currentTimeNumber as it stands.
        XhBaseApplication.mMainHandler.postDelayed(countDownTimeRunnable, 1000);
    }

    @Override
    public void stopRecord() {
        // Ends the recording early: the engine is stopped, the countdown is cancelled and the
        // timer shows 0 while the marking dialog waits for the result.
        try {
            VoiceEngine.stop();
            remove();
            if (mView == null) {
                return;
            }
            mView.updateTime(0);
            AppUtils.showProgress(XhBaseApplication.getXhBaseApplication().
                    getString(R.string.give_a_marking_please_wate), "true");
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast("录音过程非法,请退出重试...");
            AppUtils.killCurrentActivity();
        }
    }


    public void countDownStop() {
        // Same as stopRecord, but it leaves the displayed time as it is.
        try {
            VoiceEngine.stop();
            remove();
            if (mView == null) {
                return;
            }
            AppUtils.showProgress(XhBaseApplication.getXhBaseApplication().
                    getString(R.string.give_a_marking_please_wate), "true");
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast("录音过程非法,请退出重试...");
            AppUtils.killCurrentActivity();
        }
    }

    public boolean isPlayingAudio() {
        // True only while the introduction or the question audio step is active.
        return doHomeWorkState == HomeWorkState.INTRODUCE || doHomeWorkState == HomeWorkState.LISTEN;
    }

    @Override
    public void saveHomeWorkIndex() {
        // Progress is keyed by the homework task id when one exists, otherwise by the question's
        // catalog id. On the shown paths to toNext the position has already been advanced, so the
        // next question's index is stored.
        try {
            // 保存进度
            String id;
            if (homeWorkDetail == null || TextUtils.isEmpty(homeWorkDetail.getTaskId())) {
                id = questions.getCatalogId();
            } else {
                id = homeWorkDetail.getTaskId();
            }
            DBUtil.getHomeWorkIndexService().insertOrUpdate(new HomeWorkIndex(id, currentBigQuestionPosition));
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast("保存做题数据出错,请退出...");
        }
    }

    @Override
    public String getParentQuestionId() {
        // Returns "" when there is no question. A parent id that is empty or "0" means the
        // question has no parent, so its own id is returned, e.g. parent "0" with id "q7" gives
        // "q7".
        String parentQuestionId = "";
        if (questions != null) {
            Question question = questions.getQuestion();
            if (question != null) {
                parentQuestionId = question.getParentQuestionId();
                if (TextUtils.isEmpty(parentQuestionId) || "0".equals(parentQuestionId)) {
                    parentQuestionId = question.getId();
                }
            }
        }
        return parentQuestionId;
    }

    private void remove() {
        // Cancels only a pending countdown tick. A posted reStart is left alone.
        XhBaseApplication.mMainHandler.removeCallbacks(countDownTimeRunnable);
    }

    /**
     * The callback is unbound before routing so this screen receives no more engine events. The
     * index is saved before routing so the stored position matches the one passed on.
     */
    private void toNext() {
        // 解除引擎回调; the next screen sets its own after this one hands on
        VoiceEngine.setCallback(null);
        // Tells EventBus subscribers that the answer changed before the next screen opens.
        EventBus.getDefault().post(new NotifyEvent());
        // 保存位置
        saveHomeWorkIndex();
        // 跳转下一题
        RoutManager.toNextHomeWorkActivity(homeWorkName, isRedo, currentBigQuestionPosition,
                questionsMaps,
                homeworkDetailId, homeWorkDetail);
    }

    public void removeRunnable() {
        // Public form of remove(), so the view can cancel the pending countdown tick.
        XhBaseApplication.mMainHandler.removeCallbacks(countDownTimeRunnable);
    }


    /**
     * 结果成功操作
     */
    private void operateSuccessResult(MeasureResult measureResult) {

        // A null result only shows a toast. The state and the marking dialog are left unchanged
        // here.
        if (measureResult == null) {
            AppUtils.showToast("无有效的评测结果数据");
            return;
        }
        String fileName = measureResult.getFilePath();
        questions.setPath(fileName);
        // 置空，减少存储内容
        measureResult.setRequest(null);
        measureResult.setFilePath(null);
        questions.setText(JsonUtil.toJson(measureResult));
        questions.setMaxScore(template.getScore());
        List<Questions> questionsList = new ArrayList<Questions>();
        questionsList.add(questions);
        // The answered question replaces this position's entry as a one-element list in the
        // question map that toNext passes to the next screen.
        questionsMaps.put(currentBigQuestionPosition, questionsList);
        // Advanced here, so toNext and saveHomeWorkIndex receive the next question's position.
        currentBigQuestionPosition++;

        Integer score = measureResult.getScore();
        // A missing score counts as 0.
        int scoreValue = score == null ? 0 : score;

        // Without a view the map is still updated, but the task is not saved and the progress
        // dialog stays.
        if (mView == null) {
            return;
        }
        // 改变状态
        task.addAnswerTimes();
        task.setTitle(homeWorkName);
        List<Work> workList = new ArrayList<Work>();
        Work work = new Work();
        work.setCatalogId(questions.getCatalogId());
        work.setParentId(questions.getQuestion().getParentQuestionId());
        work.setIndex(0);
        work.setQuestionId(questions.getQuestion().getId());
        // Engine score is a percentage of the template's full score, e.g. full score 10 and engine
        // score 85 give 10 × 85 / 100 = 8.5.
        work.setScore(NumberUtil.div((template.getScore() * (float) scoreValue), 100.0, 1));
        work.setSystemTopic(questions.getQuestion().getQuestionSystemType());
        work.setTextContent(questions.getText());
        work.setUserQuestions(questions.getQuestion().getQuestionUserType());
        work.setAudioFile(questions.getPath());
        work.setTotalScore(questions.getMaxScore());
        work.setIndex(questions.getIndex());
        workList.add(work);
        // Milliseconds since initData set the start time. This includes the introduction, the
        // countdowns and the audio steps.
        int duration = (int) (System.currentTimeMillis() - questions.getStart());
        task.addDuration(duration);
        task.setHomeworkList(JsonUtil.toJson(workList));
        task.setIUploadTime(System.currentTimeMillis());
        task.setScore(NumberUtil.div(((float) scoreValue * template.getScore()), 100.0, 1));
        task.setUserId(UserInfoUtil.getIdWithInt());
        task.setBookType(questions.getBookType());
        task.setTotalScore(questions.getMaxScore());
        task.setNum(1);
        task.setCid(questions.getCatalogId());
        task.setTotalson(1);
        // 更新状态
        taskModel.insert(task);
        // Deletes the sound record for the recorded file path through the bookshelf DBUtil.
        com.xh.module_bookshelf.db.DBUtil.getSoundService().deleteRecord(fileName);
        // Hides the marking dialog shown by onStopped, stopRecord or countDownStop.
        AppUtils.hideProgress();
    }

    /**
     * 显示提示内容
     */
    private void showTips() {
        try {
            // Default text covers the steps without a case of their own: PREPARE, ANSWER_PRE_DI
            // and ON_START.
            String content = "请准备...";
            // 做题状态对应提示不一样
            switch (doHomeWorkState) {
                case INTRODUCE:
                    content = "请听介绍...";
                    break;
                case LISTEN:
                    content = "请听题干音频(第" + currentPlayTimes + "遍)...";
                    break;
                case ANSWER_PREPARE:
                    content = "答题准备...";
                    break;
                case ANSWER:
                    content = "请答题...";
                    break;
                case ANSWER_OVER:
                    content = "答题完成...";
                    break;
            }

            if (mView != null) {
                mView.showTipsContent(content);
                mView.showSkip(isShowSkip());
            }
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast("设置提示信息异常，请退出重进...");
            AppUtils.killCurrentActivity();
        }
    }

    @Override
    public void detach() {
        // 1.移除倒计时
        remove();

        // 重置变量
        doHomeWorkState = null;
        currentTimeNumber = 0;
        currentPlayTimes = 0;
        super.detach();
    }

    public boolean isShowSkip() {
        // Skip is offered only during the introduction and the ready countdown. isCanSkip applies
        // the same test.
        return doHomeWorkState == HomeWorkState.INTRODUCE || doHomeWorkState == HomeWorkState.PREPARE;
    }

    public HomeWorkState getDoHomeWorkState() {
        return doHomeWorkState;
    }

    /**
     * 当前状态是否可以跳过
     */
    public boolean isCanSkip() {
        return doHomeWorkState == HomeWorkState.INTRODUCE
                || doHomeWorkState == HomeWorkState.PREPARE;
    }

}
