/*
 * Drives the results screen shown after an English oral or word exercise. init reads the scores,
 * recordings and question tree from the launching Intent, grades the average against a pass mark,
 * shows the results, builds the upload payload and extracts difficult words and sentences. Two
 * MediaManager players share the screen: mm plays the parent question's audio and reports to this
 * class, while sentencePlayer plays single recordings and reports to PlayerCallBack. Each play
 * method stops the other player first. Upload and redo rely on fields that init fills, so init
 * must run first.
 */
package com.xh.subject.presenter.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.xh.book.BookManager;
import com.xh.book.entity.Book;
import com.xh.module_base.base.BasePresenter;
import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.module_base.constants.SubjectEnum;
import com.xh.module_base.constants.TaskTypeConstant;
import com.xh.module_base.help.MessageHelper;
import com.xh.module_base.help.TaskStateHelper;
import com.xh.module_base.http.HttpCallBack;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CollectionUtil;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.util.ErrorInfoUtil;
import com.xh.module_base.util.JsonUtil;
import com.xh.module_base.util.Settings;
import com.xh.module_base.util.StringUtil;
import com.xh.module_base.util.UserEventUtil;
import com.xh.module_base.util.UserInfoUtil;
import com.xh.module_base.widget.SimpleXHDialogListener;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.book.model.impl.QuestionModel;
import com.xh.module_bookshelf.common.Params;
import com.xh.module_bookshelf.db.local.Question;
import com.xh.module_bookshelf.utils.MediaManager;
import com.xh.subject.bean.event.FinishBean;
import com.xh.subject.bean.local.LocalDifficultEntity;
import com.xh.subject.db.DBUtil;
import com.xh.subject.db.service.RedoStateService;
import com.xh.subject.db.service.TaskStateService;
import com.xh.subject.model.RecordModel;
import com.xh.subject.model.TaskModel;
import com.xh.subject.model.TrainSentenceModel;
import com.xh.subject.model.bean.Record;
import com.xh.subject.model.bean.RedoState;
import com.xh.subject.model.bean.Task;
import com.xh.subject.model.bean.TaskState;
import com.xh.subject.model.bean.TrainSentence;
import com.xh.subject.model.impl.DifficultContentModel;
import com.xh.subject.net.UpLoadTask;
import com.xh.subject.net.bean.Submit;
import com.xh.subject.net.bean.Work;
import com.xh.subject.presenter.IReportPre;
import com.xh.subject.util.SubjectTipDialogHelper;
import com.xh.subject.view.IReportPreview;
import com.xh.tingsd.commoncore.rx.RxFunctions;
import com.xh.view.TipDialogHelper;
import com.xh.view.XHAlertDialog;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHLog;
import com.xh.xhcore.common.util.XHStringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements IPlayMediaState so that mm's complete, error and prepared callbacks arrive on the
 * presenter itself; sentencePlayer's callbacks go to the inner PlayerCallBack.
 */
public class ReportPresenter extends BasePresenter<IReportPreview> implements IReportPre, MediaManager.IPlayMediaState {

    /**
     * Set by onPause only when it paused mm, so onResume restarts only what was playing before.
     */
    private boolean isPlay = false;
    private String name;
    private String bookId;
    /**
     * avg is this attempt's average; score is the earlier score passed in, compared against avg in
     * upload and redoNext.
     */
    private int avg, score, time;
    /**
     * One Record per answered sub-question; each record's question id must match a son in
     * sonQuestionsList.
     */
    private List<Record> scores;
    private int rolePlayState;
    /**
     * Only the first parent question is worked on; sonQuestionsList holds its children after init
     * calls setSons on each parent.
     */
    private List<Questions> questions, sonQuestionsList;
    private TaskModel tm;
    /**
     * Two players, so a recording can play while the parent audio state is tracked separately.
     */
    private MediaManager mm, sentencePlayer;
    private Questions currentParentQuestion;
    private Submit submit;
    private Task task;
    /**
     * True when avg is below the pass mark; it blocks building the submit payload and selects the
     * redo prompt in redo.
     */
    private boolean isBad = false;
    private RecordModel rm;
    private int reciteSet = 2;
    /**
     * Set after a successful upload, and also when the user declines to replace a higher earlier
     * score; redo reads it to choose its prompt.
     */
    private boolean isUp = false;
    /**
     * Comes from the Intent and is replaced by the server's result string after a successful
     * upload; isHomeWork tests whether it is empty.
     */
    private String homeworkDetailId;

    private ArrayList<LocalDifficultEntity> difficultBeans;
    private ArrayList<LocalDifficultEntity> difficultSentence;
    private PlayerCallBack playerCallBack;
    /**
     * Set by onPause when it paused sentencePlayer, and cleared by onResume after restarting it.
     */
    private boolean isSentencePlayStop = false;

    private List<TrainSentence> trainSentenceList;
    private TrainSentenceModel trainSentenceModel;
    private long duration = 0;
    private int answerTimes = 0;
    /**
     * Set by proceedDifficult to either NORMAL_WORD or NORMAL_ORAL; isSentenceTask and isWordTask
     * read it.
     */
    private int taskType;
    private HomeWorkDetail homeWorkDetail;

    /**
     * Creates the models and both players and wires the callbacks: sentencePlayer goes to
     * PlayerCallBack and mm goes to this presenter.
     */
    public ReportPresenter() {
        super();

        playerCallBack = new PlayerCallBack();
        tm = new TaskModel();
        rm = new RecordModel();
        mm = new MediaManager();
        trainSentenceModel = new TrainSentenceModel();

        sentencePlayer = new MediaManager();
        sentencePlayer.setPlayMediaState(playerCallBack);
        mm.setPlayMediaState(this);
    }

    @Override
    public void init(Intent intent) {
        // Nothing is read when no view is attached, so every field stays at its default.
        if (intent != null && mView != null) {
            this.homeworkDetailId = intent.getStringExtra(Params.homeworkDetailId);
            this.avg = intent.getIntExtra("avg", 0);
            this.score = intent.getIntExtra(Params.score, 0);
            this.name = intent.getStringExtra(Params.name);
            this.rolePlayState = intent.getIntExtra(Params.rolePlay, 0);
            this.bookId = intent.getStringExtra(Params.bookId);
            this.time = intent.getIntExtra("time", 0);
            // Unchecked casts; the extras must have been put as serializable lists of these types.
            this.scores = (List<Record>) intent.getSerializableExtra(Params.list);
            this.questions = (List<Questions>) intent.getSerializableExtra(Params.beans);
            this.duration = intent.getLongExtra("duration", 0);
            this.answerTimes = intent.getIntExtra("answerTimes", 0);

            // With no questions, init stops here, leaving currentParentQuestion, task and submit
            // unset.
            if (CollectionUtil.isListEmpty(questions)) {
                MessageHelper.showLongToast("题目参数错误");
                return;
            }
            homeWorkDetail = intent.getParcelableExtra(Params.homeworkDetail);
            QuestionModel testQm = new QuestionModel(bookId, "");
            // setSons runs on every parent before getSons is read below.
            for (Questions question : questions) {
                testQm.setSons(question);
            }
            this.reciteSet = intent.getIntExtra(Params.reciteSet, 2);
            currentParentQuestion = questions.get(0);
            sonQuestionsList = currentParentQuestion.getSons();
            // Homework uses its own minimum score; self-practice falls back to the app-wide low
            // score setting.
            int lowScore = homeWorkDetail != null ? homeWorkDetail.getMinScore() : Settings.getInstance().getLowScore();
            // If any record refers to a question that is no longer in the local book, a dialog is
            // shown and grading, saving and the difficult-content analysis are all skipped.
            if (checkLocalQuestion(scores, sonQuestionsList)) {
                SubjectTipDialogHelper.showNoNegativeDialog((Activity) mView, "未获取到题目数据,请检查书本更新(当题目被修改或删除时，会出现该问题)", true);
                return;
            }
            // Must run before prepareSubmitData and updateTaskState, because both depend on the
            // isBad flag it sets.
            calcEvaluate(avg, lowScore);
            // 设置评测分数
            mView.setScore(avg, lowScore);
            // 显示录音结果
            mView.setView(name, scores);

            //保存答题结果数据
            prepareSubmitData(avg);

            // Runs after setView so the difficult-word and difficult-sentence views are bound
            // after the main result list.
            proceedDifficult(lowScore);
            // 更新作业状态
            if (homeWorkDetail != null) {
                // State 1 is written for a Bad grade and 2 otherwise.
                TaskStateHelper.updateTaskState(homeWorkDetail.getTaskId(), isBad ? 1 : 2);
            }
        }
    }

    /**
     * 检查题目、获取本地题目信息是否正常
     */
    private boolean checkLocalQuestion(List<Record> record, List<Questions> sonQuestionsList) {
        // Returns true when at least one record's question id has no matching son, and logs each
        // missing id with its book, catalog and parent. If either list is empty, it returns false.
        List<Record> lostRecord = new ArrayList<>();
        if (CollectionUtil.isListNotEmpty(record) && CollectionUtil.isListNotEmpty(sonQuestionsList)) {
            String questionId;
            Questions question;
            for (Record r : record) {
                questionId = r.getIQuestId();
                question = getQuestions(questionId);
                if (question == null) {
                    lostRecord.add(r);
                    UserEventUtil.printEventLog("题目已丢失，相关信息为:bookId-" + bookId + ",catalogId-" + r.getCatalogId() + ",parentId-" + r.getPId() + ",questionId-" + questionId);
                }
            }
        }
        return !lostRecord.isEmpty();
    }

    /**
     * 获取小题集合
     *
     * @return 小题集合
     */
    public List<Questions> getSonQuestionsList() {
        return sonQuestionsList;
    }

    /**
     * 更新数据（难句、难词...）
     */
    private void proceedDifficult(int lowScore) {
        // Skips the analysis only when both the homework detail and the book id are missing; one
        // of them is enough to continue.
        if (homeWorkDetail == null && bookId == null) { //如果作业的对象,自练的BookId都没有对象，直接return
            UserEventUtil.printEventLog("参数为空,无法分析难词难句");
            return;
        }
        // Word questions are analysed as word tasks; every other question is analysed as an oral
        // sentence task.
        int taskType = currentParentQuestion.isOralWord() ? TaskTypeConstant.NORMAL_WORD : TaskTypeConstant.NORMAL_ORAL;
        this.taskType = taskType;
        handleDifficultContent(scores, lowScore, taskType);
    }

    public boolean isSentenceTask() {
        return taskType == TaskTypeConstant.NORMAL_ORAL;
    }

    public boolean isWordTask() {
        return taskType == TaskTypeConstant.NORMAL_WORD;
    }


    /**
     * 更新界面，处理难词难句
     */
    private void handleDifficultContent(List<Record> record, int lowScore, int taskType) {
        if (CollectionUtil.isListEmpty(record)) {
            return;// 没有录音，肯定没有难点
        }
        if (mView == null) {
            return;
        }
        if (taskType != TaskTypeConstant.NORMAL_ORAL && taskType != TaskTypeConstant.NORMAL_WORD) {
            UserEventUtil.printELToast("已跳过-难词难句处理，不支持的任务类型:" + taskType);
            return;
        }

        // Oral tasks yield both difficult words and difficult sentences; word tasks yield words
        // only, so difficultSentence keeps its earlier value.
        DifficultContentModel dm = new DifficultContentModel(1);
        switch (taskType) {
            case TaskTypeConstant.NORMAL_ORAL:
                difficultBeans = dm.buildDifficultWordsBySentenceTask(record, lowScore);
                mView.bindDifficultWord(difficultBeans);

                // 根据单词找对应的难句
                difficultSentence = dm.buildDifficultSentenceBySentenceTask(record, lowScore);
                mView.bindDifficultSentence(difficultSentence);
                break;
            case TaskTypeConstant.NORMAL_WORD:
                difficultBeans = dm.buildDifficultWordsByWordTask(record, lowScore);
                mView.bindDifficultWord(difficultBeans);
                break;
        }
    }

    /**
     * Three grade bands sit above lowScore. With lowScore 60: Perfect needs at least 90
     * (60*0.25+75), Great needs 80 (60*0.5+50), Good needs 60, and anything lower is Bad. At
     * lowScore 100 all three bands meet at 100.
     */
    private void calcEvaluate(int avgScore, int lowScore) {
        isBad = false;
        if (avgScore >= lowScore * 0.25 + 75.0) {
            LogUtils.d("作业等级:Perfect");
        } else if (avgScore >= lowScore * 0.5 + 50.0) {
            LogUtils.d("作业等级:Great");
        } else if (avgScore >= lowScore) {
            LogUtils.d("作业等级:Good");
        } else {
            LogUtils.d("作业等级:Bad");
            isBad = true;
            // 重做的时候不要保存本地结果
            deleteLocalRecord();
        }
    }

    @Override
    public void jumpToDifficultImprovePage(int position) {
        // Collects the question ids of the difficult sentences without duplicates, in first-seen
        // order, and maps them to son questions.
        getParentQuestionId();
        ArrayList<String> questionId = new ArrayList<>();
        String id;
        if (CollectionUtil.isListNotEmpty(difficultSentence)) {
            for (LocalDifficultEntity bean : difficultSentence) {
                id = bean.getQuestionId();
                if (questionId.contains(id)) {
                    continue;
                }
                questionId.add(id);
            }
        }

        if (CollectionUtil.isListNotEmpty(sonQuestionsList)) {
            findQuestionByQuestionIdList(questionId);
        }
    }

    /**
     * Ids with no matching son are dropped; the order of the input list is kept.
     */
    private ArrayList<Questions> findQuestionByQuestionIdList(List<String> list) {
        ArrayList<Questions> questions = new ArrayList<>();
        Questions q;
        for (String s : list) {
            q = findQuestionByQuestionId(s);
            if (q != null) {
                questions.add(q);
            }
        }
        return questions;
    }

    private Questions findQuestionByQuestionId(String s) {
        // 找到难句对应的题型
        if (CollectionUtil.isListEmpty(sonQuestionsList)) {
            return null;
        }
        Question q;
        for (Questions qs : sonQuestionsList) {
            q = qs.getQuestion();
            // Unlike getQuestions, this skips sons without a Question and compares ids ignoring
            // case.
            if (q != null && StringUtil.equalsIgnoreCase(q.getId(), s)) {
                return qs;
            }
        }
        return null;
    }

    /**
     * 删除本地结果缓存
     */
    private void deleteLocalRecord() {
        if (rm == null) {
            return;
        }
        if (currentParentQuestion == null) {
            return;
        }
        // Records are keyed by task id, book id and the parent's question id, so the parent must
        // carry a Question.
        rm.delete(currentParentQuestion.getTaskId(), currentParentQuestion.getBookId(), currentParentQuestion
                .getQuestion().getId());
    }

    @Override
    public void play() {
        // Acts as a toggle. A second tap pauses; otherwise any recording is stopped first, and
        // playerCallBack.complete resets its play state in the view.
        if (mm.isPlaying()) {
            mm.pauseMedia();
        } else {
            if (sentencePlayer.isPlaying()) { //当Report - 难句播放时候 -切换 播放![正读] 不会停止 [难句播放]
                sentencePlayer.stopMedia();
                playerCallBack.complete();
            }
            mm.setPath((Activity) mView, currentParentQuestion.getPath(), false);
            mm.restartMedia();
        }
    }

    @Override
    public void onPause() {
        try {
            // The flags are set only for players that were actually playing, so onResume never
            // starts one that was idle.
            if (mm.isPlaying()) {
                isPlay = true;
                mm.pauseMedia();
            }

            if (sentencePlayer.isPlaying()) {
                sentencePlayer.pauseMedia();
                isSentencePlayStop = true;
            }
        } catch (Exception e) {
            // Any failure while pausing shows an error toast and closes the current Activity.
            CustomToastUtil.showErrorToast("用户信息异常，请退出重试");
            AppUtils.killCurrentActivity();
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        if (isPlay) {
            isPlay = false;
            mm.restartMedia();
        }

        if (isSentencePlayStop) {
            sentencePlayer.restartMedia();
            isSentencePlayStop = false;
        }
    }

    @Override
    public void upload() {
        // When the earlier score is higher, the user confirms the replacement first. Accepting
        // sets score to avg and calls upload again, which then goes to the final confirm because
        // score equals avg. Declining sets isUp.
        if (score > avg) {
            TipDialogHelper.showNoTitleDialog((Activity) mView, "上次是" + score + "分，这次是" + avg + "分，确定替换？", null, null, new XHAlertDialog.DialogActionListener() {

                @Override
                public void onReportAction(Dialog dialog) {
                }

                @Override
                public void onPositiveAction(Dialog dialog) {
                    dialog.dismiss();
                    score = avg;
                    upload();
                }

                @Override
                public void onNegativeAction(Dialog dialog) {
                    dialog.dismiss();
                    isUp = true;
                }
            });
            return;
        }
        // Final confirmation; only the positive action calls realUpload.
        TipDialogHelper.showNoTitleDialog((Activity) mView, "上交作业后，作业不可再更改", null, null, new SimpleXHDialogListener() {

            @Override
            public void onPositiveAction(Dialog dialog) {
                super.onPositiveAction(dialog);
                realUpload();
            }
        });
    }

    /**
     * Shared callback for UpLoadTask. On success it clears local caches and state rows; on failure
     * it keeps the task locally.
     */
    private HttpCallBack<String> back = new HttpCallBack<String>() {

        @Override
        public void netSuccess(String resultData) {
            if (null == mView) {
                return;
            }
            // Disables the upload control before the cleanup, so the view changes even if a later
            // step fails.
            mView.disableUp();

            // 将缓存获取并删除
            trainSentenceList = trainSentenceModel.getTrainSentenceList(questions.get(0), "121");
            if (!CollectionUtil.isListEmpty(trainSentenceList)) {
                trainSentenceModel.deleteTrainSentenceList(trainSentenceList);
            }

            // The server's result becomes the homework detail id, so isHomeWork and a later redo
            // use it.
            homeworkDetailId = resultData;
            try {
                // 更新任务状态并保存
                task.setState(1);
                tm.insert(task);
                // 删除缓存
                tm.delete(task);
                rm.delete(task.getTaskId(), task.getIBookId(), task.getIQuestId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 删除taskState、redoState表中对应的taskId
            if (null != task.getTaskId() && !"".equals(task.getTaskId())) {

                TaskStateService taskStateService = DBUtil.getTaskStateService();
                TaskState state = taskStateService.getTaskState(task.getTaskId());
                if (null != state) {
                    taskStateService.delete(state);
                }
                RedoStateService redoStateService = DBUtil.getRedoStateService();
                RedoState redoState = redoStateService.getTaskState(task.getTaskId());
                if (null != redoState) {
                    redoStateService.delete(redoState);
                }
            }
            // 已上传至后台
            isUp = true;

            // FinishBean tells subscribers elsewhere that the upload finished.
            EventBus.getDefault().post(new FinishBean());
        }

        @Override
        public void netFailure(int errorNo, final String strMsg, Object response, final String errorInfo) {
            // On failure the task is saved locally with type 1 before the error is shown.
            task.setType(1);
            tm.insert(task);
            RxFunctions.runMainThread(() -> {
                // handleErrorInfo returns false when errorInfo cannot be handled, and then the raw
                // strMsg is shown instead. For one specific server code the Activity is also
                // finished.
                if (!ErrorInfoUtil.handleErrorInfo(errorInfo, info -> {
                    if (null != mView && null != info) {
                        MessageHelper.showLongToast(info.getMsg());
                        if (info.getCode() == 10500521001L) {
                            ((Activity) mView).finish();
                        }
                    }
                })) {
                    MessageHelper.showLongToast(strMsg);
                }
            });
        }

    };

    /**
     * Sends the submit payload that prepareSubmitData built during init; the shared back callback
     * handles the result.
     */
    private void realUpload() {
        AppUtils.showProgress();
        new UpLoadTask((Context) mView, submit, back).check();
    }

    @Override
    public void redo() {
        // 根据不同情况做出反应
        if (!isBad && !isUp) {
            TipDialogHelper.showNoTitleDialog((Activity) mView, "重做会覆盖之前的作业，是否确定重做？", null, null, new SimpleXHDialogListener() {

                @Override
                public void onPositiveAction(Dialog dialog) {
                    dialog.dismiss();
                    // Resetting both scores makes redoNext pass 0 as the score to carry forward.
                    avg = 0;
                    score = 0;
                    redoNext();
                }
            });
        } else if (!isBad && (questions.get(0).getTaskId() == null || "".equals(questions.get(0).getTaskId()))) {
            TipDialogHelper.showNoTitleDialog((Activity) mView, "重做是新的自练,点击确定", null, null, new SimpleXHDialogListener() {

                @Override
                public void onPositiveAction(Dialog dialog) {
                    dialog.dismiss();
                    avg = 0;
                    score = 0;
                    redoNext();
                }
            });
        } else {
            redoNext();
        }
    }

    @Override
    public void playSentence(Record record) {
        // Stops any recording and the parent audio first. complete() resets the parent play state
        // in the view, since stopping mm does not go through its completion callback here.
        if (sentencePlayer.isPlaying()) {
            sentencePlayer.stopMedia();
        }
        if (mm.isPlaying()) {
            mm.stopMedia();
            complete();
        }
        // Plays through the current foreground Activity rather than the view; if it is missing or
        // finishing, only a toast is shown.
        Activity activity = AppUtils.getCurrentActivity();
        if (null != activity && !activity.isFinishing()) {
            sentencePlayer.play(activity, record.getPath());
        } else {
            CustomToastUtil.showErrorToast("当前信息异常，请退出重试");
        }
    }

    /**
     * 播放【难词练习】模块的录音
     */
    public void playDifficultItem(String path) {
        // Same stopping order as playSentence, but it takes a raw file path instead of a Record.
        if (sentencePlayer.isPlaying()) {
            sentencePlayer.stopMedia();
        }
        if (mm.isPlaying()) {
            mm.stopMedia();
            complete();
        }
        Activity activity = AppUtils.getCurrentActivity();
        if (null != activity && !activity.isFinishing()) {
            sentencePlayer.play(activity, path);
        } else {
            CustomToastUtil.showErrorToast("当前信息异常，请退出重试");
        }
    }

    private void redoNext() {
        // A manual redo sets the homework task state to 1, even if the attempt had passed.
        if (homeWorkDetail != null) {
            //手动重做,必须将合格置为失败
            TaskStateHelper.updateTaskState(homeWorkDetail.getTaskId(), 1);
        }
        Intent intent = new Intent();
        intent.putExtra(Params.rolePlay, rolePlayState);
        intent.putExtra(Params.name, name);
        intent.putExtra(Params.bookId, bookId);
        intent.putExtra(Params.bean, currentParentQuestion);
        intent.putExtra(Params.reciteSet, reciteSet);
        intent.putExtra(Params.homeworkDetailId, homeworkDetailId);
        intent.putExtra(Params.homeworkDetail, homeWorkDetail);

        Bundle bundle = new Bundle();
        bundle.putParcelable(Params.homeworkDetail, homeWorkDetail);
        intent.putExtras(bundle);
        // The higher of the two scores is carried into the redo; for example, score 70 and avg 85
        // passes 85.
        if (score > avg) {
            intent.putExtra(Params.score, score);
        } else {
            intent.putExtra(Params.score, avg);
        }

        // 记录重做状态
        if (!isUp && null != questions.get(0).getTaskId() && !"".equals(questions.get(0).getTaskId())) {
            RedoStateService redoStateService = DBUtil.getRedoStateService();
            RedoState state = redoStateService.getTaskState(questions.get(0).getTaskId());
            if (null == state) {
                state = new RedoState();
                state.setTaskId(questions.get(0).getTaskId());
            }
            redoStateService.insertOrUpdate(state);
        }

        try {
            // Clears the saved answers on the task; exceptions here are printed and do not stop
            // the redo.
            task.setHomeworkList("");
            tm.update(task);
            if (XHStringUtil.isEmpty(currentParentQuestion.getTaskId())) {
                rm.delete(currentParentQuestion.getTaskId(), currentParentQuestion.getBookId(), currentParentQuestion.getQuestion().getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every parent has its sons cleared and time set to 1 before the list is handed back
        // through the result Intent.
        for (Questions q : questions) {
            q.setSons(null);
            q.setTime(1);
        }
        // 删除父题的id进行重做
        rm.delete(currentParentQuestion.getTaskId(), currentParentQuestion.getBookId(), currentParentQuestion.getQuestion().getId());
        Log.v("aaaa", currentParentQuestion.getQuestion().getParentQuestionId() + "");
        intent.putExtra(Params.list, (Serializable) questions);
        ((Activity) mView).setResult(Activity.RESULT_OK, intent);
        ((Activity) mView).finish();
    }

    /**
     * 组装提交数据 </br>
     * 注:
     * <li> 主要针对App返回服务器的数据进行组装
     * </li>
     * <li> 注意进行区分重做数据
     * </li>
     * <li> 切记二级结构重要性
     * </li>
     * </p>
     */
    private void prepareSubmitData(int avg) {
        // Loads the task row for this book, task id and parent question. A Bad attempt only has
        // its answer list cleared and saved, so submit stays unset.
        task = tm.getTask(bookId, currentParentQuestion.getTaskId(), currentParentQuestion.getQuestion().getId());
        // 重做情况下操作
        if (isBad) {
            task.setHomeworkList("");
            tm.insert(task);
            return;
        }

        List<Work> works = new ArrayList<Work>();
        // Each Record becomes one Work entry carrying its ids, score, text and audio file path;
        // the list is stored on the task as JSON.
        for (Record r : scores) {
            Work w = new Work();
            w.setCatalogId(r.getCatalogId());
            w.setParentId(r.getPId());
            w.setIndex(r.getIndex());
            w.setQuestionId(r.getIQuestId());
            w.setScore(r.getScore());
            w.setSystemTopic(r.getSystemTopic());
            w.setTextContent(r.getText());
            w.setUserQuestions(r.getUserQuestions());
            w.setAudioFile(r.getPath());
            works.add(w);
        }
        Log.v("aaaa", task.getDuration() + "");
        task.setIBookId(currentParentQuestion.getBookId());
        task.setIBookName(currentParentQuestion.getBookName());
        task.setIQuestId(currentParentQuestion.getQuestion().getId());
        task.setTaskId(currentParentQuestion.getTaskId());

        task.setTitle(name);
        task.setLabel(currentParentQuestion.getLabel());
        task.setBookType(currentParentQuestion.getBookType());
        task.setHomeworkList(JsonUtil.toJson(works));
        task.setScore(avg);
        task.setIUploadTime(System.currentTimeMillis());
        // duration is a long from the Intent and is narrowed to int here.
        task.setDuration((int) duration);
        task.setAnswerTimes(answerTimes);
        task.setCid(currentParentQuestion.getCatalogId());
        task.setSubjects(SubjectEnum.ENGLISH.value);
        task.setUserId(UserInfoUtil.getIdWithInt());
        task.setTaskScore(avg);

        submit = new Submit(task, 1);
        // Self-practice has no task id, so the question id is sent as qid.
        if (task.getTaskId() == null || "".equals(task.getTaskId())) {
            submit.setQid(task.getIQuestId());
        }
        submit.setHomeworkDetailId(homeworkDetailId);
        submit.setSpecificGrade(UserInfoUtil.getGrade());
        // 总分
        submit.setTotalScore(100.0F);

        // Homework takes its book, title and submit fields from the homework detail; self-practice
        // uses the book id from the Intent.
        if (null != homeWorkDetail) {
            submit.setBookId(homeWorkDetail.getBookId());
            submit.setBookType(homeWorkDetail.getBookType());
            submit.setTitle(homeWorkDetail.getTitle());
            submit.setUserName(UserInfoUtil.getName());
            submit.setSubmitType(0);
            submit.setSchoolId(UserInfoUtil.getSchoolId());
        } else {
            submit.setBookId(bookId);
            // The book type comes from the local book's category; if the book is not found, it is
            // left unset.
            Book book = BookManager.getInstance().getBookHandler().getBook(bookId);
            if (null != book) {
                submit.setBookType(book.getCategoryId());
            }
        }
        submit.setJobType(null != homeWorkDetail ? 2 : 1);//推荐学习（推荐的时候保存的是1）;作业(保存是2);
        // Type 2 is set for a prepared upload, while netFailure sets type 1.
        task.setType(2);
        tm.insert(task);
    }

    /**
     * 是否是作业
     */
    public boolean isHomeWork() {
        // True whenever homeworkDetailId is non-empty, including an id returned by the server
        // after upload.
        return !TextUtils.isEmpty(homeworkDetailId);
    }

    @Override
    public void complete() {
        // Completion of the parent audio resets the view's play state and reloads the path, so the
        // next play can restart it. Clearing isPlay keeps onResume from replaying it.
        XHLog.e("report_play", "播放完成");
        if (mView != null) {
            mView.changeState(false);
            if (mm != null && currentParentQuestion != null)
                mm.setPath((Context) mView, currentParentQuestion.getPath(), true);
        }
        isPlay = false;
    }

    @Override
    public void error(String msg) {
        // On a playback error only the view state is reset; isPlay is left as it is.
        if (mView != null)
            mView.changeState(false);
        XHLog.e("report_play", "error1");
    }

    @Override
    public void prepared() {

    }

    public void onDestroy() {
        // Each player is released in its own try block, so a failure in one does not skip the
        // other. sentencePlayer also drops its callback.
        if (null != mm) {
            try {
                mm.stopMedia();
                mm.onDestroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (null != sentencePlayer) {
            try {
                sentencePlayer.stopMedia();
                sentencePlayer.onDestroy();
                sentencePlayer.setPlayMediaState(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取父题id
     */
    public String getParentQuestionId() {
        // 返回跳转的id（父题的id||题的id），难句的获取为小题的id
        String pid = "";
        // Uses the parent question id unless it is empty or "0", in which case the question's own
        // id is used. For example, parent "0" with id "q5" gives "q5". It returns an empty string
        // when there is no current question or Question.
        if (currentParentQuestion != null) {
            Question q = currentParentQuestion.getQuestion();
            if (q != null) {
                String qpid = q.getParentQuestionId();
                if (TextUtils.isEmpty(qpid) || "0".equals(qpid)) {
                    pid = q.getId();
                } else {
                    pid = qpid;
                }
            }
        }
        return pid;
    }


    public boolean isSentencePlaying() {
        return sentencePlayer.isPlaying();
    }

    /**
     * Receives sentencePlayer's callbacks. Both completion and error call changePlayState; an
     * error also shows the message in a toast.
     */
    private class PlayerCallBack implements MediaManager.IPlayMediaState {

        @Override
        public void complete() {
            if (mView != null) {
                mView.changePlayState();
            }
            XHLog.e("report_play", "播放完成");
        }

        @Override
        public void error(String msg) {
            AppUtils.showToast("播放错误:" + msg);
            if (mView != null) {
                mView.changePlayState();
            }
            XHLog.e("report_play", "error2");
        }

        @Override
        public void prepared() {

        }
    }

    /**
     * 是否显示查看语音解析 (答后查看界面选项)
     */
    public boolean isShowExplain() {
        // Self-practice follows the global translate setting, and homework follows the detail's
        // translation flag. Any exception, such as a homework task without a detail, yields false.
        try {
            if (isSelfPractice()) {
                return Settings.getInstance().getIsTranslate() == 1;
            } else {
                return homeWorkDetail.getTranslation() == 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 是否是自练
     */
    public boolean isSelfPractice() {
        // Self-practice is defined as the first question having an empty task id.
        return TextUtils.isEmpty(questions.get(0).getTaskId());
    }

    /**
     * Matches ids exactly and expects every son to carry a Question with an id. It returns null
     * for an empty list or when nothing matches; checkLocalQuestion relies on that null.
     */
    public Questions getQuestions(String questionId) {
        if (CollectionUtil.isListEmpty(sonQuestionsList)) {
            return null;
        }
        for (Questions q : sonQuestionsList) {
            Question question = q.getQuestion();
            if (question.getId().equals(questionId)) {
                return q;
            }
        }
        return null;
    }
}
