/*
 * Runs one spoken-English question screen: init loads the question at the passed position from the
 * shared MemoryCache map, along with its template and stored task, and either shows the question
 * or, when the homework is already done, jumps straight to the next screen. After onResume fetches
 * or reuses the intro audio, a one-second countdown kept in time and state moves through
 * introduction, preparation, optional listening and recording, with check advancing the phase on
 * each tick. The shared Runnable run is the only ticker, so remove must cancel it before a phase
 * is forced. onPause and onResume freeze and restart the countdown while saving the time spent on
 * the task.
 */
package com.xh.subject.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;
import com.xh.module_base.base.XHApplication;
import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.module_base.bean.VoiceBean;
import com.xh.module_base.constants.AudioPlayMode;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.util.JsonUtil;
import com.xh.module_base.util.OnClickHelper;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.book.model.impl.QuestionModel;
import com.xh.module_bookshelf.common.Params;
import com.xh.module_bookshelf.db.local.Question;
import com.xh.module_bookshelf.utils.FileUtil;
import com.xh.module_bookshelf.utils.HtmlUtil;
import com.xh.module_bookshelf.utils.MemoryCache;
import com.xh.module_bookshelf.utils.VToast;
import com.xh.module_seaworld.common.services.MediaWraper;
import com.xh.subject.R;
import com.xh.subject.bean.event.NotifyEvent;
import com.xh.subject.bean.local.Template;
import com.xh.subject.common.Settings;
import com.xh.subject.model.TaskModel;
import com.xh.subject.model.TemplateModel;
import com.xh.subject.model.bean.Task;
import com.xh.subject.net.DownloadUtil;
import com.xh.subject.net.bean.Work;
import com.xh.subject.presenter.IReadPre;
import com.xh.subject.ui.IReadAct;
import com.xh.subject.view.impl.ListenQuestionActivity;
import com.xh.subject.view.impl.ReadQuestionActivity;
import com.xh.subject.view.impl.SenceActivity;
import com.xh.subject.view.impl.SeniorReportActivity;
import com.xh.subject.ui.ui.impl.DialogueOrMonologueActivity;
import com.xh.subject.util.HomeworkUtils;
import com.xh.subject.util.TimeHelper;
import com.xh.subject.widgit.manager.AnswerManager;
import com.xh.voicengine.VoiceEngine;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.util.XHLog;
import com.xh.xhcore.common.util.XHStringUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Presenter behind IReadAct; mView is cast to Activity and Context throughout, so the view must be
 * an Activity.
 */
@Deprecated
public class ReadPresenter extends XhBasePresenter<IReadAct> implements IReadPre {

    private Questions question;  //题干对象

    private Question son;         //题的基本信息

    private Template template;    //题在系统里面的模板内容

    private String mediaPath;     //录音文件保存地址
    private String dpath;         //介绍文件下载保存地址
    /**
     * Seconds left in the current phase; check decrements it once per tick before acting, so each
     * phase stores its length plus one and the first tick shows the full length.
     */
    private int time = 0;        //倒计时（秒）
    private MediaPlayer mMediaPlayer;
    private VoiceBean vb;
    private TaskModel tm;
    private TemplateModel tlm;
    private Task task;
    private Map<Integer, List<Questions>> questions;
    //这里是所有题对象，
    private String name;          //所有题的名称

    /**
     * Phase codes kept in state; no case in check or skip handles NEXT, so ticking stops once it
     * is reached.
     */
    private final int INTRODUCE = 0;
    private final int PREPARE = 1;
    private final int WORK = 2;
    private final int NEXT = 3;
    private final int LISTEN_AUDIO = 4;
    private final int PREPARE_WORK = 5;
    /**
     * -1 until play starts the introduction; while it is -1 none of the state switches match, so
     * skip, onPause's per-state step, onResume's later branch and check do nothing.
     */
    private int state = -1;       //题到达状态
    private int type;             //题型
    private String dufaultAudioPath;//分级阅读音频文件本地存放的地方
    private Questions q;
    private int resid;
    private String content = "";
    private String bookId;
    /**
     * True until the first onResume, which uses it to fetch and start the intro audio once; later
     * resumes continue the saved phase instead.
     */
    private boolean isFirst = true;  //从后台切换到前台
    private HomeWorkDetail homeWorkDetail;
    private boolean isRead = false;
    private boolean isCanToNext = true;
    private int position;
    private String str;
    private String homeworkDetailId;
    private boolean redo;
    /**
     * Set by onPause so check ignores stray ticks; onResume clears it before checking again.
     */
    boolean isPause = false;


    @Override
    public void init(Intent intent) {
        // Resets the phase, then reads the cached question map; position picks the first entry of
        // the list stored under that key.
        state = -1;
        tm = new TaskModel();
        tlm = new TemplateModel();
        questions = MemoryCache.getInstance().getQuestions();
        //给标记赋值
        bookId = intent.getStringExtra(Params.bookId);
        position = intent.getIntExtra(Params.position, 0);
        homeworkDetailId = intent.getStringExtra(Params.homeworkDetailId);
        homeWorkDetail = intent.getParcelableExtra(Params.homeworkDetail);
        redo = intent.getBooleanExtra(Params.redo, false);
        name = intent.getStringExtra(Params.name);

        question = questions.get(position).get(0);
        question.setIndex(position);   //更改题目在集合中的位置
        //爲題目賦值

        if (XHStringUtil.isEmpty(name)) {
            name = question.getName();
        }

        // Book folder from which check builds the path of the local listening audio.
        dufaultAudioPath = FileUtil.getBookPath() + "/" + bookId;

        new QuestionModel(bookId, "").setSons(question);

        //爲話題系統id和系統模板所需要id賦值
        int templateID = question.getQuestion().getQuestionUserType();
        int systemType = question.getQuestion().getQuestionSystemType();
        //查对应模板对象
        template = tlm.getTemplate(templateID, systemType, question);

        task = tm.getTask(bookId, question.getTaskId(), question.getQuestion().getId());  //作业对象

        // Free practice (no task id) is refused once training time is over; the screen closes
        // before any task fields are set.
        if (TextUtils.isEmpty(question.getTaskId()) && !Settings.getInstance().canTrain()) {
            AppUtils.showToast(XHApplication.getXHApplication().getString(R.string.this_book_train_time_over));
            if (mView != null) {
                mView.finishSelf();
            }
            return;
        }

        task.setLabel(question.getLabel());
        task.setLow((int) question.getLowScore());

        // A task in state 1 is deleted and fetched again, and the label and low score are applied
        // to the new object.
        if (1 == task.getState())
        {
            tm.delete(task);
            task = tm.getTask(bookId, question.getTaskId(), question.getQuestion().getId());
            task.setLabel(question.getLabel());
            task.setLow((int) question.getLowScore());
        } else if (!redo && !(task.getHomeworkList() == null || "".equals(task.getHomeworkList())) && HomeworkUtils.isCompleteHomework(homeWorkDetail)) {  //已做
            // Completed homework without redo skips this screen: position moves to the following
            // question, the first saved Work supplies the recorded audio and text, and toNext
            // leaves before any audio or view setup.
            position++;
            // The stored homework list is URL-decoded JSON of Work entries; only the first entry
            // is read.
            Type type = new TypeToken<List<Work>>() {
            }.getType();
            List list = JsonUtil.listFromUrlDecodeJson(task.getHomeworkList(), type);
            question.setPath(((Work) list.get(0)).getAudioFile());
            question.setText(((Work) list.get(0)).getTextContent());
            question.setIndex(position);
            question.setMaxScore(template.getScore());
            toNext();
            return;
        }

        //这里放录制配置的存放路径
        if (!(question.getTaskId() == null || "".equals(question.getTaskId()))) {   //作业
            mediaPath = FileUtil.getMediaFilePath(bookId, question.getTaskId() + "/" + question.getQuestion().getId());
        } else {
            mediaPath = FileUtil.getMediaFilePath(bookId, question.getQuestion().getId());
        }

        configVoiceEngine();
        dpath = FileUtil.getDownPath();  //下载路径

        //这里获取题干和题目要求
        String replace = "";
        try {      //有可能用不到

            // Prefers the first child question; if the child list is missing or empty the lookup
            // throws and both q and son fall back to the question itself.
            q = question.getSons().get(0);  //可能是子类
            son = question.getSons().get(0).getQuestion();

        } catch (Exception e) {
            e.printStackTrace();
            q = question;
            son = question.getQuestion();
        }
        // Expected answer text for the template's evaluation mode, built from whichever object was
        // picked above.
        content = AnswerManager.getInstance().getAnswerString(template.getEvaluationMode(), q);

        resid = R.raw.reading;
        ((Activity) mView).getResources();

        // Template 1501 uses the answer text as the reading passage with the reading prompt sound.
        // Templates 1502 and 1503 show the stem with answers removed and the speaking prompt, and
        // also put the answer on the view when Settings.isXH holds. Other ids keep an empty
        // passage and the reading sound.
        switch (templateID) {
            case 1501:
                replace = content;
                isRead = true;
                resid = R.raw.reading;
                break;
            case 1502:
                replace = HtmlUtil.splitAndFilterString(HtmlUtil.dropAnswers(question.getQuestion().getStemContent()));
                resid = R.raw.speak;
                if (Settings.getInstance().isXH()) {
                    try {
                        mView.setAnswer(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 1503:
                replace = HtmlUtil.splitAndFilterString(HtmlUtil.dropAnswers(question.getQuestion().getStemContent()));
                resid = R.raw.speak;
                if (Settings.getInstance().isXH()) {
                    try {
                        mView.setAnswer(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }

        // A template with no user question type is treated as unconfigured and gets defaults: the
        // bundled prompt sound as intro audio, score 3, 90 s of recording and 60 s of preparation.
        if (template.getUserQuestions() == 0) {
            template.setAudioUrl("android.resource://" + ((Activity) mView).getPackageName() + "/" + resid);
            template.setDescription("");
            template.setSystemTopic(question.getQuestion().getQuestionSystemType());
            template.setUserQuestions(question.getQuestion().getQuestionUserType());
            template.setScore(3);
            template.setLongestRecorded(90);
            template.setReadyTime(60);
        }


        // Start of the timed stretch; onPause adds the time since this point to the task duration,
        // and onResume resets it.
        question.setStart(System.currentTimeMillis());

        // Title example: position 2 in a map of 5 questions reads 第3题(共5题) followed by the
        // template name.
        mView.setView(name, "第" + (position + 1) + "题(共" + questions.size() + "题)" + template.getQuestionsName(), template.getDescription(), replace);

    }


    @Override
    public void skip() {
        // Ends the current wait early: with the pending tick removed and time set to 1, check
        // decrements to 0 and runs the phase change at once. Recording cannot be skipped.
        switch (state) {
            case INTRODUCE:
                remove();
                time = 1;
                check();
                break;
            case PREPARE:
                remove();
                time = 1;
                check();
                break;
            case PREPARE_WORK:
                remove();
                time = 1;
                check();
                break;
            case WORK:

                break;
        }
    }


    @Override
    public void stop() {
        // Ends recording by hand: NEXT stops further ticks, the clock shows zero, and a progress
        // dialog waits for scoring.
        VoiceEngine.stop();
        state = NEXT;
        remove();
        if (mView == null) {
            return;
        }
        mView.setTime(TimeHelper.minSec(0));
        AppUtils.showProgress("正在打分，请稍候。。。");
    }


    @Override
    public void onPause() {
        try {
            // Set first so that any tick already queued returns without acting.
            isPause = true;
            if (mMediaPlayer != null) {
                mMediaPlayer.pause();
            }
            //保存到数据库
            int duration = (int) (System.currentTimeMillis() - question.getStart());
            task.addDuration(duration);
            try {
                tm.insert(task);
                task = tm.getTask(task.getIBookId(), task.getTaskId(), task.getIQuestId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Pending ticks are removed in every running phase; in WORK the voice engine's
            // recording is also cancelled, and onResume later starts that phase over.
            switch (state) {
                case INTRODUCE:
                    try {
                        mMediaPlayer.pause();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    remove();
                    break;
                case PREPARE:
                case PREPARE_WORK:
                    remove();
                    break;

                case WORK:
                    VoiceEngine.cancel();
                    remove();
                    break;
            }
        } catch (Exception e) {
            // Any other failure closes the screen with an error toast.
            CustomToastUtil.showErrorToast("用户信息异常，请退出重试");
            AppUtils.killCurrentActivity();
            e.printStackTrace();
        }
    }

    /**
     * Starts the intro phase from a file path or resource URI. Example: audio of 4500 ms gives
     * (4500+1)/1000 = 4 s. Audio under one second gives 0, and play returns without scheduling a
     * tick; a player that cannot be created only shows a toast. Any exception closes the screen.
     */
    private void play(String path) {
        try {
            if (mView == null) {
                return;
            }
            state = INTRODUCE;
            mView.showSkip(true);

            Uri uri = Uri.parse(path);
            mMediaPlayer = MediaPlayer.create((Context) mView, uri);
            if (mMediaPlayer == null) {
                VToast.showLong("没有题目音频，请退出重试");
                return;
            }
            mMediaPlayer.start();
            time = (mMediaPlayer.getDuration() + 1) / 1000;
            mView.setTime(TimeHelper.minSec(time));
            if (time == 0) {
                VToast.showShort(XHApplication.getXHApplication().getString(R.string.time_was_0));
                return;
            }
            next();
        } catch (Exception e) {
            AppUtils.killCurrentActivity();
            CustomToastUtil.showErrorToast(XHApplication.getXHApplication().getString(R.string.question_exception_call_xh));
            e.printStackTrace();
        }
    }

    /**
     * Waits 600 ms on the main handler before playing, for both downloaded and cached files.
     */
    public void playIntro(final String url) {
        XHApplication.mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                play(url);
            }
        }, 600);
    }

    /**
     * Acts only when a player exists: cancels ticks, stops the shared MediaWraper, then stops and
     * releases the player.
     */
    public void onDestroy() {
        if (mMediaPlayer != null) {
            try {
                isPause = false;
                remove();
                MediaWraper.stop();
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        try {
            // Restarts only a player that onPause paused, then resets the duration clock.
            if (mMediaPlayer != null) {
                if (isPause) {
                    mMediaPlayer.start();
                }
            }
            isPause = false;

            question.setStart(System.currentTimeMillis());
            Log.v("dddd", System.currentTimeMillis() + ":start");
            //重下题目音频
            if (isFirst) {
                isFirst = false;
                XHApplication.mMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final String url = template.getAudioUrl();
                        if (TextUtils.isEmpty(url)) {
                            CustomToastUtil.showErrorToast("介绍音频不能为空");
                            return;
                        }
                        String n = url.substring(url.lastIndexOf("/"));
                        if (!new File(dpath + n).exists()) {
                            AppUtils.showProgress();
                            DownloadUtil.getInstance().downUrl(url, dpath + n, new XHRequestCallBack.XHDownloadCallBack() {
                                @Override
                                public void success(String filepath) {
                                    AppUtils.hideProgress();
                                    playIntro(filepath);
                                }

                                @Override
                                public void failed(int statusCode, String error_msg) {
                                    AppUtils.hideProgress();
                                    try {
                                        CrashReport.postCatchedException(new Exception(url
                                                + "---" + statusCode + "---"
                                                + error_msg));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    play("android.resource://" + ((Activity) mView).getPackageName() + "/" + resid);
                                }

                                @Override
                                public void onProgress(int progress, double current, double all, String filePath) {
                                    super.onProgress(progress, current, all, filePath);
                                }
                            });
                        } else {
                            playIntro(dpath + n);
                        }
                    }
                }, 10);
            } else {
                // Later resumes continue the saved phase. WORK is sent back to PREPARE with time
                // 1, so the next check starts a new recording with the full time limit.
                switch (state) {
                    case LISTEN_AUDIO:
                        check();
                        break;
                    case INTRODUCE:
                        try {
                            // The intro player restarts only when the previous question had a
                            // different user type.
                            if (isPlayIntroduce()) {
                                mMediaPlayer.start();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        check();
                        break;
                    case PREPARE:
                        check();
                        break;
                    case PREPARE_WORK:
                        check();
                        break;
                    case WORK:
                        state = PREPARE;
                        time = 1;
                        check();
                        break;
                }
            }
        } catch (Exception e) {
            CustomToastUtil.showErrorToast("题干信息异常，请退出重试");
            e.printStackTrace();
        }
    }

    @Override
    public void onCompletion() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
        if (state == LISTEN_AUDIO) {
            state = PREPARE;
        }
        time = template.getSpaceReadyTime() + 1;
        XHLog.e("ssssssss","音频播放完成");
        check();
    }

    /**
     * Stops and releases the player; the field is cleared even if stop throws, so the next
     * creation starts from null.
     */
    private void stopmp() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        } catch (Exception e) {
            mMediaPlayer = null;
            e.printStackTrace();
        }
    }

    /**
     * Queues one tick a second later; each tick that continues a phase calls this again, which
     * gives the one-second countdown.
     */
    private void next() {
        XHApplication.mMainHandler.postDelayed(run, 1000);
    }

    /**
     * Removes every queued post of run, including the 100 ms ones.
     */
    private void remove() {
        try {
            XHApplication.mMainHandler.removeCallbacks(run);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single shared tick, so removeCallbacks on this object cancels any pending countdown step.
     */
    private Runnable run = new Runnable() {
        public void run() {
            check();
        }
    };

    /**
     * One countdown tick: ignored while paused, decrements time without going below zero, shows
     * it, then acts on state.
     */
    private void check() {
        try {
            if (isPause) {
                return;
            }
            if (time > 0) {
                time--;
            }

            if (mView == null) {
                return;
            }
            mView.setTime(TimeHelper.minSec(time));

            switch (state) {
                //播放介绍音频
                case INTRODUCE:
                    // Intro over: the player is released and the ready time is loaded. PLAY_BIG
                    // templates go to PREPARE_WORK (prepare, then listen), and the others go
                    // straight to PREPARE before recording. A 100 ms post runs the new phase
                    // almost at once.
                    if (time == 0) {
                        stopmp();
                        time = (int) template.getReadyTime() + 1;
                        if (template.getAudioPlayMode() == AudioPlayMode.PLAY_BIG) {
                            state = PREPARE_WORK;
                        } else {
                            state = PREPARE;
                        }
                        mView.showSkip(true);
                        mView.tips("准备时间…");
                        XHApplication.mMainHandler.postDelayed(run, 100);
                    } else {
                        // While the intro plays, time is taken from the player rather than counted
                        // down. Example: a duration of 4500 ms at position 1000 gives 3500/1000+1
                        // = 4; at the end it gives 1, and the next tick reaches 0. A missing
                        // player is recreated from the template URL.
                        if (mMediaPlayer == null) {
                            mMediaPlayer = MediaPlayer.create((Activity) mView, Uri.parse(template.getAudioUrl()));
                            mMediaPlayer.start();
                        }
                        time = (mMediaPlayer.getDuration() - mMediaPlayer.getCurrentPosition()) / 1000 + 1;
                        next();
                    }
                    break;
                case PREPARE_WORK:
                    mView.tips("请准备");
                    // Preparation ended: a tick 100 ms later starts LISTEN_AUDIO.
                    if (time <= 0) {
                        mView.setTime(TimeHelper.minSec(time));
                        state = LISTEN_AUDIO;
                        XHApplication.mMainHandler.postDelayed(run, 100);
                    } else {
                        next();
                    }
                    break;
                //播放听力音频
                case LISTEN_AUDIO:
                    if (state == LISTEN_AUDIO) {
                        // Regular ticks are dropped here; playAudio starts the listening file from
                        // the book folder and drives its own ticks until onCompletion.
                        XHApplication.mMainHandler.removeCallbacks(run);
                        playAudio(dufaultAudioPath + "/" + question.getQuestion().getLocalListeningUrl());
                        mView.showSkip(false);
                        mView.tips("请听音频");
                    }
                    break;
                case PREPARE:
                    // Preparation over: the recording limit plus one becomes the countdown, and
                    // the view switches into answer mode.
                    if (time <= 0) {
                        time = (int) template.getLongestRecorded() + 1;
                        state = WORK;
                        mView.tips("请答题…");
                        mView.showSkip(false);
                        mView.change(true);
                        XHApplication.mMainHandler.postDelayed(run, 100);

                        OnClickHelper.isFastDoubleClick(500);
                        XHLog.e("API_V1_SCHOOL_D_TEMPLATE", "API_V1_SCHOOL_D_TEMPLATE = " + template.getEvaluationMode() + "  type =" + type);
                    } else {
                        mView.tips("请准备…");
                        next();
                    }
                    break;
                case WORK:
                    mView.tips("请答题…");
                    // Time limit reached: the engine is stopped, and NEXT ends the countdown.
                    if (time == 0) {
                        VoiceEngine.stop();
                        state = NEXT;
                    } else {
                        next();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configVoiceEngine() {
    }

    /**
     * Posts NotifyEvent and moves on; when isCanToNext is false it returns without navigating.
     */
    private void toNext() {
        try {
            if (!isCanToNext) {
                return;
            }
            EventBus.getDefault().post(new NotifyEvent());
        } catch (Exception e) {
            e.printStackTrace();
        }
        toNextQuestion();
    }

    /**
     * position has already been advanced by the caller. Redo, or a position at or past the map
     * size, opens the report. Otherwise the system type of the next question picks the screen: 14
     * listening, 16 scene, 17 dialogue or monologue, and 15 or any other value reading. The
     * current activity finishes after the new one starts.
     */
    private void toNextQuestion() {
        Intent intent;
        if (redo || position >= questions.size()) {
            intent = new Intent((Activity) mView, SeniorReportActivity.class);
        }
        else {
            switch (questions.get(position).get(0).getQuestion().getQuestionSystemType()) {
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
                    break;
                default:
                    intent = new Intent((Context) mView, ReadQuestionActivity.class);
                    break;
            }
        }
        intent.putExtra(Params.position, position);
        intent.putExtra(Params.homeworkDetailId, homeworkDetailId);
        intent.putExtra(Params.homeworkDetail, homeWorkDetail);
        intent.putExtra(Params.name, name);
        intent.putExtra(Params.bookId, bookId);
        ((Activity) mView).startActivity(intent);
        ((Activity) mView).finish();
    }


    /**
     * A player that is still playing only gets another tick. Otherwise a new player opens the
     * file, and if it cannot be created onCompletion moves straight on to preparation. Time comes
     * from the remaining playback, and the listener removes ticks and clears itself before handing
     * over to onCompletion.
     */
    private void playAudio(String aufilepath) {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            next();
        } else {
            mMediaPlayer = MediaPlayer.create((Activity) mView, Uri.parse(aufilepath));
            if (mMediaPlayer == null) {
                onCompletion();
            } else {
                mMediaPlayer.start();
                time = (mMediaPlayer.getDuration() - mMediaPlayer.getCurrentPosition()) / 1000 + 1;
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        remove();
                        mMediaPlayer.setOnCompletionListener(null);
                        ReadPresenter.this.onCompletion();
                    }
                });
                next();
            }
        }
    }

    /**
     * False only when a previous question exists with the same user type as this one; the first
     * question, and any lookup failure (after a toast), give true.
     */
    public boolean isPlayIntroduce() {
        if (position > 0) {
            int type1 = 0;
            try {
                type1 = questions.get(position - 1).get(0).getQuestion().getQuestionUserType();
                int type2 = questions.get(position).get(0).getQuestion().getQuestionUserType();
                if (type2 == type1) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                CustomToastUtil.showErrorToast("获取用户题型有问题，请退出重试...");
            }
        }
        return true;
    }
}
