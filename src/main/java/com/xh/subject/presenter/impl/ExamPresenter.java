/*
 * Runs a spoken-answer exam screen. It reads the question list and homework settings from the
 * launching Intent and puts the sons of the first question into the homework's order. When the
 * sons must come from the network, it downloads their audio first, then runs a short countdown
 * before answering begins. Each item is either recorded and scored through VoiceEngine or, in role
 * play, played back from its local audio file. Engine results arrive in the callback, are stored
 * as Record rows and move the view on. The fields time (round), qtemp (item index), size and
 * records tie these steps together, and toNext hands the sorted records to a report screen whose
 * result may come back through activityResult for another round.
 */
package com.xh.subject.presenter.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.xh.module_base.base.XHApplication;
import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.module_base.bean.JobVolume;
import com.xh.module_base.http.BaseRequestCallBack;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.util.JsonUtil;
import com.xh.module_base.util.OnClickHelper;
import com.xh.module_base.util.UserInfoUtil;
import com.xh.module_base.util.Utils;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.book.model.impl.QuestionModel;
import com.xh.module_bookshelf.common.Params;
import com.xh.module_bookshelf.db.local.Answer;
import com.xh.module_bookshelf.db.local.Question;
import com.xh.module_bookshelf.utils.FileUtil;
import com.xh.module_bookshelf.utils.HtmlUtil;
import com.xh.module_bookshelf.utils.MediaManager;
import com.xh.module_bookshelf.utils.VToast;
import com.xh.module_seaworld.common.services.MediaWraper;
import com.xh.subject.R;
import com.xh.subject.bean.event.NotifyEvent;
import com.xh.subject.bean.local.Template;
import com.xh.subject.common.Settings;
import com.xh.subject.model.RecordModel;
import com.xh.subject.model.TaskModel;
import com.xh.subject.model.TemplateModel;
import com.xh.subject.model.bean.Record;
import com.xh.subject.model.bean.Task;
import com.xh.subject.net.GetQuestionDetail;
import com.xh.subject.presenter.IExamPre;
import com.xh.subject.ui.IExamAct;
import com.xh.subject.view.impl.CurrentReportActivity;
import com.xh.subject.view.impl.ReportActivity;
import com.xh.subject.widgit.dialog.DialogUtils;
import com.xh.subject.widgit.manager.AnswerManager;
import com.xh.subject.widgit.manager.VoiceRequstFactory;
import com.xh.view.TipDialogHelper;
import com.xh.view.XHAlertDialog;
import com.xh.voicengine.VoiceEngine;
import com.xh.voicengine.core.Callback;
import com.xh.voicengine.entity.MeasureResult;
import com.xh.voicengine.entity.StartObject;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.util.XHLog;
import com.xh.xhcore.common.util.XHStringUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Acts both as presenter for IExamAct and as play-state listener of its own MediaManager, so the
 * prepared, error and complete callbacks of role-play playback come back to this class.
 */
public class ExamPresenter extends XhBasePresenter<IExamAct> implements IExamPre, MediaManager.IPlayMediaState {
    private static final String TAG = "ExamPresenter";

    /**
     * Countdown value that only ever decreases; once it reaches 0, onPause and onResume treat the
     * countdown as finished.
     */
    private int number = 3;
    /**
     * Required number of rounds, taken from the first question's time; it is forced to 0 when that
     * value is below 2, which selects the free-training report in toNext.
     */
    private int total;
    /**
     * Current round: it starts at 1 when rounds are counted and at 0 otherwise, and it names the
     * recording subfolder and the round stored on each Record.
     */
    private int time = 1;

    /**
     * Set by control() while the pause dialog is open; start(int) and createResult2 ignore work
     * while it is true.
     */
    private boolean stop = false;
    private Dialog d;
    private String bookId;
    /**
     * Book folder prefix that is joined with each item's local listening URL when audio is loaded.
     */
    private String path;
    /**
     * Item currently being evaluated or played; it is set in start(int) and read by record,
     * createResult2, createTask and operateScore2.
     */
    private Question q;
    /**
     * Per-question media folder; recordings are written to mediaPath/time/qtemp.wav.
     */
    private String mediaPath;

    /**
     * Records of the current round; comparing its size with size decides when the round is
     * complete.
     */
    private List<Record> records = new ArrayList<>();
    /**
     * Running sum of scores in the round; toNext divides it by the record count, so scores 80, 90
     * and 70 give 240 and an average of 80.
     */
    private int avg;

    //切换到下一页时，同一页下的小题列表
    private List<Questions> qs;
    // qtemp：当前小题下标
    private int qtemp = 0;

    private TextView tv;
    /**
     * Score from the Intent, passed on to the report only when it is non-zero.
     */
    private int score;
    private String name;
    private List<Questions> questions;
    private Questions question;
    private Task task;
    /**
     * Distinct roles of the sons in first-seen order, filled only when role play is open.
     */
    private List<String> roles = new ArrayList<>();
    //播放的角色
    private String role;
    //题目数量
    private int size;
    /**
     * Text display setting from the Intent, default 2; the view receives 1 != reciteSet in show(),
     * and free training also uses it as isTextDisplay.
     */
    private int reciteSet = 2;
    private int isTextDisplay;
    private int isTranslate;
    private String text;
    private String taskId;
    private String homeworkDetailId;
    // 作业集
    private HomeWorkDetail homeWorkDetail;
    private QuestionModel mQuestionModel;
    /**
     * Stores Record rows, queried by task id, book id, question id and, when given, the round.
     */
    private RecordModel rm = new RecordModel();
    /**
     * Stores the Task row that accumulates duration, title and answer counts for the first
     * question.
     */
    private TaskModel tm = new TaskModel();
    //课后打卡角色扮演是否开启
    private int rolePlayState;
    private boolean isOpenRolePlay = false;
    private Template template;
    /**
     * Created once in configVoiceEngine and re-registered in onResume and onRestart, because
     * onPause clears the engine callback.
     */
    private Callback mEngineCallback;
    int startIndex = 1;

    @Override
    public void init(Intent intent) {
        // Without an Intent or an attached view, nothing is read and no engine callback is
        // registered.
        if (intent == null || mView == null) {
            return;
        }
        // The engine callback is registered before any evaluation can start.
        configVoiceEngine();
        questions = (List<Questions>) intent.getSerializableExtra(Params.list);
        homeWorkDetail = intent.getParcelableExtra(Params.homeworkDetail);
        //接收课后打卡角色扮演开关  1：开启  0；未开启
        rolePlayState = intent.getIntExtra(Params.rolePlay, 0);
        // Role play is on only for the exact value 1.
        isOpenRolePlay = (1 == rolePlayState);
        bookId = intent.getStringExtra(Params.bookId);
        name = intent.getStringExtra(Params.name);
        score = intent.getIntExtra(Params.score, 0);
        reciteSet = intent.getIntExtra(Params.reciteSet, 2);
        homeworkDetailId = intent.getStringExtra(Params.homeworkDetailId);

        // An empty or missing list stops setup before the view is shown.
        if (null == questions || questions.size() == 0) {
            return;
        }

        mQuestionModel = new QuestionModel(bookId, "");
        if (Utils.isListEmpty(questions.get(0).getSons())) {
            startIndex = 1;
        } else {
            startIndex = 0;
        }

        // Each question goes through the model's setSons before the son list is read below.
        for (Questions questions : questions) {
            mQuestionModel.setSons(questions);
        }

        List<Questions> sons = questions.get(0).getSons();

        if (TextUtils.isEmpty(name)) {
            name = questions.get(0).getName();
        }
        // Homework questions must follow the id order of the first job volume; free training keeps
        // the order as loaded.
        if (!TextUtils.isEmpty(questions.get(0).getTaskId())) {
            if (homeWorkDetail == null || Utils.isListEmpty(homeWorkDetail.getJobVolume())) {
                CustomToastUtil.showErrorToast("任务详情获取失败，请退出重进");
                return;
            }
            JobVolume item = homeWorkDetail.getJobVolume().get(0);
            List<String> dest = item.getQuestionId();
            //题目id为空时按目录获取
            if (null == dest || dest.isEmpty()) {
                XHLog.e(TAG, "题目兼容处理中...");
                dest = mQuestionModel.getQuestionIds(item.getCatalogId());
            }
            // With one id or fewer, the son list is left as it is. For ids [P, A, C] and sons [C,
            // B, A], the loop rebuilds the sons as [A, C], keeping the id order and dropping B.
            if (dest.size() > 1) {
                List<Questions> temp = new ArrayList<>();
                // 从 i = 1 ，跳过 i = 0 的大题
                for (int i = 1; i < dest.size(); i++) {
                    String qid = dest.get(i);
                    for (int k = 0; k < sons.size(); k++) {
                        Questions qs = sons.get(k);
                        if (qs.getQuestion().getId().equals(qid)) {
                            temp.add(qs);
                        }
                    }
                }
                this.questions.get(0).setSons(temp);
            }
        }


        // Sons that are still empty, whether never loaded or emptied by the filtering above, are
        // fetched from the network, and initQuestionData waits until their audio is downloaded.
        if (Utils.isListEmpty(questions.get(0).getSons())) {
            getQuestionFromNet();
        } else {
            initQuestionData();
        }
    }

    /**
     * Fetches the sons listed in the first job volume, then downloads their audio one file at a
     * time.
     */
    private void getQuestionFromNet() {
        if (homeWorkDetail == null || Utils.isListEmpty(homeWorkDetail.getJobVolume())) {
            CustomToastUtil.showErrorToast("任务详情获取失败，请退出重进");
            return;
        }
        List<String> dest = homeWorkDetail.getJobVolume().get(0).getQuestionId();
        ArrayList<String> temDest = new ArrayList<>();
        // The id list is copied, so removing the parent id at position 0 leaves the homework
        // detail unchanged; the list must hold at least one id for remove(0).
        temDest.addAll(dest);
        // 从子题获取，故从1开始
        temDest.remove(0);
        GetQuestionDetail.request(questions.get(0), temDest, new BaseRequestCallBack<List<Questions>>() {
            @Override
            public void success(final List<Questions> sonsQuestions) {
                // The audio must be local before initQuestionData runs, because items are later
                // loaded from path plus their local URL.
                downLoadOldAudio(sonsQuestions);
            }
        });
    }

    /**
     * Index of the next file to download; as a field, it is not reset between calls, so a new
     * chain continues where the last one stopped.
     */
    int currentDownLoadIndex = 0;

    /**
     * Downloads one file per call and recurses from the success callback, so the downloads run
     * strictly in order. The sons are attached and initQuestionData is called only after the last
     * file succeeds. Any failure hides the progress and ends the chain, and an empty list returns
     * without starting the exam.
     */
    public void downLoadOldAudio(final List<Questions> sonsQuestions) {
        if (currentDownLoadIndex >= sonsQuestions.size()) {
            return;
        }
        // The progress text counts from 1, so the first of 4 files shows 1/4.
        AppUtils.showProgress("当前正在下载" + (currentDownLoadIndex + 1) + "/" + sonsQuestions.size() + "个");
        final Question questionTemp = sonsQuestions.get(currentDownLoadIndex).getQuestion();
        MediaWraper.downloadNetFileAsyn(questionTemp.getListeningUrl(), new XHRequestCallBack.HttpCallBack<String>() {

            @Override
            public void success(String localUrl) {
                questionTemp.setLocalListeningUrl(localUrl);
                if (currentDownLoadIndex + 1 >= sonsQuestions.size()) {
                    AppUtils.hideProgress();
                    questions.get(0).setSons(sonsQuestions);
                    initQuestionData();
                } else {
                    currentDownLoadIndex++;
                    downLoadOldAudio(sonsQuestions);
                }
            }

            @Override
            public void failed(int errorNo, String strMsg) {
                AppUtils.hideProgress();
                CustomToastUtil.showErrorToast("音频下载失败，请退出重试");
            }
        });
    }

    /**
     * Sets the evaluation parameters and loads any saved records. It then starts a fresh round
     * with the countdown, resumes a partial round, or goes straight to the report.
     */
    private void initQuestionData() {
        if (mView == null) {
            return;
        }
        mView.show(1 != reciteSet);
        mView.setTitleName(name);
        total = questions.get(0).getTime();
        // A required count below 2 means no rounds are tracked, so total and time both become 0.
        if (total < 2)
            time = total = 0;
        else
            time = 1;
        taskId = questions.get(0).getTaskId();
        // Without a task id, the training limit from Settings applies, and the screen closes when
        // that limit is used up.
        if (XHStringUtil.isEmpty(taskId)) {
            //不是任务的时候去判断次数
            if (Settings.getInstance().canTrain()) {
                isTextDisplay = reciteSet;
                isTranslate = Settings.getInstance().getIsTranslate();
            } else {
                VToast.showShort(XHApplication.getXHApplication().getString(R.string.train_times_out));
                ((Activity) mView).finish();
                return;
            }

        } else {
            //任务动态设置
            isTranslate = homeWorkDetail.getTranslation();
            isTextDisplay = homeWorkDetail.getReciteSet();
        }
        mView.setParams(isTextDisplay, isTranslate);
        if (null != rm) {
            //根据 taskId、bookId 和题目id 查询作答记录
            records = rm.getRecords(taskId, bookId, questions.get(0).getQuestion().getId());
        }
        // 同个题目同个训练，只做了一次保存
        task = tm.getTask1(bookId, taskId, questions.get(0).getQuestion().getId());
        task.setLow((int) questions.get(0).getLowScore());


        // A task in state 1 is discarded together with its records and replaced by a new one, so
        // the exam starts over from an empty round.
        if (1 == task.getState()) {
            tm.delete(task);
            task = tm.getTask(bookId, taskId, questions.get(0).getQuestion().getId());
            task.setLow((int) questions.get(0).getLowScore());
            if (null != rm) {
                rm.delete(taskId, bookId, questions.get(0).getQuestion().getId());
            }
            records.clear();
        }

        int temp = records.size();
        // With no records, the exam starts from the first item after the countdown, and any stored
        // homework list on the task is cleared.
        if (temp == 0) {
            if (!XHStringUtil.isEmpty(task.getHomeworkList())) {
                task.setHomeworkList("");
            }
            if (1 < total) {
                mView.setTime(time, questions.get(0).getTime());
            }
            dialog();
        } else {
            List<Questions> s = questions.get(0).getSons();
            if (null == s || s.size() == 0) {
                time = temp;
                qtemp = 0;
            } else {
                // Records span whole rounds plus a partial one: with 3 sons and 7 records, time is
                // 2 and qtemp is 1.
                time = temp / s.size();
                qtemp = temp % s.size();
            }


            // In free training, a set of answers that counts as one round goes straight to the
            // report, with round 0 and the summed scores.
            if (1 == time && total == 0) {
                time = 0;
                question = questions.get(0);

                path = FileUtil.getBookPath() + "/" + bookId;
                mediaPath = FileUtil.getMediaFilePath(bookId, question.getQuestion().getId(), question.getTaskId(), time);
                avg = 0;
                for (Record r : records) {
                    avg += r.getScore();
                }
                toNext();
                return;
            }

            // Rounds remain, or this is free training: the round's records are reloaded and the
            // countdown starts. For example, with total 3, 3 sons and 4 records, time moves from 1
            // to 2, round 2's single record is reloaded, and qtemp 1 points at the next item.
            if (0 == total || total != time) {
                if (0 != total)
                    time++;
                this.records = rm.getRecords(taskId, bookId, questions.get(0).getQuestion().getId(), time);
                if (this.records != null && this.records.size() != 0) {
                    for (Record r : this.records) {
                        avg += r.getScore();
                    }
                }
                if (1 < total) {
                    mView.setTime(time, questions.get(0).getTime());
                }
                dialog();
                return;
            } else {
                // 取总分最高的一次作答
                int max = 0;
                // All rounds are done, so the round with the highest summed score is reported. A
                // tie keeps the earlier round, because only a strictly larger sum replaces the
                // current best.
                for (int i = 1; i <= total; i++) {
                    List<Record> list = rm.getRecords(taskId, bookId, questions.get(0).getQuestion().getId(), i);
                    int count = 0;
                    for (Record r : list) {
                        count += r.getScore();
                    }
                    if (count > max) {
                        this.records = list;
                        max = count;
                    }
                }
                avg = max;
                // total is cleared so that toNext opens the free-training report instead of
                // another round.
                total = 0;
                question = questions.get(0);

                path = FileUtil.getBookPath() + "/" + bookId;
                mediaPath = FileUtil.getMediaFilePath(bookId, question.getQuestion().getId(), question.getTaskId(), time);
                toNext();
                return;
            }

        }

    }

    // 初始化当前题目并开始作答
    private void change(int... msg) {
        // msg optionally carries a start position for the view; when it is empty, mView.start() is
        // called without arguments.
        Log.e("dddddddddd", "change");
        if (mView == null) {
            return;
        }
        question = questions.get(0);

        question.setStart(System.currentTimeMillis());
        qs = question.getSons();
        path = FileUtil.getBookPath() + "/" + bookId;

        mediaPath = FileUtil.getMediaFilePath(bookId, question.getQuestion().getId(), question.getTaskId(), time);
        // Clears this round's media folder, so a restarted round does not keep earlier recordings.
        FileUtil.deleteMediaFile(mediaPath + "/" + time);
        // A question without sons is treated as a one-item list that holds itself.
        if (null == qs || qs.size() == 0) {
            size++;
            qs = new ArrayList<>();
            qs.add(question);
            if (mView == null) {
                return;
            }
            mView.setView(name, qs);
        } else {
            // size accumulates across calls, so reload and activityResult reset it to 0 before
            // calling change().
            size += qs.size();
            if (isOpenRolePlay) {
                for (Questions e : qs) {
                    String name = e.getQuestion().getRole();
                    if (!XHStringUtil.isEmpty(name) && -1 == roles.indexOf(name)) {
                        roles.add(name);
                    }
                }
            }
            // Role play needs between 1 and 6 distinct roles; otherwise it is switched off for
            // this round.
            if (roles.size() > 6|| roles.size() <= 0) {
                roles.clear();
                role = null;
            } else {
                // When resuming mid-round, answering continues after the last saved record's
                // index, and that position plus one is written into msg. This path requires msg to
                // hold a value, which the countdown call supplies.
                if (0 != qtemp) {
                    qtemp = records.get(records.size() - 1).getIndex() + 1;
                    msg[0] = qtemp + 1;
                }
                role = roles.get(0);
                VToast.showShort("当前扮演对象" + role);
                mView.showRole(role);
            }
            if (mView == null) {
                return;
            }
            mView.setView(name, qs);
        }
        if (mView != null) {
            if (msg == null || msg.length == 0) {
                mView.start();
            } else {
                mView.start(msg);
            }
        }
    }

    /**
     * Pauses the exam. It saves the elapsed time to the task, cancels evaluation and playback, and
     * shows a dialog that closes only through restart, quit or continue.
     */
    @Override
    public void control() {
        try {
            // 重答，停止作答
            if (task != null) {
                // The time since the item started is added before the task is saved, and the start
                // is reset so the same time is not counted twice.
                task.addDuration((int) (System.currentTimeMillis() - question.getStart()));

                tm.insert(task);
                question.setStart(System.currentTimeMillis());
                task = tm.getTask(bookId, taskId, questions.get(0).getQuestion().getId());
            }
            VoiceEngine.cancel();
            // While stop is set, late engine results and start calls are ignored, until a dialog
            // choice clears it.
            stop = true;
            if (mView != null) {
                mView.stop();
            }
            try {
                mm.stopMedia();
            } catch (Exception e) {
                e.printStackTrace();
            }
            final Dialog d = new Dialog((Context) mView, R.style.common_dialog);
            View v = View.inflate((Context) mView, R.layout.diaolog_control, null);
            TextView loseView = v.findViewById(R.id.lose);
            TextView reloadView = v.findViewById(R.id.reload);
            TextView goonView = v.findViewById(R.id.goon);
            reloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps within 500 ms of the previous one are ignored.
                    if (OnClickHelper.isFastDoubleClick(500)) {
                        return;
                    }
                    try {
                        question.setStart(System.currentTimeMillis());
                        d.dismiss();

                        stop = false;
                        // Restart clears the round's records and score sum and returns to the
                        // first role.
                        records.clear();
                        avg = 0;
                        if (role != null) {
                            role = roles.get(0);
                            VToast.showShort("当前扮演对象" + role);
                        }

                        // At the first item, the view simply restarts at position 1; otherwise the
                        // round is rebuilt through change(), with qtemp and size reset.
                        if (qtemp == 0) {
                            if (mView != null) {
                                mView.start(1);
                            }
                        } else {
                            qtemp = 0;
                            size = 0;
                            change();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            loseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (OnClickHelper.isFastDoubleClick(500)) {
                        return;
                    }
                    try {
                        d.dismiss();
                        try {
                            // Quit deletes this question's records and task, notifies listeners
                            // through NotifyEvent and closes the screen.
                            rm.delete(taskId, bookId, question.getQuestion().getId());
                            tm.delete(task);
                            try {
                                EventBus.getDefault().post(new NotifyEvent());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (mView == null) {
                            return;
                        }
                        ((Activity) mView).finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            goonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (OnClickHelper.isFastDoubleClick(500)) {
                        return;
                    }
                    try {
                        question.setStart(System.currentTimeMillis());

                        d.dismiss();

                        // Continue resumes at the current item, using the same qtemp + 1 position
                        // as the countdown.
                        stop = false;

                        if (mView != null) {
                            mView.start(qtemp + 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            d.setContentView(v);
            // The dialog cannot be dismissed by an outside touch or by back, so one of the three
            // choices must be taken.
            d.setCanceledOnTouchOutside(false);
            d.setCancelable(false);
            d.show();
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast("测试信息异常，请退出重试");
        }
    }

    /**
     * Set when the screen pauses during the countdown, so that onResume can restart the ticks.
     */
    private boolean pause = false;
    /**
     * One countdown tick: starting from 3, successive ticks show 2, 1 and 0 one second apart, and
     * each tick calls start() to schedule the next step.
     */
    private Runnable run = new Runnable() {
        @Override
        public void run() {
            try {
                number--;
                tv.setText(String.valueOf(number));
                start();
            } catch (Exception e) {
                e.printStackTrace();
                CustomToastUtil.showErrorToast(XHApplication.getXHApplication().getString(R.string.state_illegal_re_play));
                AppUtils.killCurrentActivity();
            }
        }
    };
    private MediaManager mm = new MediaManager();

    @Override
    public void prepared() {

    }

    /**
     * Evaluates item qtemp, or the whole first question when qtemp is -1. In role play, items
     * whose role differs from the current role are played from local audio instead of being
     * recorded.
     */
    @Override
    public void start(int qtemp) {
        // A pending pause first detaches the engine callback and stops the engine through onPause.
        if (pause) {
            onPause();
        }
        Log.e("dddddddddd", "start---" + qtemp);
        if (stop) {
            return;
        }
        this.qtemp = qtemp;
        if (-1 == qtemp) {
            // 获取当前大题
            q = question.getQuestion();
            q.setQuestionIndex(1);
            try {
                //获取答案信息
                Questions answers = questions.get(0);
                text = AnswerManager.getInstance().getAnswerString(1, answers);
                record();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // An index past the item list is ignored.
                if (null == qs || qtemp >= qs.size()) {
                    return;
                }
                //获取当前小题
                q = qs.get(qtemp).getQuestion();


                if (null == role) {
                    //获取答案信息
                    Questions answers = questions.get(0).getSons().get(this.qtemp);
                    text = AnswerManager.getInstance().getAnswerString(1, answers);
                    record();
                } else {
                    //在这里判断如果是对象角色扮演，就不进行评测，由应用自动播放题目进行扮演
                    if (role.equals(q.getRole())) {
                        //获取答案信息
                        Questions answers = questions.get(0).getSons().get(this.qtemp);
                        text = AnswerManager.getInstance().getAnswerString(1, answers);
                        record();
                    } else {

                        //调用对象扮演的播放本地语音文件时被中断
                        if (null == mView) {
                            return;
                        }
                        // If the screen pauses just before the app would speak a role, the exam is
                        // marked stopped instead of starting playback.
                        if (pause) {
                            stop = true;
                            return;
                        }
                        mm.stopMedia();
                        mView.stop();
                        // This presenter receives the playback callbacks, and complete() then
                        // advances or finishes the round.
                        mm.setPlayMediaState(this);

                        mm.setPath((Context) mView, path + q.getLocalListeningUrl(), true);

                        mm.restartMedia();

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 切换角色
     */
    @Override
    public void changeRole() {
        Log.e("dddddddddd", "changeRole");
        // Moves to the next role and restarts from item 0; after the last role, the report opens.
        int temp = roles.indexOf(role);
        if (temp == roles.size() - 1) {
            //角色扮演完成，跳转到下一页
            toNext();
        } else {
            role = roles.get(++temp);
            VToast.showShort("当前扮演对象" + role);
            start(0);
        }
    }

    /**
     * Shows the full-screen countdown; ticking starts even when the dialog has no window and is
     * never shown.
     */
    private void dialog() {
        if (mView == null) {
            return;
        }
        d = new Dialog((Context) mView, R.style.full_dialog);
        d.setOwnerActivity(AppUtils.getCurrentActivity());
        View v = View.inflate((Context) mView, R.layout.dialog_count_down, null);
        tv = v.findViewById(R.id.text);
        d.setContentView(v);
        Window window = d.getWindow();
        if (window != null) {
            // The -1 by -1 layout makes the dialog fill the screen, with a translucent grey
            // background.
            window.setLayout(-1, -1);
            window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#99999999")));
            d.setCanceledOnTouchOutside(false);
            d.setCancelable(false);
            d.show();
        }
        start();
    }

    // 倒计时，结束后开始作答
    private void start() {
        // With number at 3, this posts three one-second ticks, then a 30 ms delayed step that
        // closes the dialog and starts answering at qtemp + 1.
        if (number > 0) {
            XHApplication.mMainHandler.postDelayed(run, 1000);
        } else {
            XHApplication.mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The dialog is dismissed only while its owner activity exists and is not
                    // finishing.
                    if (isActivityAlive(d.getOwnerActivity())) {
                        if (d.isShowing()) {
                            d.dismiss();
                        }
                    }
                    change(qtemp + 1);
                }
            }, 30);
        }
    }

    // 判断的依据应该是Activity当前所处的生命周期
    public boolean isActivityAlive(Activity activity) {
        // A null activity counts as not alive.
        return !(activity == null || activity.isFinishing());
    }

    /**
     * Prepares the output file and template for the current item, then starts a VoiceEngine
     * evaluation with the matching answer.
     */
    private void record() {
        try {
            Log.e("dddddddddd", "record");
            if (mView == null) {
                return;
            }

            // Loading the item's audio gives its duration, and the recording limit is three times
            // that value, in the units that getDuration returns.
            mm.setPath((Context) mView, path + q.getLocalListeningUrl(), true);
            // This local time is the recording limit and hides the round field, which is therefore
            // written as this.time.
            int time = mm.getDuration() * 3;
            String filePath = mediaPath + "/" + this.time + "/" + qtemp + ".wav";
            // Stale wav and amr files for this item are removed before the new recording starts.
            new File(mediaPath + "/" + this.time).mkdirs();
            File wav = new File(filePath);
            if (wav.exists()) {
                wav.delete();
            }
            File amr = new File(filePath.replace(".wav", ".amr"));
            if (amr.exists()) {
                amr.delete();
            }

            OnClickHelper.isFastDoubleClick(500);
            int type;

            // The expected evaluation mode comes from the current item's user type: 1302 and 2002
            // give 2, and every other type gives 1.
            if (1302 == q.getQuestionUserType() || 2002 == q.getQuestionUserType()) {
                type = 2;
            } else {
                type = 1;
            }
            TemplateModel templateModel = new TemplateModel();

            // The template is chosen from the first question's types rather than the item's, with
            // 1301 looked up as 2001/20.
            int userQuestionType = question.getQuestion().getQuestionUserType();
            int systemQuestionType = question.getQuestion().getQuestionSystemType();
            // 1301 题型按 2001/20 的模板评测
            if (1301 == userQuestionType) {
                userQuestionType = 2001;
                systemQuestionType = 20;
            }
            template = templateModel.getTemplate(userQuestionType, systemQuestionType, question);

            XHLog.e("template", "template = " + template.getEvaluationMode() + "  type =" + type);

            int mode = template.getEvaluationMode();
            // If the template mode does not match the expected type, a blocking warning is shown
            // and evaluation is skipped.
            if (mode != type) {
                showNoModelException(question);
                return;
            }
            Questions answers = -1 == qtemp ? questions.get(0) : questions.get(0).getSons().get(qtemp);
            text = AnswerManager.getInstance().getAnswerString(1, answers);
            // When an item has no answer, the first entry of its answer list becomes the answer.
            if (answers.getAnswer() == null) {
                if (!Utils.isListEmpty(answers.getAnswerList())) {
                    answers.setAnswer((Answer) answers.getAnswerList().get(0));
                }
            }
            StartObject s = VoiceRequstFactory.create(mode, filePath, false, time, answers);
            if (s != null) {
                // Any running evaluation is stopped before the new one starts.
                VoiceEngine.stop();
                VoiceEngine.start(s);
            } else {
                AppUtils.showToast("评测参数非法");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹出对话框
     */
    public void showNoModelException(Questions questions) {
        // Builds a warning that lists the user type, book name, book id and question id; its only
        // button closes the current screen.
        Question question = questions.getQuestion();
        String msg = "未找到评测该题型的评测模式\n用户题型为:" + question.getQuestionUserType() + "\n书名： " + questions.getBookName() + "\n书本id： " + questions.getBookId() + "\n题目id：" + question.getId();
        Activity activity = AppUtils.getCurrentActivity();
        if (null == activity || activity.isFinishing()) {
            CustomToastUtil.showErrorToast("当前信息异常，请退出重试");
            return;
        }
        TipDialogHelper.showNoNegativeDialog(activity, "警告", msg, "确定", new XHAlertDialog.DialogActionListener() {
            @Override
            public void onPositiveAction(Dialog dialog) {
                dialog.dismiss();
                AppUtils.killCurrentActivity();
            }

            @Override
            public void onNegativeAction(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onReportAction(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Called when the per-round report returns. A non-null bundle advances to the next round; the
     * round state is then reset and the items are rebuilt without the countdown.
     */
    @Override
    public void activityResult(Bundle bundle) {
        Log.e("dddddddddd", "activityResult");
        if (mView == null) {
            return;
        }
        if (bundle != null) {
            time++;
        }
        question.setStart(System.currentTimeMillis());
        qtemp = 0;
        records.clear();
        avg = 0;
        size = 0;
        mView.setTime(time, total);
        if (mQuestionModel == null) {
            mQuestionModel = new QuestionModel(bookId, "");
        }
        for (Questions questions : this.questions) {
            mQuestionModel.setSons(questions);
        }
        try {
            List<Questions> sons = this.questions.get(0).getSons();
            JobVolume item = homeWorkDetail.getJobVolume().get(0);
            List<String> dest = item.getQuestionId();
            if (null == dest || dest.isEmpty()) {
                dest = mQuestionModel.getQuestionIds(item.getCatalogId());
            }
            if (dest.size() > 1) {
                List<Questions> temp = new ArrayList<>();
                // Unlike the ordering in init, this loop starts at index 0.
                for (int i = 0; i < dest.size(); i++) {
                    String qid = dest.get(i);
                    for (int k = 0; k < sons.size(); k++) {
                        Questions qs = sons.get(k);
                        if (qs.getQuestion().getId().equals(qid)) {
                            temp.add(qs);
                        }
                    }
                }
                this.questions.get(0).setSons(temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        change();
    }


    /**
     * Sorts the round's records by item index and opens the report. Because avg is divided by the
     * record count, at least one record must exist by this point.
     */
    private void toNext() {
        Log.e("dddddddddd", "toNext");
        if (records == null) {
            return;
        }
        Collections.sort(records, new Sort());
        question.setPath(mediaPath + "/" + time);
        if (null != mView) {
            for (Questions e : questions) {
            }
            Intent intent = new Intent();
            intent.putExtra(Params.list, (Serializable) records);
            intent.putExtra("avg", avg / records.size());
            intent.putExtra(Params.name, name);
            intent.putExtra(Params.bookId, bookId);
            intent.putExtra(Params.reciteSet, reciteSet);
            intent.putExtra(Params.rolePlay, rolePlayState);
            intent.putExtra(Params.homeworkDetailId, homeworkDetailId);
            intent.putExtra(Params.homeworkDetail, homeWorkDetail);

            Bundle bundle = new Bundle();
            bundle.putParcelable(Params.homeworkDetail, homeWorkDetail);
            intent.putExtras(bundle);
            intent.putExtra(Params.beans, (Serializable) questions);
            if (0 != score) {
                intent.putExtra(Params.score, score);
            }
            // With counted rounds, the per-round report is used. It is opened for a result while
            // rounds remain or while the average is below the first question's low score, so
            // activityResult can continue the exam; otherwise the screen closes after opening the
            // report.
            if (total > 1) {
                intent.setClass((Context) mView, CurrentReportActivity.class);
                intent.putExtra("time", time);
                if (time < total) {
                    //未到达训练次数，返回后继续训练
                    ((Activity) mView).startActivityForResult(intent, 0);
                } else {
                    //最后一次也需要进行判断，如果分数没有达标就应该跳转到练习界面
                    if (avg / records.size() < questions.get(0).getLowScore()) {
                        ((Activity) mView).startActivityForResult(intent, 0);
                    } else {
                        ((Activity) mView).startActivity(intent);
                        ((Activity) mView).finish();
                    }
                }
            } else {
                // 自由训练
                intent.setClass((Context) mView, ReportActivity.class);
                ((Context) mView).startActivity(intent);
                ((Activity) mView).finish();
            }
        }
    }

    /**
     * Orders records by ascending item index.
     */
    private class Sort implements Comparator<Record> {

        @Override
        public int compare(Record o1, Record o2) {
            return Integer.valueOf(o1.getIndex()).compareTo(o2.getIndex());
        }
    }

    @Override
    public void error(String err) {

        try {
            VToast.showShort(XHApplication.getXHApplication().getString(R.string.file_bad));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void complete() {
        // Runs when role playback ends: once the last item has been reached and all records are
        // in, the report opens; otherwise the view moves on to the next item.
        if (records.size() == size && qtemp == size - 1) {
            XHApplication.mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mView == null)
                        return;
                    toNext();
                }
            });
        } else {
            if (mView != null) {
                mView.start();
            }
        }
    }

    public void onDestroy() {
        try {
            mm.reset();
            mm.stopMedia();
            mm.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopRecoder() {
        VoiceEngine.stop();
    }

    @Override
    public void onPause() {
        // The callback is detached first, so results that arrive while paused are not handled.
        VoiceEngine.setCallback(null);
        VoiceEngine.stop();
        Log.e("dddddddddd", "onPause");
        // During the countdown, only the pending tick is removed and pause is set; nothing is
        // saved.
        if (number > 0) {
            pause = true;
            XHApplication.mMainHandler.removeCallbacks(run);
            return;
        }
        if (null == question) {
            return;
        }
        // 重答，停止作答
        if (!stop) {
            // Elapsed time is saved to the task only when the round has at least one record.
            if (records.size() != 0) {
                task.addDuration((int) (System.currentTimeMillis() - question.getStart()));
                // 退出时只保存做过题的信息。用此判断
                tm.insert(task);
                question.setStart(System.currentTimeMillis());
                task = tm.getTask(bookId, taskId, questions.get(0).getQuestion().getId());
            }
            try {
                if (mView != null) {
                    mView.stop();
                }
                mm.stopMedia();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onRestart() {
        VoiceEngine.setCallback(mEngineCallback);
    }

    @Override
    public void onResume() {

        //未解锁时不进行操作
        if (!UserInfoUtil.isUnlock()) {
            return;
        }
        // Reattaching the callback undoes onPause, but this happens only on an unlocked device.
        VoiceEngine.setCallback(mEngineCallback);
        try {
            Log.e("dddddddddd", "onResume");
            // A countdown interrupted by onPause resumes from the remaining number.
            if (pause) {
                if (number > 0) {
                    pause = false;
                    start();
                    return;
                }
            }
            if (null == question) {
                return;
            }
            // 重答，停止作答
            if (!stop) {
                // An exam not stopped through control() restarts the view at item 0 with a fresh
                // start time.
                try {
                    question.setStart(System.currentTimeMillis());
                    if (mView != null) {
                        mView.start(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast(XHApplication.getXHApplication().getString(R.string.state_illegal_re_play));
            AppUtils.killCurrentActivity();
        }
    }

    /**
     * Posts to the UI thread only when the view is an Activity; otherwise the runnable is dropped.
     */
    private void justRunOnUIThread(Runnable run) {
        if (run == null) return;
        if (mView instanceof Activity) {
            ((Activity) mView).runOnUiThread(run);
        }
    }

    /**
     * Builds the engine callback once and registers it; each handler switches to the UI thread
     * before touching the view.
     */
    private void configVoiceEngine() {
        if (mEngineCallback == null) {
            mEngineCallback = new Callback() {
                @Override
                public void onStarted() {

                }

                @Override
                public void onStopped() {
                    justRunOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mView != null) {
                                mView.stop();
                            }
                        }
                    });
                }

                @Override
                public void onError(final int code, @NotNull final String msg) {
                    justRunOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mView != null) {
                                mView.stop();
                                //60011：当前录音时长太长，请重试
                                if (60011 != code) {
                                    AppUtils.showToast(msg);
                                }
                            } else {
                                XHLog.e(TAG, "评测错误:" + code + "  msg:" + msg);
                            }
                        }
                    });
                }

                @Override
                public void onResult(@NotNull final String s, @Nullable final MeasureResult measureResult) {
                    // Results that arrive after the view is detached are discarded.
                    if (mView == null) return;
                    justRunOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                createResult2(measureResult);
                            } catch (Exception e) {
                                e.printStackTrace();
                                CustomToastUtil.showErrorToast(XHApplication.getXHApplication().getString(R.string.state_illegal_re_play));
                                AppUtils.killCurrentActivity();
                            }
                        }
                    });
                }

                @Override
                public void onVolumeChanged(final int volume) {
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
                public void onData(byte[] bytes, int length) {

                }
            };
        }
        VoiceEngine.setCallback(mEngineCallback);
    }

    /**
     * Turns one evaluation result into a saved Record for the current item, then either closes the
     * round through createTask or asks the view for the next item.
     */
    private void createResult2(MeasureResult r) {
        if (stop) {
            return;
        }
        try {
            int type = 1;

            if (1302 == q.getQuestionUserType() || 2002 == q.getQuestionUserType()) {
                type = 2;
            }
            XHLog.e("template", "template = " + template.getEvaluationMode() + "  type =" + type);
            // The template check is repeated here, and the result is dropped when DialogUtils
            // reports a mismatch.
            if (DialogUtils.showTemplateException(template.getEvaluationMode(), type)) {
                return;
            }
            int score = 0;
            // A missing score counts as 0 in the sum.
            if (r.getScore() == null) {
                score = 0;
            } else {
                score = r.getScore();
            }

            Record record = new Record();
            if (rm != null) {
                // The record for this item, task and round is loaded and then filled, so the same
                // item and round refer to one stored row.
                record = rm.getRecord(q.getId(), taskId, time);
            }
            operateScore2(r, record);
            // qtemp 为-1时，为大题
            if (-1 == qtemp) {
                // A whole question is stored at index 0, with its own id as the parent id.
                record.setIndex(0);
                record.setPId(q.getId());
            } else {
                record.setIndex(qtemp);
                record.setPId(q.getParentQuestionId());
            }
            record.setTime(time);
            if (rm != null) {
                record = rm.insert(record);
                // The first saved result of a task sets its title and posts NotifyEvent; later
                // results see the title and skip this block.
                if (task.getTitle() == null || "".equals(task.getTitle())) {
                    try {
                        EventBus.getDefault().post(new NotifyEvent());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Elapsed time is saved with the title and the start time is reset, the same
                    // pattern used in control and onPause.
                    task.addDuration((int) (System.currentTimeMillis() - question.getStart()));
                    task.setTitle(question.getName());
                    tm.insert(task);
                    question.setStart(System.currentTimeMillis());
                    task = tm.getTask(bookId, taskId, questions.get(0).getQuestion().getId());
                }
            }
            record.setExplainContent(HtmlUtil.splitAndFilterString(q.getExplainContent()));
            records.add(record);
            avg += score;
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast(XHApplication.getXHApplication().getString(R.string.state_illegal_re_play));
            AppUtils.killCurrentActivity();
        }

        // The round is complete when the record count reaches size, for example 3 records for 3
        // items.
        if (records.size() == size) {
            createTask();
        } else {
            Log.v("SingEngineUtil", "SUCESS-----start2");
            if (mView != null) {
                mView.start();
            }
        }
    }

    /**
     * Finalizes the task for the finished round and opens the report when the current item's
     * question index equals size.
     */
    private void createTask() {
        try {
            task.addDuration((int) (System.currentTimeMillis() - question.getStart()));
            task.addAnswerTimes();
            task.setTotalScore(100);
            task.setNum(1);
            task.setCid(question.getCatalogId());
            task.setTotalson(1);
            tm.insert(task);
            // start(-1) sets the question index to 1, so when the whole question is the only item
            // (size 1), the report opens here.
            if (q.getQuestionIndex() == size) {
                justRunOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mView == null)
                            return;
                        Log.v("SingEngineUtil", "SUCESS-----toNext");
                        toNext();
                    }
                });
            } else {
                Log.v("SingEngineUtil", "SUCESS-----start");
                if (mView != null) {
                    mView.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast(XHApplication.getXHApplication().getString(R.string.state_illegal_re_play));
            AppUtils.killCurrentActivity();
        }

    }

    /**
     * Copies the result data into the record, and returns without changes when q or the result is
     * null.
     */
    private void operateScore2(MeasureResult r, Record record) {
        try {
            if (q == null) {
                return;
            }
            if (r == null) {
                return;
            }
            if (record == null) {
                record = new Record();
            }
            if (r.getScore() == null) {
                record.setScore(0);
            } else {
                record.setScore(r.getScore());
            }

            record.setIQuestId(q.getId());
            // The JSON form of the result is stored as both the text and the content.
            String json = JsonUtil.toJson(r);
            record.setText(json);

            record.setContent(json);

            record.setSSomeId(question.getTaskId());
            record.setIBookId(question.getBookId());
            // This path matches the file that record() wrote for the same round and item.
            record.setPath(mediaPath + "/" + time + "/" + qtemp + ".wav");
            record.setCatalogId(question.getCatalogId());
            record.setSystemTopic(q.getQuestionSystemType());
            record.setUserQuestions(q.getQuestionUserType());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public boolean isOpenRolePlay() {
        return isOpenRolePlay;
    }
}
