package com.xh.subject.presenter.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.xh.library.data.entity.Template;
import com.xh.module_base.bean.HomeWorkDetail;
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
import com.xh.module_bookshelf.utils.HtmlUtil;
import com.xh.module_bookshelf.utils.MemoryCache;
import com.xh.module_bookshelf.widget.BlankAnswer;
import com.xh.module_seaworld.common.services.MediaWraper;
import com.xh.subject.R;
import com.xh.subject.bean.HomeWorkState;
import com.xh.subject.bean.event.NotifyEvent;
import com.xh.subject.common.manager.AnswerManager;
import com.xh.subject.common.manager.VoiceRequestFactory;
import com.xh.subject.db.DBUtil;
import com.xh.subject.db.HomeWorkIndex;
import com.xh.subject.helper.ExamProgressHelper;
import com.xh.subject.model.TaskModel;
import com.xh.subject.model.TemplateModel;
import com.xh.subject.model.bean.Task;
import com.xh.subject.net.bean.Work;
import com.xh.subject.util.HomeworkUtils;
import com.xh.subject.util.MaxRecordHelper;
import com.xh.subject.util.RoutManager;
import com.xh.subject.view.IReadFillInBanksView;
import com.xh.subject.widget.dialog.DialogUtils;
import com.xh.voicengine.VoiceEngine;
import com.xh.voicengine.core.Callback;
import com.xh.voicengine.entity.MeasureResult;
import com.xh.voicengine.entity.StartObject;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHLog;
import com.xh.xhcore.common.util.XHStringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/*朗读/填空题的作答流程
 * */
public class ReadFillInBanksPresenter extends XhBasePresenter<IReadFillInBanksView> {
    /**
     * Fixed number of seconds for a keyboard fill-in sub-question; startAnswer uses it instead of
     * the template's recording time.
     */
    private final int fillInBlankAnswerTime = 20;//填空题答题时间为20秒
    /**
     * Current phase of the flow: playCompletion only moves it forward, doHomeWork acts on it, and
     * onPause and onResume branch on it.
     */
    HomeWorkState doHomeWorkState;
    /**
     * Seconds left on the visible countdown. prepareCountDown, answerPrepareCountDown and
     * startAnswer set it, and countDownTimeRunnable shows it and lowers it by one per tick.
     */
    int currentTimeNumber;
    /**
     * Posted two seconds after resuming in the ANSWER phase, because the recording was aborted in
     * onPause and must start over.
     */
    Runnable reStart;
    /**
     * Runs a single countdown tick and does not re-post itself; countDownTime schedules each
     * following tick one second later.
     */
    Runnable countDownTimeRunnable;
    //几个重要的id/path
    String bookId;
    /**
     * Local folder of this book's files, FileUtil.getBookPath() followed by "/" and bookId; local
     * question audio paths are resolved under it.
     */
    String defaultAudioPath;
    String homeworkDetailId;
    //本次做题播放的次数
    int currentPlayTimes;
    //视图初始化数据
    Template template;
    //大题
    Questions questions;
    //大题中子题播放的次数
    int currentSmallAudioPlayTimes;
    /**
     * Keyed by big-question position; only the first Questions in the list at the current position
     * is answered here, and the map size is the total shown in the title.
     */
    Map<Integer, List<Questions>> questionsMaps;//大题集合
    /**
     * Position of the current big question in questionsMaps; it is incremented when this one ends,
     * so toNext and saveHomeWorkIndex receive the position of the next big question.
     */
    int currentBigQuestionPosition;
    //录音文件存放目录
    private String mediaPath;
    /**
     * Per-sub-question answer records for the current big question; cleared when recording starts
     * on sub-question 0 and serialized into the task after the last voice result.
     */
    List<Work> works = new ArrayList<>();
    TaskModel taskModel;
    TemplateModel templateModel;
    //跳转参数
    boolean isRedo;//是否是补做题目
    /**
     * While true, doHomeWork does nothing, countdown ticks stop decrementing and posted engine
     * results are dropped.
     */
    boolean isPause;//是否是已经进入了后台
    Task task;//本次作答的task
    HomeWorkDetail homeWorkDetail;//从作业跳转过来携带的对象信息
    String homeWorkName;//作业的名称
    /**
     * Built once in configVoiceEngine and reused; onPause detaches it from the engine during
     * ANSWER and reStart attaches it again.
     */
    Callback mEngineCallback;
    /**
     * 当前作答的子题目的索引
     */
    int currentSmallQuestionIndex;

    /**
     * Builds the two main-thread runnables once so the same instances can later be passed to
     * removeCallbacks.
     */
    public ReadFillInBanksPresenter() {
        reStart = new Runnable() {
            @Override
            public void run() {
                // The callback must be reattached before recording again, because onPause set it
                // to null; without it the new recording's result would never reach
                // operateSuccessResult.
                VoiceEngine.setCallback(mEngineCallback);
                AppUtils.hideProgress();
                CustomToastUtil.showErrorToast("被打断了，要重新开始哦...");
                startAnswer();
            }
        };
        countDownTimeRunnable = new Runnable() {
            @Override
            public void run() {
                // Any exception in a tick closes the activity, because the flow cannot continue
                // without its timer.
                try {
                    if (mView != null) {
                        mView.updateTime(currentTimeNumber);
                        // The PREPARE check only logs; it does not change the countdown.
                        if (doHomeWorkState == HomeWorkState.PREPARE) {
                            XHLog.d("countdown", "倒计时调用...");
                        }
                        // While paused the tick still pushes the same number to the view, so the
                        // display holds instead of counting down.
                        if (!isPause) {
                            //只有在未暂停的时候才计时
                            currentTimeNumber--;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.killCurrentActivity();
                    CustomToastUtil.showErrorToast("倒计时异常，请退出重进...");
                }
            }
        };
    }

    /**
     * Does nothing if no view is attached; an empty question map closes the activity before any
     * question is touched.
     */
    public void initData(Intent intent) {
        if (mView == null) {
            return;
        }
        XHLog.e("time_test", System.currentTimeMillis() + " 获取数据1");
        // Starts in ON_START; the first onResume then calls playCompletion, which moves to
        // INTRODUCE and plays the introduction.
        doHomeWorkState = HomeWorkState.ON_START;
        ///数据库操作
        taskModel = new TaskModel();
        templateModel = new TemplateModel();

        // The question set comes from MemoryCache, not the intent; the intent carries only ids,
        // the position and flags.
        questionsMaps = MemoryCache.getInstance().getQuestions();

        bookId = intent.getStringExtra(Params.bookId);
        // Defaults to the first big question when the intent has no position.
        currentBigQuestionPosition = intent.getIntExtra(Params.position, 0);
        homeworkDetailId = intent.getStringExtra(Params.homeworkDetailId);
        homeWorkDetail = intent.getParcelableExtra(Params.homeworkDetail);
        isRedo = intent.getBooleanExtra(Params.redo, false);//补做
        homeWorkName = intent.getStringExtra(Params.name);
        // Checked after the intent fields are read, so the remaining fields are already set when
        // the activity is closed.
        if (CollectionUtil.isMapEmpty(questionsMaps)) {
            AppUtils.killCurrentActivity();
            return;
        }
        // The big question's index is set to its map position, and each Work created later copies
        // it.
        questions = questionsMaps.get(currentBigQuestionPosition).get(0);
        questions.setIndex(currentBigQuestionPosition);
        // Falls back to the question's own name when the intent carries no homework name.
        if (XHStringUtil.isEmpty(homeWorkName)) {
            homeWorkName = questions.getName();//名称
        }

        defaultAudioPath = FileUtil.getBookPath() + "/" + bookId;
        QuestionModel questionModel = new QuestionModel(bookId, "");
        questionModel.setMultipleSons(questions);
        initQuestionInfo();
    }

    /**
     * 初始化题目信息
     */
    private void initQuestionInfo() {
        //题型
        int questionUserType = questions.getQuestion().getQuestionUserType();
        // The user type and the system type together select the template that drives timing, audio
        // and scoring.
        int questionSystemType = questions.getQuestion().getQuestionSystemType();
        template = templateModel.getTemplate(questionUserType, questionSystemType, questions);
        // Without a template the flow never starts: a confirm dialog appears, the state stays
        // ON_START and no task or media path is set.
        if (template == null) {
            CommonDialogUtils.showConfirmDialog(XhBaseApplication.getXhBaseApplication()
                    .getString(R.string.template_evaluation_mode_cannot_0), "上报", true, false);
            return;
        }
        // Evaluation mode 0 also stops here, and the dialog shows the question id.
        if (template.getEvaluationMode() == 0) {
            CommonDialogUtils.showConfirmDialog("题目ID: " + questions.getQuestion().getId() + "\n" + XhBaseApplication.getXhBaseApplication().getString(R.string.exit_enter), "上报", true, false);
            return;
        }

        //题目名称取模板中的名称
        questions.setName(template.getQuestionsName());
        //每道题都有一份数据
        task = taskModel.getTask(bookId, questions.getTaskId(), questions.getQuestion().getId());
        // The task is fetched before this check; without a task id the question may only be done
        // while Settings allows training, otherwise a toast appears and the view finishes.
        if (TextUtils.isEmpty(questions.getTaskId()) && !Settings.getInstance().canTrain()) {
            AppUtils.showToast(XhBaseApplication.getXhBaseApplication().getString(R.string.this_book_train_time_over));
            if (mView != null) {
                mView.finishSelf();
            }
            return;
        }
        // Label and low score are copied onto the task before it is saved.
        task.setLabel(questions.getLabel());
        task.setLow((int) questions.getLowScore());
        // A stored task in state 1 is deleted and fetched again, and label and low score are
        // applied again to the new instance.
        if (1 == task.getState()) {
            taskModel.delete(task);
            task = taskModel.getTask(bookId, questions.getTaskId(), questions.getQuestion().getId());
            task.setLabel(questions.getLabel());
            task.setLow((int) questions.getLowScore());
        } else {
            List<Work> homeworkList;
            // When not redoing, the task already holds a saved answer list and the homework detail
            // counts as complete, this big question is skipped: the first saved Work's audio and
            // text are copied onto questions and toNext moves on.
            if (!isRedo && task.getHomeworkList() != null && !"".equals(task.getHomeworkList())
                    && HomeworkUtils.isCompleteHomework(homeWorkDetail)
            ) {
                //当前大题完成了跳转到下一个大题
                XHLog.e("presten_path", toString());
                String homeworkJson = task.getHomeworkList();
                // Incremented before toNext so the saved index and the route both point at the
                // next big question.
                currentBigQuestionPosition++;
                homeworkList = JsonUtil.listFromUrlDecodeJson(homeworkJson, new TypeToken<List<Work>>() {
                }.getType());
                questions.setPath(homeworkList.get(0).getAudioFile());
                questions.setText(homeworkList.get(0).getTextContent());
                questions.setIndex(currentBigQuestionPosition);
                questions.setMaxScore(template.getScore());
                toNext();
                return;
            }
        }
        // Reached for new, reset and unfinished tasks, so the task is stored before any answering
        // begins.
        taskModel.insert(task);
        XHLog.e("presten_path", toString());
        // Recordings go in a task-specific subfolder when a task id exists; for example, task "T"
        // and question "Q" give getMediaFilePath(bookId, "T/Q"), otherwise just "Q". startAnswer
        // writes <mediaPath>/<questionId>.wav.
        if (questions.getTaskId() != null && !"".equals(questions.getTaskId())) {
            mediaPath = FileUtil.getMediaFilePath(bookId, questions.getTaskId() + "/" + questions.getQuestion().getId());
        } else {
            mediaPath = FileUtil.getMediaFilePath(bookId, questions.getQuestion().getId());
        }
        //评测引擎设置
        configVoiceEngine();
        // Start time for the duration that operateSuccessResult adds to the task, so the duration
        // includes introduction and listening time.
        questions.setStart(System.currentTimeMillis());
        if (mView != null) {
            // Title example: position 0 in a map of 5 gives "第1题(共5题)" followed by the template's
            // question name.
            mView.setView(homeWorkName, "第" + (currentBigQuestionPosition + 1) + "题(共" + questionsMaps.size() + "题)" + template.getQuestionsName(), template.getDescription(), questions);
        }
    }

    //评测引擎设置
    private void configVoiceEngine() {
        // The callback is created on the first call only; later calls reattach the same instance.
        if (mEngineCallback == null) {
            mEngineCallback = new Callback() {
                @Override
                public void onStarted() {
                }

                // The volume is forwarded to the view through the main handler, checking that the
                // view still exists.
                @Override
                public void onVolumeChanged(final int volume) {
                    //录音中,可以接受音量值
                    XhBaseApplication.mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mView != null) {
                                mView.setValue(volume);
                            }
                        }
                    });
                }

                @Override
                public void onData(byte[] data, int length) {
                    //录音中,可以接受录音的字节流
                }

                // Recording has ended: the record button turns off and a grading progress stays
                // visible until onResult or onError hides it.
                @Override
                public void onStopped() {
                    XhBaseApplication.mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mView != null) {
                                mView.changRecord(false);
                            }
                            AppUtils.showProgress(XhBaseApplication.getXhBaseApplication().getString(R.string.give_a_marking_please_wate), "true");
                        }
                    });
                }

                // Any engine error hides the progress and shows a dialog whose confirm button
                // finishes the screen; the cast requires the view to be an Activity.
                @Override
                public void onError(final int code, final String errMsg) {
                    XhBaseApplication.mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.hideProgress();
                            String s = XhBaseApplication.getXhBaseApplication().getString(R.string.pingce_excpetion_exit) + "  " + errMsg;
                            DialogUtils.showErrorInfoDialog(code, s, new SimpleXHDialogListener() {
                                @Override
                                public void onPositiveAction(Dialog dialog) {
                                    super.onPositiveAction(dialog);
                                    if (mView != null) {
                                        ((Activity) mView).finish();
                                    }
                                }
                            });
                        }
                    });
                }

                // Scoring and the next step run on the main thread; the event report below runs on
                // the thread that delivered the callback.
                @Override
                public void onResult(String filePath, MeasureResult result) {
                    //评测结束,处理评测结果
                    XhBaseApplication.mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A result arriving while paused is dropped; the ANSWER branch of
                                // onResume records the sub-question again.
                                if (!isPause) {
                                    AppUtils.hideProgress();
                                    XHLog.e("onresult", "评测结果打印");
                                    // operateSuccessResult stores the answer first, then
                                    // playCompletion leaves ANSWER for the next sub-question or
                                    // for ANSWER_OVER.
                                    operateSuccessResult(result);
                                    playCompletion();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                CustomToastUtil.showErrorToast("评测异常，请退出重试...");
                                AppUtils.killCurrentActivity();
                            }
                        }
                    });

                    //评测结论
                    if (questions != null && questions.getQuestion() != null) {
                        UserEventUtil.recordMeasureResult(questions.getQuestion().getId(),result);
                    }
                }
            };
        }
        // Reattached on every call, which restores the engine callback whenever the question info
        // is set up again.
        VoiceEngine.setCallback(mEngineCallback);
    }

    /**
     * 处理评测结果,记录当前小题的作答
     *
     * @param result
     */
    private void operateSuccessResult(MeasureResult result) {
        // A null result only shows a toast; no Work is added, and the caller still calls
        // playCompletion.
        if (result == null) {
            AppUtils.showToast("无有效的评测结果数据");
            return;
        }
        // The result belongs to the sub-question at currentSmallQuestionIndex, which onResult
        // reads on the main thread before it advances.
        Questions childQuestions = questions.getSons().get(currentSmallQuestionIndex);
        childQuestions.setPath(result.getFilePath());

        //清空不需要保存的字段
        result.setRequest(null);
        // Request and file path are cleared after the path has been copied onto the sub-question,
        // so neither is part of the stored JSON.
        result.setFilePath(null);
        String json = JsonUtil.toJson(result);
        // The JSON is filtered through HtmlUtil and becomes the sub-question's text, which the
        // Work then carries as its content.
        json = HtmlUtil.splitAndFilterString(json);
        childQuestions.setText(json);
        childQuestions.setMaxScore(template.getScore());
        //评测返回的分值 0-100
        Integer score1 = result.getScore();
        // A missing score counts as 0.
        int score = score1 == null ? 0 : score1 ;
        // With no view, the sub-question fields are already set but no Work is created.
        if (mView == null) return;
        //存储对象
        task.setTitle(homeWorkName);//名称
        Work work = new Work();
        work.setCatalogId(childQuestions.getCatalogId());
        work.setParentId(childQuestions.getQuestion().getParentQuestionId());
        work.setQuestionId(childQuestions.getQuestion().getId());
        // Scales the engine's 0–100 score to the template's score, to one decimal place; for
        // example 80 with template score 5 gives 4.0.
        work.setScore(NumberUtil.div(score * template.getScore(), 100.0, 1));
        work.setSystemTopic(childQuestions.getQuestion().getQuestionSystemType());
        work.setTextContent(childQuestions.getText());//评测结果
        work.setUserQuestions(childQuestions.getQuestion().getQuestionUserType());
        work.setAudioFile(childQuestions.getPath());//语音数据
        work.setTotalScore(childQuestions.getMaxScore());

        // Index of the big question within the whole set, so records from different big questions
        // can be told apart.
        work.setIndex(questions.getIndex());//题目在大集合中的索引
        // Voice results are appended without a duplicate check, unlike fill-in answers, which go
        // through hasWork.
        works.add(work);


        //把works塞到task里面
        if (currentSmallQuestionIndex + 1 == questions.getSons().size()) {
            // Elapsed milliseconds since initQuestionInfo, narrowed to int before being added to
            // the task.
            int duration = (int) (System.currentTimeMillis() - questions.getStart());
            task.addDuration(duration);
            task.setHomeworkList(JsonUtil.toJson(works));
            task.setIUploadTime(System.currentTimeMillis());
            // Task score is the plain sum of all Work scores collected for this big question.
            float totalScore = 0;
            for (Work w : works) {
                totalScore += w.getScore();
            }
            task.setScore(totalScore);
            task.setUserId(UserInfoUtil.getIdWithInt());
            task.setBookType(questions.getBookType());
            // Maximum score per sub-question: one template score when it has no answers or one
            // answer, else answers × blank score; for example sons with 0, 1 and 3 answers, score
            // 5 and blank score 2 give 5+5+6=16. The loop variable hides the field.
            float r = 0;
            for (Questions questions : questions.getSons()) {
                if (CollectionUtil.isListEmpty(questions.getAnswerList())) {
                    //录音题
                    r += template.getScore();
                } else if (!CollectionUtil.isListEmpty(questions.getAnswerList()) && questions.getAnswerList().size() == 1) {
                    //单空填空
                    r += template.getScore();
                } else if (!CollectionUtil.isListEmpty(questions.getAnswerList()) && questions.getAnswerList().size() > 1) {
                    //多空填空
                    r += (questions.getAnswerList().size() * template.getBlankScore());
                }
            }
            task.setTotalScore(r);
            // Count and sub-total are fixed at 1, so the whole big question is stored as one
            // entry.
            task.setNum(1);
            task.setCid(questions.getCatalogId());
            task.setTotalson(1);
            // Stores the task a second time, now with works, scores and duration.
            taskModel.insert(task);
        }
        AppUtils.hideProgress();
    }

    /**
     * 回到前台时按之前的状态继续
     */
    public void onResume() {
        // Cleared first so that the doHomeWork calls made below are not skipped.
        isPause = false;
        //进入后台之前状态
        try {
            switch (doHomeWorkState) {
                // The first resume after initData starts the flow.
                case ON_START:
                    //进入状态一,开始作业
                    playCompletion();
                    break;
                case INTRODUCE:
                    //进入状态二,播放说明
                    if (MediaWraper.isPause()) {
                        MediaWraper.resumePlay();
                    }
                    break;
                case PREPARE:
                    //进入状态三,该过程无音频播放
                    XHLog.e("ddddd", "PREPARE");
                    break;
                case LISTEN:
                    //进入状态四,LISTEN播放带有播放次数限制
                    if (MediaWraper.isPause()) {
                        MediaWraper.resumePlay();
                    }
                    break;
                case LISTEN_SMALL:
                    if (MediaWraper.isPause()) {
                        MediaWraper.resumePlay();
                    }
                    break;
                case ANSWER_PREPARE:
                    XHLog.e("ddddd", "ANSWER_PREPARE");
                    //状态五
                    break;
                // The recording was aborted in onPause, so answering restarts from scratch after
                // two seconds instead of resuming.
                case ANSWER:
                    //这里不能继续倒计时,要重来
                    AppUtils.hideProgress();
                    XhBaseApplication.mMainHandler.postDelayed(reStart, 2000);
                    break;
                // The answer is already stored, so resuming here moves straight to the next big
                // question.
                case ANSWER_OVER:
                    //这里是作答完成,应该走toNext()
                    toNext();
                    break;
                // If the beep was paused it resumes; otherwise the phase runs again, which replays
                // the beep.
                case ANSWER_PRE_DI:
                    //作答前的音频 播完后要走作答
                    if (MediaWraper.isPause()) {
                        MediaWraper.resumePlay();
                    } else {
                        doHomeWork();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast("数据初始化失败,请退出重试...");
            AppUtils.killCurrentActivity();
        }
    }

    /// 中断答题
    public void onPause() {
        isPause = true;
        try {
            switch (doHomeWorkState) {
                // Pausing before the start moves the state to INTRODUCE, so the next onResume
                // takes the INTRODUCE branch instead of calling playCompletion.
                case ON_START:
                    //进入状态一,开始作业
                    doHomeWorkState = HomeWorkState.INTRODUCE;
                    break;
                case INTRODUCE:
                    //进入状态二,播放说明
                    if (MediaWraper.isPlaying()) {
                        MediaWraper.pause();
                    }
                    break;
                case PREPARE:
                    //进入状态三,该过程无音频播放
                    break;
                case LISTEN:
                    //进入状态四,LISTEN播放带有播放次数限制
                    if (MediaWraper.isPlaying()) {
                        MediaWraper.pause();
                    }
                    break;
                case LISTEN_SMALL:
                    //播放小题音频
                    if (MediaWraper.isPlaying()) {
                        MediaWraper.pause();
                    }
                    break;
                case ANSWER_PREPARE:
                    //状态五
                    break;
                // Cancels any pending restart, then detaches the callback before stopping so the
                // aborted recording delivers no onStopped or onResult, and finally stops the
                // countdown.
                case ANSWER:
                    //中断后要重头开始作答
                    XhBaseApplication.mMainHandler.removeCallbacks(reStart);
                    VoiceEngine.setCallback(null);//中断的时候不回调
                    VoiceEngine.stop();
                    AppUtils.hideProgress();
                    remove();//这里暂停了,所以不计时
                    break;
                case ANSWER_OVER:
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

    //停止倒计时Runnable
    private void remove() {
        XhBaseApplication.mMainHandler.removeCallbacks(countDownTimeRunnable);
    }

    /**
     * Notifies listeners, saves the position and then opens the screen for the next big question
     * with the same set and parameters.
     */
    private void toNext() {
        EventBus.getDefault().post(new NotifyEvent());
        saveHomeWorkIndex();
        RoutManager.toNextHomeWorkActivity(homeWorkName, isRedo, currentBigQuestionPosition, questionsMaps, homeworkDetailId, homeWorkDetail);
    }

    /**
     * 保存作业位置索引
     */
    public void saveHomeWorkIndex() {
        try {
            //taskId可能为空
            String taskId = homeWorkDetail != null && !TextUtils.isEmpty(homeWorkDetail.getTaskId())
                    ? homeWorkDetail.getTaskId() : questions.getCatalogId();
            DBUtil.getHomeWorkIndexService().insertOrUpdate(new HomeWorkIndex(taskId, currentBigQuestionPosition));
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast("保存做题数据出错,请退出...");
        }
    }

    /**
     * 播放功能介绍音频
     */
    private void playIntroduceAudio() {
        try {
            playAudio(template.getAudioUrl());
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast("介绍音频播放异常,请退出重试...");
            AppUtils.killCurrentActivity();
        }
    }

    /**
     * If MediaWraper reports failure the flow advances at once, as if the audio had finished; on
     * success the next step waits for playCompletion to be called again.
     */
    public void playAudio(final String sourcePath) {
        if (!MediaWraper.downLoadAndPlay(sourcePath)) {
            //播放失败直接走播放完成逻辑
            playCompletion();
        }
    }

    /**
     * 每个状态按步骤递增
     */
    public void playCompletion() {
        if (mView == null) {
            XHLog.e("read_question_activity", "界面已经被销毁");
            return;
        }
        try {
            switch (doHomeWorkState) {
                case ON_START:
                    //进入状态一,开始作业
                    doHomeWorkState = HomeWorkState.INTRODUCE;
                    break;
                case INTRODUCE:
                    //进入状态二,播放说明
                    doHomeWorkState = HomeWorkState.PREPARE;
                    break;
                case PREPARE:
                    //进入状态三,该过程无音频播放
                    if (isPlayQuestionAudio()) {
                        doHomeWorkState = HomeWorkState.LISTEN;
                    } else if (isPlayQuestionSmallAudio()) {
                        doHomeWorkState = HomeWorkState.LISTEN_SMALL;
                    } else {
                        doHomeWorkState = HomeWorkState.ANSWER_PRE_DI;
                    }
                    break;
                case LISTEN:
                    //进入状态四,LISTEN播放带有播放次数限制
                    if (currentPlayTimes >= template.getAudioFrequency()) {
                        doHomeWorkState = HomeWorkState.ANSWER_PREPARE;
                    } else {
                        //继续状态四
                    }
                    break;
                case LISTEN_SMALL:
                    //小题音频播放带有播放次数限制
                    if (currentSmallAudioPlayTimes >= template.getShortAudioFrequency()) {
                        currentSmallAudioPlayTimes = 0;
                        Questions questions = this.questions.getSons().get(currentSmallQuestionIndex);
                        //填空题特殊处理
                        if (!CollectionUtil.isListEmpty(questions.getAnswerList()) && questions.getAnswerList().get(0).getInputType() == ExamProgressHelper.ANSWER_INPUT_KEYBOARD) {
                            currentSmallQuestionIndex++;
                            doHomeWorkState = HomeWorkState.LISTEN_SMALL;
                        } else {
                            doHomeWorkState = HomeWorkState.ANSWER_PREPARE;
                        }
                    } else {
                        //继续播放小题音频
                    }
                    break;
                case ANSWER_PREPARE:
                    //状态五
                    doHomeWorkState = HomeWorkState.ANSWER_PRE_DI;
                    break;
                // After the beep finishes, recording or typing begins.
                case ANSWER_PRE_DI:
                    doHomeWorkState = HomeWorkState.ANSWER;
                    break;
                // For example, with 3 sub-questions and index 2, 3 is not less than 3, so the big
                // question ends and the position moves on.
                case ANSWER:
                    //当前位置小于大题下面小题的总数
                    if (currentSmallQuestionIndex + 1 < questions.getSons().size()) {
                        ++currentSmallQuestionIndex;
                        doHomeWorkState = HomeWorkState.ANSWER_PREPARE;
                    } else {
                        doHomeWorkState = HomeWorkState.ANSWER_OVER;
                        currentBigQuestionPosition++;
                    }
                    break;
            }
            // Runs the new phase; an unchanged state, as in LISTEN below its limit, repeats the
            // same phase.
            doHomeWork();
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast("做题步骤非法,请退出重试...");
            AppUtils.killCurrentActivity();
        }
    }

    /**
     * 判断题干音频是否需要播放
     */
    public boolean isPlayQuestionAudio() {
        // Mode 1 plays only the main audio, 2 only sub-question audio, and 3 both.
        return template.getAudioPlayMode() == 1 || template.getAudioPlayMode() == 3;
    }

    /**
     * 判断小题是否需要播放
     */
    public boolean isPlayQuestionSmallAudio() {
        return template.getAudioPlayMode() == 2 || template.getAudioPlayMode() == 3;
    }

    /**
     * 按当前做题状态执行对应步骤
     */
    private void doHomeWork() {
        if (isPause) return;
        try {
            switch (doHomeWorkState) {
                case ON_START:
                    //进入状态一,开始作业
                    //延迟60毫秒开始
                    postDelayTime(60);
                    doHomeWorkState = HomeWorkState.INTRODUCE;
                    break;
                case INTRODUCE:
                    //进入状态二,播放INTRODUCE说明
                    playIntroduceAudio();
                    break;
                case PREPARE:
                    //进入状态三,该过程无音频播放
                    prepareCountDown();
                    break;
                case LISTEN:
                    //进入状态四,LISTEN播放带有播放次数限制
                    playQuestionAudio();
                    break;
                case LISTEN_SMALL:
                    playQuestionSmallAudio();
                    //播放当前小题的音频
                    break;
                case ANSWER_PREPARE:
                    //状态五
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
            // The tip text is refreshed after every phase change.
            showTips();
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast("做题状态非法,请退出重试...");
            AppUtils.killCurrentActivity();
        }

    }

    /**
     * 开始作答
     */
    private void startAnswer() {
        try {
            if (mView == null) return;
            Questions questions = this.questions.getSons().get(currentSmallQuestionIndex);
            // A sub-question counts as voice when it has no answer list or when its first answer's
            // input type is voice.
            if (CollectionUtil.isListEmpty(questions.getAnswerList())
                    || (!CollectionUtil.isListEmpty(questions.getAnswerList()) && questions.getAnswerList().get(0).getInputType() == ExamProgressHelper.ANSWER_INPUT_VOICE)
                    ) {
                //录音题
                String filePath = mediaPath + "/" + questions.getQuestion().getId() + ".wav";
                Answer answer;
                // The reference answer comes from the single answer field, or from the first entry
                // of the answer list.
                if (CollectionUtil.isListEmpty(questions.getAnswerList())) {
                    answer = questions.getAnswer();
                } else {
                    answer = questions.getAnswerList().get(0);
                }
                answer.setContent(HtmlUtil.splitAndFilterString(answer.getContent()));
                questions.setAnswer(answer);
                // The request carries the evaluation mode, the output file and the answer time; a
                // null request leaves the state in ANSWER with no recording.
                StartObject request = VoiceRequestFactory.create(template.getEvaluationMode(), filePath,
                        false, getNewAnswerTime(), questions);
                // Stops any earlier recording before a new one starts.
                VoiceEngine.stop();

                if (request != null) {
                    mView.getUserAnswer();
                    mView.changRecord(true);
                    showTips();//作答显示内容
                    mView.setAnswerTips();
                    // The first tick runs one second later, so a 30-second limit displays 29
                    // first.
                    currentTimeNumber = getNewAnswerTime() - 1;//纠正时间
                    // Starting the first sub-question clears earlier records, so a restarted
                    // attempt does not pile up duplicate Works.
                    if (currentSmallQuestionIndex == 0) {
                        //当前为第一个小题,作答之前清除记录
                        works.clear();
                        task.setHomeworkList("");
                    }
                    // The first countdown tick is posted before recording starts.
                    XhBaseApplication.mMainHandler.postDelayed(countDownTimeRunnable, 1000);
                    VoiceEngine.start(request);
                } else {
                    AppUtils.showToast("评测参数非法");
                }
            } else {
                //填空题
                currentTimeNumber = fillInBlankAnswerTime;
                XhBaseApplication.mMainHandler.postDelayed(countDownTimeRunnable, 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast("数据初始化失败,请退出重试...");
            AppUtils.killCurrentActivity();
        }
    }

    /**
     * 作答时间
     */
    public int getNewAnswerTime() {
        // Record length comes from MaxRecordHelper using the evaluation mode and the template's
        // longest recording, cut down to an int.
        return MaxRecordHelper.calcRecordTime(template.getEvaluationMode(), (int) template.getLongestRecorded());
    }

    /**
     * 作答前准备倒计时
     */
    private void answerPrepareCountDown() {
        // The pre-answer countdown length comes from the template's spacing ready time.
        this.currentTimeNumber = template.getSpaceReadyTime();
        XhBaseApplication.mMainHandler.postDelayed(countDownTimeRunnable, 1000);
    }

    /**
     * 题目音频播放
     */
    private void playQuestionAudio() {
        try {
            // Uses the downloaded file under the book folder if it exists, otherwise the network
            // URL.
            String sourcePath = defaultAudioPath + "/" + questions.getQuestion().getLocalListeningUrl();
            //本地文件不存在时使用网络地址
            if (!FileUtil.isFileExist(sourcePath)) {
                sourcePath = questions.getQuestion().getListeningUrl();
            }
            // Counted before playing, so showTips can show the current pass number.
            ++currentPlayTimes;
            playAudio(sourcePath);
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast("播放题干音频异常,请退出重试...");
            AppUtils.killCurrentActivity();
        }
    }

    /**
     * 播放当前小题的音频
     */
    private void playQuestionSmallAudio() {
        try {
            // Plays only the local path of the current sub-question; an index past the last
            // sub-question does nothing.
            if (currentSmallQuestionIndex < questions.getSons().size() && currentSmallAudioPlayTimes < template.getShortAudioFrequency()) {
                String s = questions.getSons().get(currentSmallQuestionIndex).getQuestion().getLocalListeningUrl();
                String sourcePath = defaultAudioPath + "/" + s;
                ++currentSmallAudioPlayTimes;
                playAudio(sourcePath);
            } else if (currentSmallQuestionIndex < questions.getSons().size() && currentSmallAudioPlayTimes >= template.getShortAudioFrequency()) {
                playCompletion();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast("播放题干音频异常,请退出重试...");
            AppUtils.killCurrentActivity();
        }
    }

    /**
     * 阅题准备时间
     */
    public int getPrepareTime() {
        // The template's ready time is truncated to whole seconds.
        return (int) template.getReadyTime();
    }

    private void prepareCountDown() {
        try {
            currentTimeNumber = getPrepareTime();
            XhBaseApplication.mMainHandler.postDelayed(countDownTimeRunnable, 1000);
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast("准备时间设置失败,请退出重试...");
            AppUtils.killCurrentActivity();
        }
    }

    /**
     * 播放作答前的提示音
     */
    private void playDiToAnswer() {
        // A failed beep also advances, through playAudio's fallback.
        playAudio(AnswerManager.getAnswerPreDiAudio());
    }

    /**
     * 延迟多少毫秒
     */
    private void postDelayTime(long delayMillis) {
        // Calls playCompletion after the delay, even if the flow was paused in between.
        XhBaseApplication.mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playCompletion();
            }
        }, delayMillis);
    }

    /**
     * 根据当前作业状态获取提示语
     */
    private void showTips() {
        // ON_START, LISTEN_SMALL and ANSWER_PRE_DI keep this default tip.
        try {
            String tips = "请准备...";
            switch (doHomeWorkState) {
                case INTRODUCE:
                    tips = "请听说明...";
                    break;
                case PREPARE:
                    tips = "请阅题...";
                    break;
                case LISTEN:
                    // With frequency 1 no pass number is shown; otherwise the tip shows the
                    // current pass, such as the second.
                    tips = template.getAudioFrequency() == 1 ? "请听音频..." : "请听音频(第" + currentPlayTimes + "遍)...";
                    break;
                case LISTEN_SMALL:
                    break;
                case ANSWER_PREPARE:
                    Questions questions = this.questions.getSons().get(currentSmallQuestionIndex);
                    if (!CollectionUtil.isListEmpty(questions.getAnswerList()) && questions.getAnswerList().get(0).getInputType() == ExamProgressHelper.ANSWER_INPUT_KEYBOARD) {
                        //填空题的处理
                        tips = "填空准备...";
                    } else {
                        tips = "录音准备...";
                    }
                    break;
                case ANSWER:
                    Questions questions2 = this.questions.getSons().get(currentSmallQuestionIndex);
                    //开始作答--&&--开始填空
                    if (!CollectionUtil.isListEmpty(questions2.getAnswerList()) && questions2.getAnswerList().get(0).getInputType() == ExamProgressHelper.ANSWER_INPUT_KEYBOARD) {
                        //填空题的处理
                        tips = "请填空...";
                    } else {
                        tips = "请录音...";
                    }
                    break;
                case ANSWER_OVER:
                    tips = "答题完成...";
                    break;
            }

            if (mView != null) {
                mView.showTipsContent(tips);
                mView.showSkip(isShowSkip());
            }
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast("设置提示信息异常，请退出重进...");
            AppUtils.killCurrentActivity();
        }
    }

    /**
     * Skip is offered only during the introduction and the reading countdown.
     */
    public boolean isShowSkip() {
        return doHomeWorkState == HomeWorkState.INTRODUCE || doHomeWorkState == HomeWorkState.PREPARE;
    }

    public HomeWorkState getDoHomeWorkState() {
        return doHomeWorkState;
    }

    public boolean isCanSkip() {
        return doHomeWorkState == HomeWorkState.INTRODUCE || doHomeWorkState == HomeWorkState.PREPARE;
    }

    /**
     * Only the introduction and the main-audio phases count as playing.
     */
    public boolean isPlayingAudio() {
        return doHomeWorkState == HomeWorkState.INTRODUCE || doHomeWorkState == HomeWorkState.LISTEN;
    }

    /**
     * Ignores its argument and schedules the next tick in one second.
     */
    public void countDownTime(int countTime) {
        XhBaseApplication.mMainHandler.postDelayed(countDownTimeRunnable, 1000);
    }

    /**
     * 倒计时结束,结束作答
     */
    public void countDownStop() {
        try {
            if (mView == null) return;
            Questions questions = this.questions.getSons().get(currentSmallQuestionIndex);
            if (CollectionUtil.isListEmpty(questions.getAnswerList())
                    || (!CollectionUtil.isListEmpty(questions.getAnswerList()) && questions.getAnswerList().get(0).getInputType() == ExamProgressHelper.ANSWER_INPUT_VOICE)
                    ) {
                //停止引擎录音
                VoiceEngine.stop();
                remove();
                AppUtils.showProgress(XhBaseApplication.getXhBaseApplication().getString(R.string.give_a_marking_please_wate), "true");
            } else {
                // Grades the blanks the view holds, then stops the countdown and leaves ANSWER.
                initFillInBankResult(mView.getUserAnswer());
                remove();
                playCompletion();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast("录音过程非法,请退出重试...");
            AppUtils.killCurrentActivity();
        }
    }

    /**
     * Same removal as remove, exposed for the view.
     */
    public void removeRunnable() {
        XhBaseApplication.mMainHandler.removeCallbacks(countDownTimeRunnable);
    }

    /**
     * Manual stop: the display shows 0, and scoring continues through the engine callback.
     */
    public void stopRecord() {
        try {
            //停止引擎录音
            VoiceEngine.stop();
            remove();
            if (mView == null) return;
            mView.updateTime(0);
            AppUtils.showProgress(XhBaseApplication.getXhBaseApplication().getString(R.string.give_a_marking_please_wate), "true");
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast("录音过程非法,请退出重试...");
            AppUtils.killCurrentActivity();
        }

    }

    /**
     * 初始化填空题结果
     *
     * @param blankAnswers
     */
    private void initFillInBankResult(List<BlankAnswer> blankAnswers) {
        // Scores are recorded only once per sub-question.
        if (hasWork(questions.getSons().get(currentSmallQuestionIndex).getQuestion().getId())) {
            //当前小题已有作答记录,直接返回
            return;
        }
        // Graded against the sub-question's answer list, matched by blank position.
        Questions current = questions.getSons().get(currentSmallQuestionIndex);
        List<Answer> answers = current.getAnswerList();
        // Each correct blank earns the blank score; with 3 blanks, blank score 2 and two exact
        // matches, the Work scores 4 out of 6.
        float score = template.getBlankScore();
        float actualScore = 0;
        current.setMaxScore(template.getBlankScore());
        for (int i = 0; i < blankAnswers.size(); i++) {
            BlankAnswer blankAnswer = blankAnswers.get(i);
            String correctAnswer = answers.get(i).getContent();
            // Exact string comparison, so case and spacing must match the stored answer.
            if (correctAnswer.equals(blankAnswer.getStuReply())) {
                //该空答对
                blankAnswer.setBlankScore(template.getBlankScore());
                actualScore += score;
            }
        }
        // Counts an answer attempt on the task.
        task.addAnswerTimes();
        task.setTitle(homeWorkName);
        // The stored JSON includes the per-blank scores set above.
        current.setText(JsonUtil.toJson(blankAnswers));
        //存储对象
        Work work = new Work();
        work.setTextContent(current.getText());
        work.setCatalogId(current.getCatalogId());
        work.setParentId(current.getQuestion().getParentQuestionId());
        work.setQuestionId(current.getQuestion().getId());
        work.setScore(actualScore);
        work.setSystemTopic(current.getQuestion().getQuestionSystemType());
        work.setTextContent(current.getText());
        work.setUserQuestions(current.getQuestion().getQuestionUserType());
        work.setAudioFile(current.getPath());
        // The total is the blank score times the number of stored answers, not the number of
        // replies.
        work.setTotalScore(template.getBlankScore() * answers.size());

        work.setIndex(questions.getIndex());//题目在大集合中的索引
        works.add(work);
    }

    /**
     * Linear search by question id, used to keep a single record per fill-in sub-question.
     */
    private boolean hasWork(String questionId) {
        for (Work w : works) {
            if (TextUtils.equals(questionId, w.getQuestionId())) {
                return true;
            }
        }
        return false;
    }

    public int getCurrentIndex() {
        return currentSmallQuestionIndex;
    }

    /**
     * Returns the big question's own id when it has no parent ("" or "0"), else its parent id, and
     * "" when no question is loaded.
     */
    public String getParentQuestionId() {
        if (questions != null) {
            Question question = questions.getQuestion();
            if (question != null) {
                String parentQuestionId = question.getParentQuestionId();
                if (TextUtils.isEmpty(parentQuestionId) || "0".equals(parentQuestionId)) {
                    return question.getId();
                } else {
                    return parentQuestionId;
                }
            }
        }
        return "";
    }
}
