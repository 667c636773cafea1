/*
 * Runs one long-listening exercise as a chain of steps: start, optional introduction audio, a
 * preparation countdown, one or more plays of the listening audio, a spacing wait, a cue sound,
 * the timed answer period, and then saving. playCompletion moves the shared state field to the
 * next step and calls prepareAndPlayAudio, which starts the audio or countdown for that step. That
 * is how the two drive the loop. initData must run first because it loads the questions and
 * template and sets the first state. onPause and onResume pause or resume media depending on the
 * step. recordAnswer scores the choices gathered by setAnswerChoice and writes the task record.
 */
package com.xh.subject.presenter.impl;

import android.text.TextUtils;

import com.xh.library.data.entity.Template;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.util.JsonUtil;
import com.xh.module_base.util.NumberUtil;
import com.xh.module_base.util.StringUtil;
import com.xh.module_base.util.UserInfoUtil;
import com.xh.module_bookshelf.book.model.bean.ChoiceAnswer;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.db.SubjectDBUtil;
import com.xh.module_bookshelf.db.local.Answer;
import com.xh.module_bookshelf.db.service.AnswerService;
import com.xh.module_bookshelf.utils.FileUtil;
import com.xh.module_seaworld.common.services.MediaWraper;
import com.xh.subject.bean.HomeWorkState;
import com.xh.subject.common.manager.AnswerManager;
import com.xh.subject.model.TaskModel;
import com.xh.subject.model.bean.Task;
import com.xh.subject.net.bean.Work;
import com.xh.subject.presenter.IPlayBigAudioPresenter;
import com.xh.subject.view.IPlayBigAudioView;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * FileName: PlayBigAudioPresenter
 * Description: 大段听音频操作类
 */
public class PlayBigAudioPresenter extends XhBasePresenter<IPlayBigAudioView> implements IPlayBigAudioPresenter {

    /**
     * Current step, null until initData runs; switching on a null enum throws
     * NullPointerException, so playCompletion, onPause and onResume need initData first.
     */
    HomeWorkState state;
    /**
     * 作答时间
     */
    int answerTime = 5;
    /**
     * Supplied by the view in initData, filled and inserted by recordAnswer, then replaced by the
     * record read back from taskModel.
     */
    Task taskDetail;
    TaskModel taskModel = null;

    /**
     * Score per sub-question from the template, used both as the awarded score for a match and as
     * each sub-question's total.
     */
    private float singleScore;
    boolean isOnPause = false;

    /**
     * Parent question whose getSons() are the sub-questions answered together; their count scales
     * the ready time, answer time and total score.
     */
    Questions questions;
    Template template;

    /**
     * 已播放次数，用于播放题目
     */
    int audioPlayTimes = 0;
    /**
     * 做题数据，key=问题id
     */
    Map<String, String> answerMap = new HashMap<>();

    /**
     * Empty on purpose: all fields are filled by initData from the view.
     */
    public PlayBigAudioPresenter() {

    }

    @Override
    public void countDownTime(int second) {
    }

    /**
     * The switch cases are not in flow order; the flow is LISTEN, ANSWER_PREPARE, ANSWER_PRE_DI,
     * ANSWER, ANSWER_OVER. States with no case, such as ANSWER_OVER, stay unchanged before the
     * step is run again.
     */
    @Override
    public void playCompletion() {
        switch (state) {
            case ON_START:
                state = HomeWorkState.INTRODUCE;
                break;
            case INTRODUCE:
                state = HomeWorkState.PREPARE;
                break;
            case PREPARE:
                state = HomeWorkState.LISTEN;
                break;
            case LISTEN:
                // audioPlayTimes is raised before each play, so with a frequency of 2 the first
                // completion sees 1<2 and listens again, and the second sees 2<2 and moves on.
                if (audioPlayTimes < template.getAudioFrequency()) {
                    state = HomeWorkState.LISTEN;
                } else {
                    state = HomeWorkState.ANSWER_PREPARE;
                }
                break;
            case ANSWER_PRE_DI:
                state = HomeWorkState.ANSWER;
                break;
            case ANSWER:
                state = HomeWorkState.ANSWER_OVER;
                break;
            case ANSWER_PREPARE:
                state = HomeWorkState.ANSWER_PRE_DI;
                break;
        }

        // Runs the action for the new step, or for the same step when the state did not change.
        prepareAndPlayAudio();
    }

    public boolean isOnPause() {
        return isOnPause;
    }

    @Override
    public void onResume() {
        // Cleared before the switch, so the flag is reset even when a case returns early.
        isOnPause = false;
        switch (state) {
            case ON_START:
                // On resume in ON_START the flow advances straight to the introduction.
                playCompletion();
                break;
            case INTRODUCE:
                restartAudio();
                break;
            case PREPARE:
                try {
                    if (mView == null) {
                        return;
                    }
                    // In PREPARE the view's countdown is continued, not restarted.
                    mView.continueCutTimeDown();
                } catch (Exception e) {
                    // Closes the activity before showing the error toast, so the exercise is
                    // abandoned on any failure here.
                    AppUtils.killCurrentActivity();
                    e.printStackTrace();
                    CustomToastUtil.showErrorToast("题目信息异常,请联系学海老师...");
                }
                break;
            case LISTEN:
                restartAudio();
                break;
            case ANSWER_PRE_DI:
                if (MediaWraper.isPause()) {
                    MediaWraper.resumePlay();
                }
                break;
        }
    }

    /**
     * Only resumes media that MediaWraper reports as paused; playback continues from where it
     * stopped, not from the beginning.
     */
    private void restartAudio() {
        try {
            if (MediaWraper.isPause()) {
                MediaWraper.resumePlay();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast("音频播放异常");
        }
    }

    @Override
    public void onPause() {
        // Only INTRODUCE, PREPARE, LISTEN and ANSWER_PRE_DI react to a pause; other steps keep
        // running.
        isOnPause = true;
        switch (state) {
            case INTRODUCE:
                stopMedia();
                break;
            case PREPARE:
                try {
                    if (mView == null) {
                        return;
                    }
                    mView.continueCutTimeDown();
                } catch (Exception e) {
                    AppUtils.killCurrentActivity();
                    e.printStackTrace();
                    CustomToastUtil.showErrorToast("题目信息异常,请联系学海老师...");
                }
                break;
            case LISTEN:
                stopMedia();
                break;
            case ANSWER_PRE_DI:
                if (MediaWraper.isPlaying()) {
                    MediaWraper.pause();
                }
                break;
        }
    }

    @Override
    public void removeCountDownTime() {

    }

    /**
     * Pauses rather than stops, so restartAudio can later resume the same audio.
     */
    private void stopMedia() {
        try {
            if (MediaWraper.isPlaying()) {
                MediaWraper.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast("音频播放异常，请退出重试...");
        }
    }

    @Override
    public void initData() {
        // Without a view nothing is loaded and state stays null.
        if (mView == null) {
            return;
        }
        taskDetail = mView.getTaskDetail();
        taskModel = mView.getTaskModel();

        questions = mView.getQuestions();
        mView.initQuestionContent(questions);

        template = mView.getTemplate();
        if (template != null) {
            // Answer time is the longest recording time times the sub-question count, e.g. 10 × 3
            // = 30, converted with NumberUtil.format2Int.
            answerTime = NumberUtil.format2Int(template.getLongestRecorded() * questions.getSons().size());
            singleScore = template.getScore();
        } else {
            // With no template, answerTime keeps its default of 5 and singleScore stays 0.
            AppUtils.showToast("未查询到配置表数据");
        }

        // Set last, so the flow starts at ON_START only after the data is loaded.
        state = HomeWorkState.ON_START;
    }

    @Override
    public void prepareAndPlayAudio() {
        try {
            if (mView == null) {
                return;
            }
            // Each case starts one audio or countdown for the current step.
            switch (state) {
                case ON_START:
                    try {
                        // Waits 60 ms on the main handler, then advances to the introduction.
                        postDelay(60L);
                    } catch (Exception e) {
                        CustomToastUtil.showErrorToast("开始做题时异常");
                        e.printStackTrace();
                    }

                    break;
                case INTRODUCE:
                    try {
                        playIntroduce(template.getAudioUrl());
                    } catch (Exception e) {
                        e.printStackTrace();
                        CustomToastUtil.showErrorToast("播放介绍音频出错，请联系学海老师...");
                    }
                    break;
                case PREPARE:
                    // Preparation seconds scale with the sub-question count, e.g. 5 × 4 = 20; the
                    // cast drops any fraction.
                    postWait((long) (template.getReadyTime() * questions.getSons().size()));
                    break;
                case LISTEN:
                    playListenAudio();
                    break;
                case ANSWER_PRE_DI:
                    playDiToAnswer();
                    break;
                case ANSWER:
                    answerQuestion();
                    break;
                case ANSWER_PREPARE:
                    // Spacing wait between the listening plays and the answer cue.
                    postWait(template.getSpaceReadyTime());
                    break;
                case ANSWER_OVER:
                    // Saves first so the task record exists before the view moves on.
                    recordAnswer();
                    mView.gotoNext();
                    break;
                // Any state without its own case goes straight to the next item.
                default:
                    mView.gotoNext();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast("数据异常，请退出重进...");
            AppUtils.killCurrentActivity();
        }
    }

    private void playDiToAnswer() {
        // Plays the cue sound from AnswerManager that marks the start of answering.
        playAudio(AnswerManager.getAnswerPreDiAudio());
    }

    public void answerQuestion() {
        // Answer countdown uses the answerTime worked out in initData.
        postWait(answerTime);
    }

    private void playListenAudio() {
        try {
            if (mView == null)
                return;

            // Prefers the downloaded file under the view's root URL, and falls back to the remote
            // listening URL when the file is absent.
            String audioUrl = mView.getRootUrl() + "/" + questions.getQuestion().getLocalListeningUrl();
            if (TextUtils.isEmpty(audioUrl)
                    || !FileUtil.isFileExist(audioUrl)) {
                audioUrl = questions.getQuestion().getListeningUrl();
            }
            // Counted before playing so the LISTEN check in playCompletion includes this play; the
            // view shows the same count.
            audioPlayTimes++;
            playAudio(audioUrl);
            mView.showBigAudio(audioPlayTimes);
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast("音频播放出错，请联系学海老师...");
        }
    }

    public void playAudio(String url) {
        // If download-and-play returns false, the step is treated as finished at once so the flow
        // does not stall.
        if (!MediaWraper.downLoadAndPlay(url)) {
            playCompletion();
        }
    }

    private void postWait(long second) {

        try {
            if (mView == null) {
                return;
            }

            // Starts the view countdown, then shows the tip for the current state.
            mView.cutDownTime(second);
            showTips();
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast("等待时间设置异常，请退出重进...");
            AppUtils.killCurrentActivity();
        }
    }

    private void playIntroduce(String url) {
        try {
            if (mView == null) {
                return;
            }

            // The view decides whether the introduction is played; otherwise the step completes
            // immediately.
            if (mView.isPlayIntroduce()) {
                playAudio(url);
            } else {
                // 不播放介绍音频继续往下走
                playCompletion();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast("介绍音频播放失败，请退出重进...");
            AppUtils.killCurrentActivity();
        }
    }

    private void postDelay(long time) {
        // The posted callback is not removed on pause, so it fires after the delay anyway.
        XhBaseApplication.mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playCompletion();
            }
        }, time);
    }

    @Override
    public HomeWorkState getStatus() {
        return state;
    }

    public void showTips() {
        try {
            if (mView == null) {
                return;
            }

            mView.showStatusTips(state);
        } catch (Exception e) {
            e.printStackTrace();

            CustomToastUtil.showErrorToast("提示信息异常，请退出重试...");
        }
    }

    @Override
    public boolean isCanSkip() {
        // Only the introduction and preparation steps may be skipped.
        return state == HomeWorkState.INTRODUCE ||
                state == HomeWorkState.PREPARE;
    }

    public void recordAnswer() {
        try {
            if (mView == null) {
                return;
            }

            // The answer service is chosen by the parent question's book id.
            AnswerService service = SubjectDBUtil.getAnswerService(questions.getBookId());
            taskDetail.addAnswerTimes();
            List<Work> works = new ArrayList<>();


            // 插入作答数据
            float score = 0;
            for (Questions question : questions.getSons()) {
                // 用户选择的答案
                String userAnswer = answerMap.get(question.getQuestion().getId());


                // 正确答案，本地没有时从数据库获取
                String trueAnswer = "";
                Answer answer = question.getAnswer();
                // The correct answer is loaded from the database only when it is missing or has no
                // content, and it is stored on the question for later use.
                if (answer == null
                        || answer.getContent() == null) {
                    Answer dbAnswer = service.getAnser(question.getQuestion().getId());
                    if (dbAnswer != null) {
                        question.setAnswer(dbAnswer);
                        answer = question.getAnswer();
                    }

                }

                if (answer != null) {
                    trueAnswer = answer.getContent();
                }

                ChoiceAnswer an = new ChoiceAnswer();
                an.setText(userAnswer);
                an.setRight(trueAnswer);


                // The same JSON of the chosen and correct answers is kept on the question and in
                // the Work row.
                question.setText(JsonUtil.toJson(an));


                // 插入作答子表数据
                Work work = new Work();
                // Every Work row gets the parent question's position as its index.
                work.setIndex(mView.getQuestionPosition());
                work.setAudioFile("");
                work.setParentId(questions.getQuestion().getId());
                work.setCatalogId(questions.getCatalogId());
                work.setUserQuestions(questions.getQuestion().getQuestionUserType());
                work.setSystemTopic(questions.getQuestion().getQuestionSystemType());
                work.setQuestionId(question.getQuestion().getId());
                work.setTotalScore(singleScore);
                work.setTextContent(JsonUtil.toJson(an));
                // 匹配答案
                if (StringUtil.equalsIgnoreCase(userAnswer, trueAnswer)) {
                    score += singleScore;
                    work.setScore(singleScore);
                } else {
                    work.setScore(0);
                }

                works.add(work);
            }

            // Elapsed milliseconds since the question started, cast to int.
            int duration = (int) (System.currentTimeMillis() - questions.getStart());
            taskDetail.addDuration(duration);
            taskDetail.setIQuestId(questions.getQuestion().getId());
            taskDetail.setHomeworkList(JsonUtil.toJson(works));
            // The float total is truncated, e.g. 3 correct × 2.5 = 7.5 is saved as 7.
            taskDetail.setScore((int) score);
            taskDetail.setTitle(mView.getHomeworkName());
            taskDetail.setUserId(UserInfoUtil.getIdWithInt());
            taskDetail.setBookType(questions.getBookType());
            taskDetail.setIUploadTime(System.currentTimeMillis());
            // Maximum score is singleScore times the sub-question count.
            taskDetail.setTotalScore(singleScore * questions.getSons().size());

            // 一段大听的总数为1
            taskDetail.setNum(1);
            // 总设置为1
            taskDetail.setTotalson(1);
            taskDetail.setCid(questions.getCatalogId());


            // 插入task任务表
            taskModel.insert(taskDetail);

            // Reads the stored task back by book id, task id and question id so later use sees the
            // saved record.
            taskDetail = taskModel.getTask(taskDetail.getIBookId(), taskDetail.getTaskId(), taskDetail.getIQuestId());

        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast("做题数据保存失败，请退出重进...");
            AppUtils.killCurrentActivity();
        }
    }

    /**
     * 设置作答数据
     *
     * @param questionId 问题id
     * @param answer     答案
     */
    @Override
    public void setAnswerChoice(String questionId, String answer) {
        // The map is created at declaration, so this only matters if it was set to null elsewhere.
        if (answerMap == null) {
            answerMap = new HashMap<>();
        }
        // A later choice for the same question id replaces the earlier one.
        answerMap.put(questionId, answer);
    }


}
