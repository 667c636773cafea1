/*
 * Runs a timed listen-and-answer sequence for the big questions stored at one position: an intro
 * clip, a preparation countdown, one or more listening passes, a short rest and a recording
 * countdown. init reads the questions from MemoryCache and calls preapare, which sets up the
 * template and saved task for big question qtemp, skips it when saved work already covers every
 * sub-question, builds the screen text and starts the intro audio. A shared one-second tick on
 * XhBaseApplication.mMainHandler calls check, which decrements time and dispatches on state; each
 * phase method either reschedules the tick through next or switches state and posts an immediate
 * tick. onPause and onResume pause or restart the player and tick and add elapsed time to the
 * saved task. When the big questions at this position are used up, toNext opens the screen for the
 * next position's question type, or the report.
 */
package com.xh.subject.presenter.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.xh.library.data.entity.Template;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.JsonUtil;
import com.xh.module_base.util.OnClickHelper;
import com.xh.module_base.util.Settings;
import com.xh.module_base.util.SimpleTipDialog;
import com.xh.module_base.util.UserEventUtil;
import com.xh.module_base.widget.SimpleXHDialogListener;
import com.xh.module_bookshelf.book.model.bean.AnswerDetail;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.book.model.impl.QuestionModel;
import com.xh.module_bookshelf.common.Params;
import com.xh.module_bookshelf.db.local.Answer;
import com.xh.module_bookshelf.db.local.Question;
import com.xh.module_bookshelf.utils.FileUtil;
import com.xh.module_bookshelf.utils.HtmlUtil;
import com.xh.module_bookshelf.utils.MemoryCache;
import com.xh.module_bookshelf.utils.VToast;
import com.xh.subject.R;
import com.xh.subject.bean.event.NotifyEvent;
import com.xh.subject.model.TaskModel;
import com.xh.subject.model.TemplateModel;
import com.xh.subject.model.bean.Task;
import com.xh.subject.net.DownloadUtil;
import com.xh.subject.net.bean.Work;
import com.xh.subject.presenter.ISenceDADPre;
import com.xh.subject.util.TimeHelper;
import com.xh.subject.view.ISenceDADAct;
import com.xh.subject.view.impl.DialogueOrMonologueActivity;
import com.xh.subject.view.impl.ListenQuestionActivity;
import com.xh.subject.view.impl.ReadQuestionActivity;
import com.xh.subject.view.impl.SenceActivity;
import com.xh.subject.view.impl.SeniorReportActivity;
import com.xh.view.TipDialogHelper;
import com.xh.view.XHAlertDialog;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHStringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * mView is cast to Activity and Context throughout, so the view must be an Activity implementing
 * ISenceDADAct. Ticks and delayed audio starts are posted to XhBaseApplication.mMainHandler, so
 * the phase methods run on that handler's thread.
 */
@Deprecated
public class SenceDADPresenter extends XhBasePresenter<ISenceDADAct> implements ISenceDADPre {

    /**
     * These values drive the switch in check. skip acts only in INTRODUCE and PREPARE, and onPause
     * and onResume treat INTRODUCE and LISTEN as the phases where audio is playing.
     */
    private final int INTRODUCE = 0;//引入阶段
    private final int PREPARE = 1; //听题之前的准备阶段
    private final int LISTEN = 2;  //听题阶段

    private final int REST = 3;    //答题前的准备阶段
    private final int WORK = 5;    //答题阶段

    private final int NEXT = 6;    //下一步

    private Template template;                      // 时间控制表
    private Questions question;                     // 大题
    private Map<Integer, List<Questions>> questions;        // 全部题目
    private List<Questions> sons;                   // 小题
    private TemplateModel tlm;                      // 模板
    private TaskModel tm;                           // 数据库
    private Task task;                              // 保存数据

    /**
     * state starts at -1, so check runs no phase until preapare sets INTRODUCE. num is the current
     * listening pass, starting at 1 and reset to 1 when listen moves on to REST.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private int state = -1, num = 1;                       // 状态
    /**
     * size is the sum of sub-question counts over dhdb, built in init. position is the key into
     * questions and is shown one-based in the title. qtemp indexes dhdb, and temp indexes the
     * current question's sons when rest shows an answer.
     */
    private int size,//试题总数
            position,//大题位置
            temp = 0,//小题位置
            qtemp = 0;//大题位置

    private String path;                            //mp文件地址
    private String mediaPath;                       //录音保存的地址

    private String bookId;
    private String homeworkDetailId;
    private String name;
    private boolean redo;
    /**
     * Folder where remote template audio is cached under the last segment of its URL.
     */
    private String dpath;
    /**
     * One player is used for both the intro and the listening clips, and each create call replaces
     * the reference.
     */
    private MediaPlayer mp;
    private int resid;
    private List<Work> works = new ArrayList<>();

    @Override
    public void init(Intent intent) {

        if (mView == null || intent == null) {
            return;
        }

        tlm = new TemplateModel();
        tm = new TaskModel();
        dpath = FileUtil.getDownPath();
        questions = MemoryCache.getInstance().getQuestions();
        bookId = intent.getStringExtra(Params.bookId);
        position = intent.getIntExtra(Params.position, 0);
        redo = intent.getBooleanExtra(Params.redo, false);
        homeworkDetailId = intent.getStringExtra(Params.homeworkDetailId);
        name = intent.getStringExtra(Params.name);

        dhdb = questions.get(position);//大题
        if (XHStringUtil.isEmpty(name)) {
            name = dhdb.get(0).getName();
        }

        // A first question with no task id counts as self-training. When Settings reports no
        // training left today, the screen closes before any audio starts. Exceptions here are only
        // printed, and the flow continues.
        try {
            String taskId = dhdb.get(0).getTaskId();
            if ((taskId == null || "".equals(taskId)) && !Settings.getInstance().canTrain()) {
                VToast.showShort(XhBaseApplication.getXhBaseApplication().getString(R.string.book_has_run_out_of_self_training_today));
                ((Activity) mView).finish();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // setSons runs for each big question before its sons are counted. A question whose
        // getSons().size() throws, as a null list would, adds nothing to size.
        QuestionModel questionModel = new QuestionModel(bookId, "");
        for (Questions q : dhdb) {
            questionModel.setSons(q);
            try {
                size += q.getSons().size();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Listening files are later resolved by appending each question's local listening URL to
        // this path.
        path = FileUtil.getBookPath() + "/" + bookId;
        preapare();
    }

    /**
     * Sets up big question qtemp and starts its intro. It may recurse, or leave through toNext,
     * when saved work already covers this question, so callers cannot assume the intro is playing
     * afterwards.
     */
    private void preapare() {

        if (mView == null) {
            return;
        }

        state = INTRODUCE;
        mView.showSkip(true);
        mView.tips("请听提示…");
        question = dhdb.get(qtemp);
        template = tlm.getTemplateBySys(question.getQuestion().getQuestionSystemType());

        resid = R.raw.duihua;
        int strId = R.string.duihua;
        String model = ((Activity) mView).getResources().getString(strId);
        // A template with userQuestions 0 is treated as unconfigured and gets built-in defaults:
        // the bundled raw clip, 6 points, 15 s of recording, 5 s of preparation per sub-question,
        // 1 s of rest and two listening passes.
        if (template.getUserQuestions() == 0) {
            template.setAudioUrl("android.resource://" + ((Activity) mView).getPackageName() + "/" + resid);  //音频地址
            template.setDescription(model);     //做题模式
            template.setSystemTopic(question.getQuestion().getQuestionSystemType());//系统题目大类型
            template.setUserQuestions(question.getQuestion().getQuestionUserType());//用户题目类型
            template.setScore(6.0F);        //满分6分
            template.setLongestRecorded(15.0F);        //最长录音15秒
            template.setReadyTime(5.0F);               //准备时间
            template.setSpaceReadyTime(1);        //间隔准备时间
            template.setAudioFrequency(2);        //听题次数-大题
        }
        question.setMaxScore(template.getScore());//最大分数

        // getTask1 loads the stored task. A task in state 1 is deleted and replaced by getTask, so
        // the question is answered again with fresh data.
        task = tm.getTask1(bookId, question.getTaskId(), question.getQuestion().getId());//保存数据
        task.setLabel(question.getLabel());//捆绑试题id

        task.setLow((int) question.getLowScore());//保存低于多少分一直做
        if (1 == task.getState()) {
            tm.delete(task);//删除数据 重做
            task = tm.getTask(bookId, question.getTaskId(), question.getQuestion().getId());//保存数据
            task.setLabel(question.getLabel());//捆绑试题id
            task.setLow((int) question.getLowScore());//保存低于多少分一直做
        } else {
            // When the saved homework list has exactly one Work per sub-question, each
            // sub-question gets back its text, audio path and score, matched by question id. A
            // matched Work is removed and the inner loop breaks right away, so each Work is used
            // once and the loop does not go on over the changed list. A count mismatch falls
            // through to normal answering.
            if (task.getHomeworkList() != null && !"".equals(task.getHomeworkList())) {
                String vm = task.getHomeworkList();
                List<Work> l = JsonUtil.listFromUrlDecodeJson(vm, new TypeToken<List<Work>>() {
                }.getType());
                int k = question.getSons().size();
                if (l != null && k == l.size()) {
                    List<Questions> sl = question.getSons();
                    question.setQuestionScore(task.getScore());
                    for (Questions q : sl) {
                        for (Work w : l) {
                            if (w.getQuestionId().equals(q.getQuestion().getId())) {
                                q.setText(w.getTextContent());//文本
                                q.setPath(w.getAudioFile());//路径
                                q.setQuestionScore(w.getScore());
                                l.remove(w);
                                break;
                            }
                        }
                    }

                    // Example: with two big questions, restoring qtemp 0 makes qtemp 1 and
                    // preapare runs for the second; when qtemp reaches 2, position advances and
                    // toNext leaves this screen.
                    if (++qtemp >= dhdb.size()) {
                        position++;
                        toNext();
                        return;
                    } else {
                        preapare();
                        return;
                    }
                }
            }
        }
        // Reached for new or partly saved tasks. The score is reset and the start time recorded;
        // onPause later measures elapsed answering time from it.
        task.setScore(0);

        question.setStart(System.currentTimeMillis());//开始的时间
        Log.v("dddd", System.currentTimeMillis() + ":start");

        // Recordings for homework questions go under a task-id folder, while self-training
        // questions use the question id alone.
        if (question.getTaskId() != null && !"".equals(question.getTaskId())) {
            mediaPath = FileUtil.getMediaFilePath(bookId, question.getTaskId() + "/" + question.getQuestion().getId());//录音的地址
        } else {
            mediaPath = FileUtil.getMediaFilePath(bookId, question.getQuestion().getId());//录音的地址
        }

        //题目
        String content = HtmlUtil.splitAndFilterString(question.getQuestion().getStemContent());
        sons = question.getSons();//小题目

        if (sons != null)
            for (Questions q : sons) {
                String string = HtmlUtil.dropAnswers(q.getQuestion().getStemContent());
                String string1 = HtmlUtil.splitAndFilterString(string);
                content += "\n" + string1;
            }

        // Title example: position 0 with 3 entries in questions gives 第1题(共3题) followed by the
        // question name.
        mView.setView(content, template.getDescription(), name, "第" + (position + 1) + "题(共"
                + questions.size() + "题)" + question.getName());

        works.clear();

        // Audio is chosen 10 ms later on the main handler. Bundled resource URLs play directly.
        // Other URLs are cached in dpath under the URL's last segment, kept with its leading
        // slash, and are downloaded when missing; a failed download falls back to the bundled
        // scene clip.
        XhBaseApplication.mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String path = template.getAudioUrl();
                if (path.startsWith("android.resource://")) {
                    play(path);
                    return;
                }

                String file = path.substring(path.lastIndexOf("/"));
                if (!new File(dpath + file).exists()) {
                    AppUtils.showProgress();
                    DownloadUtil.getInstance().downUrl(path, dpath + file, new XHRequestCallBack.XHDownloadCallBack() {
                        @Override
                        public void success(String path) {
                            AppUtils.hideProgress();
                            play(path);
                        }

                        @Override
                        public void failed(int error, String message) {
                            AppUtils.hideProgress();
                            play("android.resource://" + ((Activity) mView).getPackageName() + "/" + R.raw.scene);
                        }

                        @Override
                        public void onProgress(int percent, double total, double current, String message) {
                            super.onProgress(percent, total, current, message);
                        }
                    });
                } else {
                    play(dpath + file);
                }
            }
        }, 10);
    }


    /**
     * time becomes the clip length in whole seconds plus one, so 7300 ms gives 8 and the first
     * tick shows 7. If pause is set, the flag is cleared and neither playback nor the tick starts.
     * Otherwise the player starts and the one-second tick begins. Any exception shows an error
     * dialog whose confirm kills the current activity.
     */
    private void play(String audioUrl) {
        try {
            if (mView == null) return;
            Uri uri = Uri.parse(audioUrl);
            mp = MediaPlayer.create((Activity) mView, uri);
            if (mp == null) {
                VToast.showLong(XhBaseApplication.getXhBaseApplication().getString(R.string.file_path_none_file));
                return;
            }
            time = mp.getDuration() / 1000 + 1;        //播放时长
            mView.setTime(TimeHelper.minSec(time));                 //设置显示时间
            if (pause) {
                pause = false;
            } else {
                mp.start();
                next();
            }
        } catch (Exception e) {
            LogUtils.e(e);
            UserEventUtil.customEvent(e.getMessage());
            SimpleTipDialog.show("抱歉,出错了", "(SceneDAD)请退出重进...\n" + e.getMessage(), new SimpleXHDialogListener() {
                @Override
                public void onPositiveAction(Dialog dialog) {
                    super.onPositiveAction(dialog);
                    AppUtils.killCurrentActivity();
                }
            });
        }
    }

    @Override
    public void skip() {
        switch (state) {
            case INTRODUCE://引入阶段
                remove();
                time = 1;
                check();
                break;
            case PREPARE://听题之前阶段
                remove();
                time = 1;
                check();
                break;
        }
    }

    @Override
    public void stop() {
        try {
            remove();
            if (mView == null) return;
            mView.setTime(TimeHelper.minSec(0));             //显示时间
            mView.change(false);
        } catch (Exception e) {
            LogUtils.e(e);
            UserEventUtil.customEvent(e.getMessage());
            SimpleTipDialog.show("抱歉,出错了", "(SceneDAD)请退出重进...\n" + e.getMessage(), new SimpleXHDialogListener() {
                @Override
                public void onPositiveAction(Dialog dialog) {
                    super.onPositiveAction(dialog);
                    AppUtils.killCurrentActivity();
                }
            });
        }
    }

    @Override
    public void onPause() {
        try {
            if (question == null) {
                LogUtils.e("question is null ,无法继续执行");
                return;
            }
            int time = (int) (System.currentTimeMillis() - question.getStart());
            task.addDuration(time);//答题时间 = onresume时间 - onpause时间
            question.setStart(System.currentTimeMillis());
            Log.v("dddd", time + ":stop");

            try {
                tm.insert(task);
                task = tm.getTask(task.getIBookId(), task.getTaskId(), task.getIQuestId());//保存数据
            } catch (Exception e) {
                e.printStackTrace();
            }

            // INTRODUCE and LISTEN pause the player and fall through to PREPARE, which cancels the
            // tick. WORK keeps ticking but sets pause. Other states are left as they are.
            switch (state) {
                case INTRODUCE://引入阶段
                case LISTEN://听题阶段
                    try {
                        mp.pause();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                case PREPARE://听题之前阶段
                    remove();
                    break;

                case WORK:
                    pause = true;
                    break;
            }
        } catch (Exception e) {
            LogUtils.e(e);
            UserEventUtil.customEvent(e.getMessage());
            SimpleTipDialog.show("抱歉,出错了", "(SceneDAD)请退出重进...\n" + e.getMessage(), new SimpleXHDialogListener() {
                @Override
                public void onPositiveAction(Dialog dialog) {
                    super.onPositiveAction(dialog);
                    AppUtils.killCurrentActivity();
                }
            });
        }
    }

    @Override
    public void onResume() {
        if (question == null) {
            LogUtils.e("question is null ,无法继续执行");
            return;
        }
        try {
            question.setStart(System.currentTimeMillis());
            switch (state) {
                case INTRODUCE://引入阶段
                    if (mp == null) break;
                case LISTEN://听题阶段
                    try {
                        mp.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                case PREPARE://听题之前阶段
                    check();
                    break;

                // REST restarts the tick with next and clears pause. WORK only clears pause,
                // because its tick never stopped.
                case REST://答题前期
                    next();
                    pause = false;
                    break;

                case WORK:
                    pause = false;
                    break;
            }
        } catch (Exception e) {
            LogUtils.e(e);
            UserEventUtil.customEvent(e.getMessage());
            SimpleTipDialog.show("抱歉,出错了", "(SceneDAD)请退出重进...\n" + e.getMessage(), new SimpleXHDialogListener() {
                @Override
                public void onPositiveAction(Dialog dialog) {
                    super.onPositiveAction(dialog);
                    AppUtils.killCurrentActivity();
                }
            });
        }
    }

    /**
     * Stops and releases the player, then cancels any pending tick.
     */
    public void onDestroy() {
        stopmp();
        remove();
    }

    /**
     * Errors are printed and ignored, and the field still points at the released player
     * afterwards.
     */
    private void stopmp() {
        try {
            if (mp != null) {
                mp.stop();
                mp.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * time is the countdown in seconds for the current phase, decremented once per check. duration
     * is the listening clip length in whole seconds, which listen uses to start playback one tick
     * into the phase.
     */
    private int time, duration;

    /**
     * Cancels a tick scheduled earlier through next, unless remove says none is pending, then
     * posts the next tick one second later. Clearing the flag makes a later remove call actually
     * cancel it.
     */
    private void next() {
        if (!remove) {
            remove();
        }
        remove = false;
        XhBaseApplication.mMainHandler.postDelayed(run, 1000);
    }

    /**
     * The remove flag lets repeated calls skip removeCallbacks. It is true when no tick from next
     * is known to be pending.
     */
    private void remove() {
        if (remove) {
            return;
        }
        try {
            XhBaseApplication.mMainHandler.removeCallbacks(run);
        } catch (Exception e) {
            e.printStackTrace();
        }
        remove = true;
    }

    /**
     * The same Runnable instance is always posted, so removeCallbacks(run) can find and cancel it.
     */
    private Runnable run = new Runnable() {
        @Override
        public void run() {
            check();                        //判断下一步
        }
    };
    private boolean remove = true;
    private boolean pause = false;

    /**
     * Handles one tick: it decrements time, shows it, and hands over to the phase method, which
     * keeps counting through next or changes state. Any exception ends in an error dialog that
     * kills the current activity.
     */
    private void check() {

        try {
            time--;        //开始倒计时
            if (mView == null) return;
            if (question == null) {
                LogUtils.e("question is null");
                return;
            }
            mView.setTime(TimeHelper.minSec(time));             //显示时间

            switch (state) {
                case INTRODUCE://引入阶段
                    introduce();
                    break;

                case PREPARE://听题之前阶段
                    prepare();
                    break;

                case LISTEN://听题阶段
                    listen();
                    break;

                case REST://答题前期
                    rest();
                    break;

                case WORK://答题
                    work();
                    break;
            }
        } catch (Exception e) {
            LogUtils.e(e);
            UserEventUtil.customEvent(e.getMessage());
            SimpleTipDialog.show("抱歉,出错了", "(SceneDAD)请退出重进...\n" + e.getMessage(), new SimpleXHDialogListener() {
                @Override
                public void onPositiveAction(Dialog dialog) {
                    super.onPositiveAction(dialog);
                    AppUtils.killCurrentActivity();
                }
            });
        }
    }

    /**
     * Recording countdown. At zero, stop cancels ticking and resets the display; otherwise the
     * next tick is scheduled.
     */
    private void work() {
        if (time <= 0) {
            stop();
        } else {
            next();
        }
    }

    /**
     * When pause is set, this tick only clears the flag and does not reschedule, so the countdown
     * halts until onResume calls next.
     */
    private void rest() {
        if (pause) {
            pause = false;
            return;
        }

        if (question == null) {
            LogUtils.e("question is null");
            return;
        }

        // At zero, recording for sub-question temp begins. time becomes the longest recording
        // length plus one, so 15 s gives 16 and the first tick shows 15, and a tick is posted
        // after 10 ms.
        if (time <= 0) {
            if (mView == null) return;
            state = WORK;
            mView.showSkip(false);
            mView.tips("请答题…");

            mView.showNum("第" + (temp + 1) + "小题,请答题…");
            time = (int) (template.getLongestRecorded()) + 1;
            mView.change(true);
            XhBaseApplication.mMainHandler.postDelayed(run, 10);
            //看题结束
            question.getSons().get(temp).getQuestion();
            Answer as = question.getSons().get(temp).getAnswer();
            // A missing answer shows an error toast and returns, but the WORK tick already posted
            // keeps running.
            if (as == null) {
                try {
                    VToast.showShort(XhBaseApplication.getXhBaseApplication().getString(R.string.question_exception_call_xh));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }

            List<AnswerDetail> lst = new ArrayList<>();
            int contentType = as.getContentType();
            // Content type 3 holds one encoded AnswerDetail and type 5 a list. Any other type
            // tries a list first and falls back to a single object when list parsing throws.
            switch (contentType) {
                case 3:
                    try {
                        lst.add(JsonUtil.fromUrlDecodeJson(as.getContent(), AnswerDetail.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    try {
                        lst = JsonUtil.listFromUrlDecodeJson(as.getContent(), new TypeToken<List<AnswerDetail>>() {
                        }.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    try {
                        lst = JsonUtil.listFromUrlDecodeJson(as.getContent(), new TypeToken<List<AnswerDetail>>() {
                        }.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            lst.add(JsonUtil.fromUrlDecodeJson(as.getContent(), AnswerDetail.class));
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    break;
            }

            // An empty or null result shows the same error toast, and no answer is displayed.
            if (lst == null || lst.size() == 0) {
                try {
                    VToast.showShort(XhBaseApplication.getXhBaseApplication().getString(R.string.question_exception_call_xh));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }

            // Answers are joined with a leading slash, the first slash is cut off and the rest
            // become line breaks: A and B become "/A/B", then "A/B", then "A\nB". A slash inside
            // an answer's text also becomes a line break.
            String answer = "";

            for (AnswerDetail ad : lst) {
                answer += "/" + ad.getAnswerContent();
            }
            try {
                answer = answer.substring(1);

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mView.setAnswer(answer.replace("/", "\n"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            OnClickHelper.isFastDoubleClick(500);

        } else {
            next();
        }
    }

    /**
     * Runs the listening passes. time starts at duration plus two, so the first tick reaches
     * duration plus one and starts the player. For a 20 s clip, time goes 22, then 21 and playback
     * starts, leaving one second of lead-in and one after the clip.
     */
    private void listen() {
        if (mView == null) return;
        if (duration + 1 == time) {
            mp.start();
        }

        if (time <= 0) {
            stopmp();
            mView.showSkip(false);
            int audioFrequency = template.getAudioFrequency();
            // While passes remain, meaning audioFrequency is greater than num, the clip is
            // reloaded from the book folder and the countdown restarts. With the default of two
            // passes, one more pass runs and then REST begins.
            if (audioFrequency > num) {                                          // 听题遍数

                num++;
                Question q = question.getQuestion();

                try {
                    Uri uri = Uri.fromFile(new File(path + q.getLocalListeningUrl()));                //播放本地文件
                    mp = MediaPlayer.create((Activity) mView, uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (mp == null) {
                    VToast.showLong(XhBaseApplication.getXhBaseApplication().getString(R.string.file_path_none_file));
                    return;
                }

                duration = mp.getDuration() / 1000;//音频时长
                time = duration + 2;//加读题时间
                // qtemp 0 is labelled the first big question, and any other index the second.
                mView.tips("请听题(第" + (qtemp == 0 ? "一" : "二") + "大题,第" + num + "遍)…");
                next();
            } else {
                // num is reset so the next big question starts at pass one. REST lasts
                // spaceReadyTime plus one seconds.
                num = 1;
                state = REST;
                mView.tips("准备时间…");
                time = template.getSpaceReadyTime() + 1;//准备时间
                XhBaseApplication.mMainHandler.postDelayed(run, 10);
            }
        } else {
            next();
        }
    }

    /**
     * Preparation countdown before listening. At zero the listening clip is loaded but not
     * started; listen starts it one tick later. If the file cannot be opened, a toast is shown and
     * no tick is posted, so the sequence stops here.
     */
    private void prepare() {
        if (mView == null) return;
        if (question == null) {
            LogUtils.e("question is null");
            return;
        }
        if (time <= 0) {
            Question q = question.getQuestion();
            try {
                Uri uri = Uri.fromFile(new File(path + q.getLocalListeningUrl()));                //播放本地文件
                mp = MediaPlayer.create((Activity) mView, uri);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mp == null) {
                VToast.showLong(XhBaseApplication.getXhBaseApplication().getString(R.string.file_path_none_file));
                return;
            }
            mView.showSkip(false);
            duration = mp.getDuration() / 1000;//音频时长
            time = duration + 2;//加读题时间
            state = LISTEN;
            mView.tips("请听题(第" + (qtemp == 0 ? "一" : "二") + "大题,第1遍)…");
            XhBaseApplication.mMainHandler.postDelayed(run, 10);
        } else {
            next();
        }
    }

    /**
     * While the intro plays, each tick resyncs time from the player's remaining position, so the
     * display follows the audio. At zero, preparation lasts readyTime per sub-question plus one: 5
     * s and 3 sub-questions give 16.
     */
    private void introduce() {
        if (mView == null) return;
        if (time <= 0) {
            stopmp();
            time = (int) (template.getReadyTime() * question.getSons().size()) + 1;
            state = PREPARE;
            mView.showSkip(true);
            mView.tips("准备时间…");
            XhBaseApplication.mMainHandler.postDelayed(run, 10);
        } else {
            // 剩余播放时间
            time = (mp.getDuration() - mp.getCurrentPosition()) / 1000 + 1;
            next();
        }
    }

    /**
     * When the two types differ, stop cancels the tick and a warning dialog is shown whose confirm
     * closes the view, and the method returns true. Otherwise it returns false with no side
     * effects.
     */
    private boolean showTemplateException(int format, int systemTopic) {
        if (format != systemTopic) {
            stop();
            TipDialogHelper.showNoNegativeDialog(AppUtils.getCurrentActivity(), "警告",
                    "题目评测模式异常", "确定", new XHAlertDialog.DialogActionListener() {
                        @Override
                        public void onNegativeAction(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onPositiveAction(Dialog dialog) {
                            dialog.dismiss();
                            if (mView != null)
                                mView.finishSelf();
                        }

                        @Override
                        public void onReportAction(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });

            return true;
        }
        return false;
    }

    /**
     * The big questions at the current position, read from questions in init and indexed by qtemp.
     */
    private List<Questions> dhdb;

    /**
     * When false, toNext only hides the progress indicator and does not navigate.
     */
    boolean isCanToNext = true;

    /**
     * Posts a NotifyEvent, then opens the next screen. That is the report when redoing or when
     * position is at least the number of entries in questions; otherwise it is chosen by the first
     * question's system type: 14 listening, 15 reading, 16 scene, 17 dialogue or monologue,
     * anything else reading.
     */
    private void toNext() {
        try {
            if (isCanToNext) {
                EventBus.getDefault().post(new NotifyEvent());
            } else {
                AppUtils.hideProgress();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mView == null) return;
        if (questions == null) {
            return;
        }
        Intent intent;
        if (redo || position >= questions.size()) {
            intent = new Intent((Activity) mView, SeniorReportActivity.class);
        } else {
            int type = questions.get(position).get(0).getQuestion().getQuestionSystemType();
            switch (type) {
                case 14:
                    intent = new Intent(((Context) mView), ListenQuestionActivity.class);
                    break;
                case 15:
                    intent = new Intent(((Context) mView), ReadQuestionActivity.class);
                    break;
                case 16:
                    intent = new Intent(((Context) mView), SenceActivity.class);
                    break;
                case 17:
                    intent = new Intent(((Context) mView), DialogueOrMonologueActivity.class);
                    break;
                default:
                    intent = new Intent(((Context) mView), ReadQuestionActivity.class);
                    break;
            }
        }
        // The next screen gets the position, book id, name and homework detail id, and this screen
        // then finishes.
        intent.putExtra(Params.position, position);
        intent.putExtra(Params.bookId, bookId);
        intent.putExtra(Params.name, name);
        intent.putExtra(Params.homeworkDetailId, homeworkDetailId);
        ((Activity) mView).startActivity(intent);
        ((Activity) mView).finish();
    }

}
