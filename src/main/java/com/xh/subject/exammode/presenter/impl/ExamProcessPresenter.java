/*
 * Runs a timed exam screen for one homework task, presenting questions one at a time. initData
 * validates the job volumes first, then turns each volume into a question tree. It queues that
 * tree, builds the per-question answer records (Work) and collects listening URLs for checkAudio.
 * A successful audio check starts the countdown and toNext, which pulls from the queue and hands
 * each question to a fragment, while voice-engine results and state changes are forwarded to that
 * fragment. When the queue runs dry or the timer finishes, onExamEnd copies the fragment's answers
 * into mWorkMap, fills the submit builder with duration, answers and summed scores, and shows the
 * submit dialog. detach cancels the timer, stops playback and drops mWorkMap.
 */
package com.xh.subject.exammode.presenter.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.xh.library.data.entity.Template;
import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.module_base.bean.JobVolume;
import com.xh.module_base.help.MessageHelper;
import com.xh.module_base.help.VoiceEngineHelper;
import com.xh.module_base.help.book.BookHelper;
import com.xh.module_base.help.book.BookQuestionHelper;
import com.xh.module_base.service.IMediaPlayer;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CollectionUtil;
import com.xh.module_base.util.DeviceUtil;
import com.xh.module_base.util.JsonUtil;
import com.xh.module_base.util.TimeUtil;
import com.xh.module_base.util.UserEventUtil;
import com.xh.module_bookshelf.book.model.bean.ChoiceAnswer;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.book.model.impl.QuestionModel;
import com.xh.module_bookshelf.db.local.Answer;
import com.xh.module_bookshelf.db.local.Question;
import com.xh.subject.bean.event.ExamSubmitEvent;
import com.xh.subject.exammode.contract.HearExamDoWorkContract;
import com.xh.subject.exammode.model.impl.ExamPrepareModel;
import com.xh.subject.exammode.presenter.IExamProcessPresenter;
import com.xh.subject.exammode.presenter.MediaPlayerController;
import com.xh.subject.exammode.view.IExamProcessView;
import com.xh.subject.exammode.view.impl.ExamProcessSonViewFragment;
import com.xh.subject.helper.ExamEventHelper;
import com.xh.subject.helper.ExamProgressHelper;
import com.xh.subject.model.TemplateModel;
import com.xh.subject.net.bean.Work;
import com.xh.subject.net.requestbean.SubmitExamDTO;
import com.xh.tingsd.commoncore.base.BasePresenter;
import com.xh.tingsd.commoncore.help.JsonHelper;
import com.xh.tingsd.commoncore.http.base.RxNetHelper;
import com.xh.tingsd.commoncore.rx.RxFunctions;
import com.xh.tingsd.commonui.dialog.controller.ProgressViewController;
import com.xh.voicengine.VoiceEngine;
import com.xh.voicengine.core.Callback;
import com.xh.voicengine.entity.MeasureResult;
import com.xh.voicengine.entity.StartObject;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHSPUtil;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

public class ExamProcessPresenter extends BasePresenter<IExamProcessView> implements IExamProcessPresenter {

    private static final String TAG = "考试模式-ExamProcessPresenter";
    /**
     * Answer records keyed by top question id; a LinkedHashMap keeps job-volume order, so
     * calcHomeworkList flattens answers in exam order. Filled by genWorkMap, overwritten by
     * saveCurrentQuestion, and set to null in detach.
     */
    private HashMap<String, List<Work>> mWorkMap;
    private String mExamTitle = "Undefined";
    private String taskId;
    private boolean skipDesc = false;
    /**
     * 试卷完成截止时间
     */
    private long examEndTime;
    /**
     * Filled by checkQuestionInfo in job-volume order; toNext polls its head, and an empty queue
     * ends the exam.
     */
    private Queue<Questions> questionQueue = new LinkedList<>();
    /**
     * totalQuestionCount is the number of job volumes; currentIndex is the 1-based position of the
     * question on screen, derived in toNext from how many remain queued.
     */
    private int totalQuestionCount, currentIndex;

    private QuestionModel questionModel;
    private Questions currentQuestions;
    private HomeWorkDetail homeWorkDetail;
    private TemplateModel templateModel = new TemplateModel();
    private CountDownTimer countDownTimer;
    /**
     * Wall-clock time when the countdown started; onExamEnd subtracts it to get the submitted
     * duration in milliseconds.
     */
    private long realStartTime;
    /**
     * Book, type, task id and title are set once in the constructor; duration, answer list and
     * both scores are added in onExamEnd before build().
     */
    private SubmitExamDTO.Builder examSubmitBuilder = new SubmitExamDTO.Builder();
    private List<JobVolume> jobVolumes;
    private String bookId;
    /**
     * System question types accepted by checkQuestionInfo; any other type aborts data preparation.
     * buildQuestionView creates a fragment for exactly these five values.
     */
    private List<Integer> validQuestionSystemTypes = new ArrayList<Integer>() {
        {
            add(14);
            add(15);
            add(16);
            add(17);
            add(24);
        }
    };

    private MediaPlayerController mediaPlayerController = new MediaPlayerController();
    /**
     * Fragment for the question on screen, replaced by buildQuestionView; calls are forwarded to
     * it only when it implements HearExamDoWorkContract.SonController.
     */
    private Fragment mCurrentFragment = null;
    private Callback mVoiceCallback;
    /**
     * Last measurement parameters, kept so reStartVoiceMeasure can repeat them; cleared when a
     * result arrives.
     */
    private StartObject mLastStartObject;
    /**
     * Set once the submit dialog has been shown; afterwards measurement errors are only logged,
     * onExamEnd returns at once and onP200Resume no longer re-renders.
     */
    private boolean isSubmitDialogShown;

    /**
     * Reads the task from the "TASK_DETAIL" extra. Without it every field keeps its default, and
     * initData stops at the job-volume check because jobVolumes stays null.
     */
    public ExamProcessPresenter(Intent intent) {
        mWorkMap = new LinkedHashMap<>();
        HomeWorkDetail data = intent.getParcelableExtra("TASK_DETAIL");
        this.homeWorkDetail = data;
        if (data != null) {
            taskId = data.getTaskId();
            // Stores the value 4 in shared preferences under a per-task key built as "exam-seen-"
            // plus the task id.
            XHSPUtil.put(String.format("exam-seen-%s", taskId), 4);
            this.examEndTime = data.getEndTime();
            this.mExamTitle = data.getTitle();
            this.skipDesc = data.isSkipDesc();
            this.jobVolumes = data.getJobVolume();
            this.bookId = data.getBookId();
            // A QuestionModel exists only when the task names a book; initData and
            // checkQuestionInfo refuse to continue without one.
            if (!TextUtils.isEmpty(bookId)) {
                questionModel = new QuestionModel(bookId);
            }
            examSubmitBuilder.setBookId(homeWorkDetail.getBookId())
                    .setBookType(homeWorkDetail.getBookType())
                    .setTaskId(homeWorkDetail.getTaskId())
                    .setTitle(homeWorkDetail.getTitle());
        }
    }

    @Override
    public void processOnStateEnd(int state) {
        // For state 5 the voice engine is stopped before the state is passed on to the current
        // fragment.
        if (state == 5) {
            VoiceEngine.stop();
        }
        if (mCurrentFragment instanceof HearExamDoWorkContract.SonController) {
            ((HearExamDoWorkContract.SonController) mCurrentFragment).processOnStateEnd(state);
        }
    }

    /**
     * Prepares the exam: guards on view, job volumes, question model and end time, then runs
     * validation and question loading in sequence. Once both finish, checkAudio takes over.
     */
    @Override
    public void initData() {
        IExamProcessView view = mView;
        if (view == null) {
            return;
        }

        if (jobVolumes == null || jobVolumes.size() == 0) {
            AppUtils.showToast("作业卷数据 IS NULL");
            return;
        }

        if (questionModel == null) {
            AppUtils.showToast("作业卷数据BOOK IS NULL");
            return;
        }

        // 考试是已经结束了的, 不需要再去做准备
        if (isExamTimeOut()) {
            return;
        }
        // 设置作业卷标题
        view.setTitle(mExamTitle);
        // Each job volume becomes one queued question, so the volume count is the question count
        // used for "question N of M".
        totalQuestionCount = jobVolumes.size();// 考试的题量
        Single<Boolean> checkJobVolumeSingle = checkJobVolume();
        Observable<JobVolume> checkQuestionDetailObs = checkQuestionInfo();
        // genWorkMap refills this list while checkQuestionInfo runs, so it is emptied before the
        // chain starts.
        audioList.clear();
        if (checkJobVolumeSingle != null && checkQuestionDetailObs != null) {
            // concat subscribes to the question loading only after checkJobVolume succeeds. A bad
            // volume therefore fails the chain before any question is looked up, and
            // questionIdList.get(0) never sees an empty list.
            Disposable disposable = Observable
                    .concat(checkJobVolumeSingle.toObservable(),checkQuestionDetailObs)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(d -> AppUtils.showProgress("数据准备中"))
                    .doOnComplete(() -> checkAudio())
                    .doOnError(throwable -> MessageHelper.showLongToast(throwable.getMessage()))
                    .doOnError(throwable -> AppUtils.hideProgress())
                    .onErrorResumeNext(Observable.never())
                    .subscribe();
            addDisposable(disposable);
        }

        // Installed only when the guards above pass; getVoiceCallback reuses one instance across
        // calls.
        VoiceEngine.setCallback(getVoiceCallback());
    }

    /**
     * Lazily creates a single engine callback. Errors and results are moved to the main thread
     * with runMainThread before they touch the view or fragment.
     */
    private Callback getVoiceCallback() {
        if (mVoiceCallback == null) {
            mVoiceCallback = new Callback() {
                @Override
                public void onStarted() {

                }

                @Override
                public void onError(int code, String msg) {
                    RxFunctions.runMainThread(() -> {
                        // Once submission has begun, late engine errors must not pop a dialog over
                        // the submit dialog.
                        if (isSubmitDialogShown) {
                            LogUtils.e(TAG, "已经开始提交考试数据,所有的评测错误不再提示:code " + code + ",msg " + msg);
                            return;
                        }
                        LogUtils.e(TAG, "评测错误提示:code " + code + ",msg " + msg);
                        if (null != mView) {
                            mView.showMeasureErrorDialog(String.valueOf(code) + msg);
                        }
                    });
                }

                @Override
                public void onStopped() {

                }

                @Override
                public void onVolumeChanged(int volume) {

                }

                @Override
                public void onResult(String result, MeasureResult measureResult) {
                    UserEventUtil.printEventLog("考试模式,评测完成");
                    // The measurement result is recorded under the literal label "unknown".
                    UserEventUtil.recordMeasureResult("unknown", measureResult);
                    RxFunctions.runMainThread(() -> {
                        notifySubPageMeasureResult(measureResult);
                    });
                }

                @Override
                public void onData(byte[] data, int length) {

                }
            };
        }
        return mVoiceCallback;
    }

    /**
     * Loads template audio, then checks every URL gathered in audioList through
     * BookQuestionHelper. An empty message means all checks passed and the exam starts. Any other
     * message is shown as an audio error, and the exam does not start.
     */
    @Override
    public void checkAudio() {
        IExamProcessView view = mView;
        final BookQuestionHelper bookQuestionHelper = BookQuestionHelper.withOrNull(bookId);
        if (view == null || bookQuestionHelper == null) {
            // Without a view or a question helper for this book, the screen is closed with this
            // message.
            killMySelf("缺少必要参数，无法进行做题");
            return;
        }
        final ProgressViewController controller = view.getController();
        bookQuestionHelper.setViewController(controller);
        Single<List<Template>> listSingle = BookHelper.loadTemplateAudio(null, controller);
        Disposable d = listSingle
                .flatMap(new Function<List<Template>, SingleSource<String>>() {
                    @Override
                    public SingleSource<String> apply(List<Template> templates) throws Exception {
                        // With no URLs to check, an empty message is passed on, which doOnSuccess
                        // treats as success.
                        if (audioList.isEmpty()) {
                            return Single.just("");
                        }
                        return bookQuestionHelper.checkCanContinue(audioList, 0, null);
                    }
                })
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Hides the "数据准备中" progress shown by initData and replaces it with the
                        // controller's checking message.
                        AppUtils.hideProgress();
                        view.showController("检测音频中...");
                    }
                })
                .doOnSuccess(new Consumer<String>() {
                    @Override
                    public void accept(String message) throws Exception {
                        if (message.isEmpty()) {
                            start();
                        } else { // 音频有异常
                            view.showAudioError(message);
                        }
                    }
                })
                .doOnError(throwable -> MessageHelper.showLongToast(throwable.getMessage()))
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Runs after success or error, so the controller is always hidden when the
                        // check ends.
                        view.getController().hideController();
                    }
                })
                .onErrorResumeNext(Single.never())
                .subscribe();

        addDisposable(d);
    }

    /**
     * Starts the countdown before rendering the first question, so realStartTime precedes any
     * answering.
     */
    private void start() {
        LogUtils.d(TAG, "考试开始");
        startCountDown();
        LogUtils.d(TAG, "启动后台倒计时,开始渲染第一题");
        toNext(true);
    }

    private void notifySubPageMeasureResult(MeasureResult measureResult) {
        //还原最后开始评测的参数值
        mLastStartObject = null;
        if (mCurrentFragment instanceof HearExamDoWorkContract.SonController) {
            ((HearExamDoWorkContract.SonController) mCurrentFragment).setMeasureResult(measureResult);
        }
    }


    /**
     * 把当前页面的做题数据同步到 mWorkMap 中
     */
    @Override
    public void saveCurrentQuestion() {
        if (mCurrentFragment instanceof HearExamDoWorkContract.SonController) {
            Map<String, List<Work>> workMap = ((HearExamDoWorkContract.SonController) mCurrentFragment).getWorkMap();
            // An empty fragment map leaves mWorkMap untouched, keeping the lists genWorkMap built.
            if (workMap.isEmpty()) {
                return;
            }
            for (String key : workMap.keySet()) {
                List<Work> list = workMap.get(key);
                if (list != null) {
                    // The fragment's list replaces the stored list for the same top question id;
                    // null lists are skipped, so the earlier list stays.
                    mWorkMap.put(key, list);
                }
                LogUtils.d(TAG, "正在保存题目做题数据,大题id:" + key);
            }
        }
    }

    private List<String> audioList = new ArrayList<>();

    /**
     * Maps each job volume to a question tree. The first id in the volume is the top question and
     * the rest are its sub-question ids: for ids [A, B, C], the top is A and the subs are [B, C];
     * for [A], the subs are null. Any exception thrown here aborts the whole initData chain.
     */
    private Observable<JobVolume> checkQuestionInfo() {
        if (jobVolumes == null || jobVolumes.size() == 0) {
            AppUtils.showToast("作业卷数据 IS NULL");
            return null;
        }

        if (questionModel == null) {
            AppUtils.showToast("作业卷数据BOOK IS NULL");
            return null;
        }
        return Observable.fromIterable(jobVolumes)
                .doOnNext(jobVolume -> {
                    // 题目id组
                    List<String> questionIdList = jobVolume.getQuestionId();
                    String topQuestionId = questionIdList.get(0);
                    int size = questionIdList.size();
                    List<String> subList = null;
                    if (size > 1) {
                        subList = questionIdList.subList(1, size);
                    }
                    Questions questions = questionModel.getQuestionTreeByTopQuestionId(jobVolume.getCatalogId(), topQuestionId, subList);
                    // 题目信息
                    if (questions == null || questions.getQuestion() == null) {
                        throw new IllegalArgumentException("题目数据异常,未查询到题目信息:" + topQuestionId);
                    }
                    Question question = questions.getQuestion();
                    int systemTopic = question.getQuestionSystemType();
                    int userType = question.getQuestionUserType();
                    if (TextUtils.isEmpty(questions.getBookId())) {
                        questions.setBookId(bookId);
                    }
                    // The question's display index comes from the volume's order number, not from
                    // its queue position.
                    questions.setIndex(jobVolume.getOrderNo());
                    if (!validQuestionSystemTypes.contains(systemTopic)) {
                        throw new IllegalArgumentException("题目数据异常,不支持的系统题型:" + systemTopic);
                    }
                    // The question is queued before genWorkMap runs. If genWorkMap throws, the
                    // chain errors and the exam never starts.
                    questionQueue.offer(questions);
                    // 构建答题数据
                    genWorkMap(topQuestionId, questions, jobVolume);

                    // Only logged here; genWorkMap runs the hard check with checkConfig and throws
                    // on failure.
                    if (templateModel.checkConfigInfo(systemTopic,userType)) {
                        LogUtils.d(TAG,String.format(Locale.getDefault(),"作业题目配置信息检查通过:系统题型%s,用户题型%s",systemTopic,userType));
                    }else {
                        UserEventUtil.printEventLog(TAG, String.format(Locale.getDefault(),
                                "缺少配置表信息(%d:%d)",
                                systemTopic,
                                userType));
                    }
                });
    }

    /**
     * Builds the initial Work list for one top question and stores it in mWorkMap. It also appends
     * listening URLs to audioList: the top question's URL, plus one per son when the volume has
     * several ids.
     */
    private void genWorkMap(String topQuestionId, Questions questions, JobVolume jobVolume) {
        Question question = questions.getQuestion();
        int systemTopic = question.getQuestionSystemType();
        int userType = question.getQuestionUserType();
        Template template = templateModel.getTemplate(userType,systemTopic);
        UserEventUtil.printEventLog("获取配置表信息:"+"系统题型("+systemTopic+"),用户题型("+userType+")"
                + "template:"+JsonHelper.toJson(template));

        String msg = templateModel.checkConfig(template);
        if (msg != null) {
            UserEventUtil.printEventLog("配置表检查，出现异常：" + msg);
            throw new IllegalArgumentException("配置表检查，出现异常：" + msg);
        }

        String catalogId = jobVolume.getCatalogId();
        int index = jobVolume.getOrderNo();// 题号
        audioList.add(question.getListeningUrl());
        List<Work> works = new ArrayList<>();
        // The branch depends on the number of ids in the job volume. A single id yields one Work
        // for the top question itself, with parent "0". Otherwise each son gets a Work whose
        // parent is the top question id.
        if (jobVolume.getQuestionId().size() == 1) {
            Work work = new Work()
                    .setQuestionId(question.getId())
                    .setParentId("0")
                    .setCatalogId(catalogId)
                    .setIndex(index)
                    .setSystemTopic(systemTopic)
                    .setUserQuestions(userType)
                    .setTotalScore(checkAndGetScore(questions, template));
            works.add(work);
        } else {
            List<Questions> sons = questions.getSons();
            int sonCount = sons.size();
            // If the volume lists several ids but the tree has no sons, an empty list is stored
            // for this top question.
            if (sonCount > 0) {
                for (int i = 0; i < sonCount; i++) {
                    Questions sub = sons.get(i);
                    // 用户答题基础信息
                    Work work = new Work()
                            .setQuestionId(sub.getQuestion().getId())
                            .setParentId(topQuestionId)
                            .setCatalogId(catalogId)
                            .setIndex(index)
                            .setSystemTopic(systemTopic)
                            .setUserQuestions(userType)
                            .setTotalScore(checkAndGetScore(sub, template));

                    // For system type 14 the Work starts with a ChoiceAnswer JSON holding empty
                    // text and the son's answer content as the right answer.
                    if (systemTopic == 14) {

                        //当前题目的正确答案
                        Answer answer = sub.getAnswer();
                        String content = null;
                        if (answer != null) {
                            content = answer.getContent();
                        }
                        ChoiceAnswer ch = new ChoiceAnswer();
                        ch.setText("");
                        ch.setRight(content);
                        work.setTextContent(JsonUtil.toJson(ch));
                    }
                    audioList.add(sub.getQuestion().getListeningUrl());
                    works.add(work);
                }
            }
        }
        UserEventUtil.printEventLog(TAG, "题目数据预处理完成(" + topQuestionId + "),共" + works.size() + "条数据");
        mWorkMap.put(topQuestionId, works);
    }

    /**
     * Derives a question's full score from its answer list and template. It throws when the
     * question has no answer or the score is null or not above zero, so every stored Work has a
     * positive total score.
     */
    private float checkAndGetScore(Questions subQuestions, Template template) throws IllegalArgumentException {
        Answer answer = subQuestions.getAnswer();
        Question question = subQuestions.getQuestion();
        if (answer == null) {
            throw new IllegalArgumentException("题目丢失答案,题目id(" + question.getId() + "),系统题型(" + question.getQuestionSystemType() + "),用户题型(" + question.getQuestionUserType() + ")");
        }

        Float score = ExamProgressHelper.getScoreByAnswer(subQuestions.getAnswerList(), template);
        if (score == null || score <= 0) {
            String format = String.format("题目配置信息无效,无法准确计算分数:题目id(%s),系统题型(%s),用户题型(%s)",
                    question.getId(),
                    question.getQuestionSystemType(),
                    question.getQuestionUserType());
            throw new IllegalArgumentException(format);
        }
        return score;
    }

    /**
     * Emits true only if every volume has a book id, catalog id, content and a non-empty question
     * id list. A false result is turned into an error in doOnSuccess, which stops the concat in
     * initData.
     */
    private Single<Boolean> checkJobVolume() {
        if (jobVolumes == null || jobVolumes.size() == 0) {
            AppUtils.showToast("作业卷数据 IS NULL");
            return null;
        }
        return Observable.fromIterable(jobVolumes)
                .all(jobVolume -> {
                    boolean b = !TextUtils.isEmpty(jobVolume.getBookId())
                            && !TextUtils.isEmpty(jobVolume.getCatalogId())
                            && !TextUtils.isEmpty(jobVolume.getContent())
                            && !CollectionUtil.isListEmpty(jobVolume.getQuestionId());

                    return b;
                })
                .doOnSuccess(result -> {
                    if (result) {
                        UserEventUtil.printEventLog("考试模式-ExamProcessPresenter", "作业卷数据正常,检查通过^_^");
                    } else {
                        throw new IllegalArgumentException("作业卷数据错误");
                    }
                });
    }

    /**
     * Counts down from the time left until the end: an end time 10 minutes away gives 600000 ms,
     * ticking every 500 ms to update the view. onFinish ends the exam.
     */
    private void startCountDown() {
        // 考试是已经结束了的, 不需要再去做准备
        if (isExamTimeOut()) {
            return;
        }
        long remainTime = examEndTime - System.currentTimeMillis();
        long initialRemainTime = remainTime;
        countDownTimer = new CountDownTimer(remainTime, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                String time = "剩余时间:" + TimeUtil.getDurationTime(millisUntilFinished);
                LogUtils.d(TAG, time);
                if (null != mView) {
                    mView.updateCountDownInfo(time);
                }
            }

            @Override
            public void onFinish() {

                onExamEnd();
            }
        };
        countDownTimer.start();
        realStartTime = System.currentTimeMillis();
        UserEventUtil.printEventLog(TAG,
                String.format("开始考试(%s-%s),剩余时间:%s", taskId, mExamTitle, TimeUtil
                        .getDurationTime(initialRemainTime)));
    }

    /**
     * Reached when the timer finishes or when toNext finds the queue empty, whichever comes first.
     * It saves the current fragment's answers, fills the builder and shows the submit dialog. The
     * flag blocks a second run only when a view was present to show the dialog.
     */
    private void onExamEnd() {
        if (isSubmitDialogShown){
            return;
        }
        LogUtils.d(TAG, "考试结束,剩余时间:00:00s");
        if (mediaPlayerController != null) {
            mediaPlayerController.stop();
        }
        if (mView != null) {
            saveCurrentQuestion();

            // Duration is milliseconds since start: started 25 minutes before this call gives
            // 1500000.
            examSubmitBuilder
                    .setDuration(System.currentTimeMillis() - realStartTime)
                    .setHomeworkList(calcHomeworkList())
                    .setScore(calcUserFinalScore())
                    .setTotalScore(calcExamTotalScore());
            mView.updateCountDownInfo("考试结束,剩余时间:00:00s");
            mView.showSubmitDialog(examSubmitBuilder.build());
            isSubmitDialogShown = true;
        }
        // Runs even without a view, so the engine is cancelled whenever the exam ends.
        VoiceEngine.cancel(true);
        UserEventUtil.printEventLog(TAG, "考试结束,上交弹窗Show");
    }

    /**
     * 计算考试任务做题数据
     *
     * @return
     */
    private List<Work> calcHomeworkList() {
        // Flattens every stored Work list into one list in insertion order, skipping null entries.
        List<Work> ret = new ArrayList<>();
        for (String key : mWorkMap.keySet()) {
            List<Work> list = mWorkMap.get(key);
            if (list != null) {
                ret.addAll(list);
            }
        }
        return ret;
    }

    /**
     * 计算考试任务题目总分
     *
     * @return
     */
    private float calcExamTotalScore() {
        if (mWorkMap == null || mWorkMap.isEmpty()) {
            LogUtils.e(TAG, "一道题都没有做,无法计算考试任务的题目满分");
            return 0F;
        }
        float totalScore = 0f;

        for (String key : mWorkMap.keySet()) {
            List<Work> list = mWorkMap.get(key);
            if (list == null) {
                continue;
            }
            for (Work wk : list) {
                totalScore += wk.getTotalScore();
            }
        }
        UserEventUtil.printEventLog(TAG, "考试任务的题目满分:" + totalScore);
        return totalScore;
    }

    /**
     * 计算用户做题总得分
     *
     * @return
     */
    private float calcUserFinalScore() {
        if (mWorkMap == null || mWorkMap.isEmpty()) {
            LogUtils.e(TAG, "一道题都没有做,用户最终总得分");
            return 0F;
        }
        float totalScore = 0f;
        for (String key : mWorkMap.keySet()) {
            List<Work> list = mWorkMap.get(key);
            if (list == null) {
                continue;
            }

            for (Work wk : list) {
                totalScore += wk.getScore();
            }
        }
        UserEventUtil.printEventLog(TAG, "用户最终总得分是:" + totalScore);
        return totalScore;
    }

    /**
     * Saves the current question, then shows the next one or ends the exam when none remain.
     */
    @Override
    public void toNext(boolean isUserAction) {
        UserEventUtil.printEventLog(TAG, "开始进入下一题（toNext）:" + (isUserAction ? "正常" : "异常"));
        if (mView == null) {
            return;
        }
        // 进入下一题前,先保存当前题目信息
        saveCurrentQuestion();
        if ((currentQuestions = questionQueue.poll()) == null) {
            onExamEnd();
        } else {
            int remainCount = questionQueue.size();
            // Counts from remaining items: with 5 questions, after the first poll 4 remain, giving
            // 1; after the third poll 2 remain, giving 3.
            currentIndex = totalQuestionCount - remainCount;// 当前题号

            if (currentIndex > 1) {
                // Questions after the first appear after a 2-second wait under a progress message.
                // The lambda reads currentIndex and currentQuestions when the timer fires, not
                // when it was scheduled.
                Disposable disposable = Observable.timer(2, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(d -> AppUtils.showProgress("数据处理中"))
                        .doOnComplete(() -> mView.changeQuestion(currentIndex, totalQuestionCount, buildQuestionView(currentQuestions)))
                        .doFinally(AppUtils::hideProgress)
                        .doOnError(throwable -> LogUtils.e(throwable.getMessage()))
                        .onErrorResumeNext(Observable.never())
                        .subscribe();
                addDisposable(disposable);
            } else {
                mView.changeQuestion(currentIndex, totalQuestionCount, buildQuestionView(currentQuestions));
            }
            UserEventUtil.printEventLog(TAG, "------当前是第" + currentIndex + "题," + "共" + totalQuestionCount + "题------");
        }

    }

    /**
     * Creates the fragment for a question. It returns null when the view is not an Activity, the
     * question or its data is absent, or no named template exists for the type pair. For a type
     * outside the switch, mCurrentFragment keeps its previous value and that fragment is returned.
     */
    private Fragment buildQuestionView(Questions currentQuestions) {
        if (!(mView instanceof Activity)) {
            return null;
        }

        if (currentQuestions == null) {
            return null;
        }

        // The fragment receives an empty string rather than null when the task has no book id.
        String bookId = this.bookId == null ? "" : this.bookId;
        Question question = currentQuestions.getQuestion();
        if (question == null) {
            mView.showTipDialog(-1, "题目信息缺失", true);
            return null;
        }
        int systemTopic = question.getQuestionSystemType();
        int userType = question.getQuestionUserType();

        Template template = templateModel.getTemplate(userType,systemTopic);
        if (template == null || TextUtils.isEmpty(template.getQuestionsName())) {
            mView.showTipDialog(-1, "题目配置信息缺失:" + systemTopic + "|" + userType, false);
            return null;
        }

        switch (systemTopic) {
            case 24:
            case 17:
            case 16:
            case 15:
            case 14:
                mCurrentFragment = ExamProcessSonViewFragment
                        .newInstance(bookId, currentQuestions, template, false);
                break;

        }
        UserEventUtil.printEventLog(TAG,
                "----------开始做题:" + template.getQuestionsName() + "(" + systemTopic + "|" + userType + ")---------");
        return mCurrentFragment;
    }

    /**
     * Looks up by top question id; returns null for ids not stored.
     */
    public List<Work> getWorkListByQuestionId(String questionId) {
        return mWorkMap.get(questionId);
    }

    /**
     * 检查考试是否已经结束
     *
     * @return true 结束
     */
    private boolean isExamTimeOut() {
        if (System.currentTimeMillis() >= examEndTime) {
            UserEventUtil.customEvent(String.format("弹窗提示,考试(%s-%s)已结束，请联系老师确认", taskId, mExamTitle));
            if (mView != null) {
                mView.showExamEndTipDialog();
            } else {
                AppUtils.showToast("考试已结束，请联系老师确认");
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 确认缺交,上传数据
     */
    public void confirmBlankPaper() {
        if (homeWorkDetail == null) {
            killMySelf();
            return;
        }
        String taskDetailId = homeWorkDetail.getTaskDetailId();
        String title = homeWorkDetail.getTitle();
        Disposable disposable = new ExamPrepareModel().confirmBlankPaper(taskDetailId)
                .compose(RxNetHelper.main())
                .doOnSuccess(response -> {
                    UserEventUtil.printEventLog(TAG, "缺交确认上报成功:" + title + "(" + taskDetailId + ")");
                    ExamEventHelper.sendSubmit(new ExamSubmitEvent(true, taskId, title));
                    killMySelf();
                })
                .doOnError(throwable -> {
                    UserEventUtil.printEventLog(TAG, "缺交确认上报失败:" + title + "(" + taskDetailId + ")" + throwable.getMessage());
                    killMySelf();
                })

                .onErrorResumeNext(Single.never()).subscribe();
        addDisposable(disposable);
    }

    private void killMySelf() {
        killMySelf(null);
    }

    /**
     * Does nothing when the view is already detached.
     */
    private void killMySelf(String message) {
        if (mView != null) {
            mView.killMySelf(message);
        }
    }

    public boolean isSkipDesc() {
        return skipDesc;
    }

    /**
     * Cancelling the timer keeps onFinish from calling onExamEnd after the view is gone; playback
     * and the voice engine are stopped as well.
     */
    @Override
    public void detach() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        if (mediaPlayerController != null) {
            mediaPlayerController.stop();
        }

        VoiceEngine.stop();
        mWorkMap = null;
        super.detach();
    }

    /**
     * 给子Fragment提供播放控制器
     */
    @Override
    public IMediaPlayer getMediaPlayerController() {
        return mediaPlayerController;
    }

    /**
     * Stops playback before asking the fragment to skip its description, so the two don't overlap.
     */
    @Override
    public void notifyJump() {
        if (mediaPlayerController != null) {
            mediaPlayerController.stop();
        }
        if (mCurrentFragment instanceof HearExamDoWorkContract.SonController) {
            ((HearExamDoWorkContract.SonController) mCurrentFragment).jumpDesc();
        }
    }

    /**
     * Repeats the last measurement parameters; after a result has cleared them, an error dialog is
     * shown instead.
     */
    @Override
    public void reStartVoiceMeasure() {
        if (mLastStartObject != null) {
            startVoiceMeasure(mLastStartObject);
        } else {
            if (mView != null) {
                mView.showMeasureErrorDialog("评测参数非法NULL");
            }
        }
    }

    /**
     * Changes the caller's object: its engine type is replaced by the mock-test SDK setting before
     * it is stored for retries and started.
     */
    @Override
    public void startVoiceMeasure(StartObject startObject) {
        startObject.setEngineType(VoiceEngineHelper.getMockTestSdk());
        mLastStartObject = startObject;
        VoiceEngine.start(startObject);
        UserEventUtil.printEventLog("考试模式-评测已启动");
    }

    /**
     * On P200 devices only, and only before submission, saves the fragment's answers and then
     * builds a new fragment for the same question. Exceptions from re-rendering are printed and
     * ignored.
     */
    public void onP200Resume() {
        if (DeviceUtil.isP200() && mView != null) {
            if (!isSubmitDialogShown) {
                saveCurrentQuestion();
                try {
                    mView.changeQuestion(currentIndex, totalQuestionCount, buildQuestionView(currentQuestions));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Disposes the subscriptions registered with addDisposable; the countdown timer and players
     * are not touched here.
     */
    @Override
    public void cancel() {
        clearDisposable();
    }
}
