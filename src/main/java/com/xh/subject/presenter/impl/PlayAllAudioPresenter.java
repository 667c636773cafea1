/*
 * Runs a listening exercise for one big question and its small questions as a state machine over
 * HomeWorkState, then saves the graded result. initData pulls the task, questions, template and
 * root path from the view and preloads saved answers, and onResume in ON_START begins the flow.
 * Each stage either plays audio through MediaWraper or asks the view for a countdown. onCompletion
 * moves state to the next stage and calls prepareAndPlayAudio to run it. The counters
 * bigAudioPlayTimes, smallAudioPlayTimes and currentSmallQuestionsIndex are shared by
 * playListenAudio, checkListen and checkAnswerOver to decide how often audio repeats and when
 * answering ends.
 */
package com.xh.subject.presenter.impl;

import android.os.Bundle;
import android.text.TextUtils;

import com.xh.library.data.entity.Template;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CollectionUtil;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.util.JsonUtil;
import com.xh.module_base.util.StringUtil;
import com.xh.module_base.util.UserInfoUtil;
import com.xh.module_bookshelf.book.model.bean.ChoiceAnswer;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.db.SubjectDBUtil;
import com.xh.module_bookshelf.db.local.Answer;
import com.xh.module_bookshelf.db.service.AnswerService;
import com.xh.module_bookshelf.utils.FileUtil;
import com.xh.module_seaworld.common.services.MediaWraper;
import com.xh.subject.R;
import com.xh.subject.bean.HomeWorkState;
import com.xh.subject.common.manager.AnswerManager;
import com.xh.subject.model.TaskModel;
import com.xh.subject.model.bean.Task;
import com.xh.subject.net.bean.Work;
import com.xh.subject.presenter.IPlayAllAudioPresenter;
import com.xh.subject.view.IPlayAllAudioView;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayAllAudioPresenter extends XhBasePresenter<IPlayAllAudioView> implements IPlayAllAudioPresenter {


    /**
     * Points for each correctly answered small question, taken from the template; the task's
     * possible total is this times the number of small questions.
     */
    private float singleScore;
    /**
     * Current stage; it starts at ON_START and is changed only inside onCompletion and its two
     * check helpers.
     */
    HomeWorkState state = HomeWorkState.ON_START;
    /**
     * Last listening audio chosen; the repeat branch of playListenAudio replays this value without
     * recomputing it.
     */
    String audioUrl;
    boolean isOnPause;
    TaskModel taskModel = null;
    Task taskDetail;
    private String rootUrl;
    /**
     * Maps a small-question ID to the chosen option; it is seeded with saved answers, overwritten
     * by setAnswerChoice and read when grading.
     */
    Map<String, String> answerMap = new HashMap<>();
    private Questions questions;

    private Template template;

    @Override
    public void initData(Bundle savedInstanceState) {
        if (mView == null) return;

        taskDetail = mView.getTaskDetail();
        taskModel = mView.getTaskModel();
        questions = mView.getQuestions();
        rootUrl = mView.getRootUrl();
        template = mView.getTemplate();
        singleScore = template.getScore();
        // Answer countdown is the longest record time times the number of small questions, e.g. 5
        // × 4 = 20; the int cast drops any fraction.
        answerTime = (int) (template.getLongestRecorded() * questions.getSons().size());
        initAnswer();

        // An empty list of small questions ends the screen, since there is nothing to listen to or
        // answer.
        if (CollectionUtil.isListEmpty(questions.getSons())) {
            CustomToastUtil.showErrorToast("当前大题下未发现任何小题，请联系启明老师...");
            mView.finishMySelf();
        }
    }


    private void initAnswer() {
        List<Questions> sons = questions.getSons();
        for (Questions question : sons) {
            // Prefills each small question with the answer AnswerManager already holds for it, so
            // grading uses it unless a new choice replaces it.
            String listenQuestionAnswer = AnswerManager.getInstance().getListenQuestionAnswer(question);
            answerMap.put(question.getQuestion().getId(), listenQuestionAnswer);
        }
    }

    @Override
    public void onResume() {
        isOnPause = false;
        // Resumes whatever the current stage was doing: ON_START begins the flow, audio stages
        // resume paused playback, and the answer stages do nothing here.
        switch (state) {
            case ON_START:
                prepareAndPlayAudio();
                break;
            case INTRODUCE:
                restartAudio();
                break;
            case PREPARE:
                try {
                    // If continuing the countdown fails, the activity is closed and an error is
                    // shown.
                    mView.continueCutTimeDown();
                } catch (Exception e) {
                    AppUtils.killCurrentActivity();
                    e.printStackTrace();
                    CustomToastUtil.showErrorToast(XhBaseApplication.getXhBaseApplication().getString(R.string.question_exception_call_xh));
                }
                break;
            case LISTEN:
                restartAudio();
                break;
            case ANSWER_PREPARE:
                break;
            case ANSWER:
                break;
            case ANSWER_OVER:
                break;
            case ANSWER_PRE_DI:
                if (MediaWraper.isPause()) MediaWraper.resumePlay();
                break;
        }
    }

    /**
     * Resumes only audio that is paused; a failure shows a replay message but keeps the activity
     * open.
     */
    private void restartAudio() {
        try {
            if (MediaWraper.isPause()) MediaWraper.resumePlay();
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast(XhBaseApplication.getXhBaseApplication().getString(R.string.play_error_please_replay));
        }

    }


    /**
     * 当前阶段结束，切换到下一个状态并继续执行
     */
    @Override
    public void onCompletion() {
        // Maps each finished stage to the next: ON_START → INTRODUCE → PREPARE → LISTEN (repeated)
        // → ANSWER_PREPARE → ANSWER_PRE_DI → ANSWER → back to LISTEN or on to ANSWER_OVER; LISTEN
        // and ANSWER branch through helpers.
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
                checkListen();
                break;
            case ANSWER_PREPARE:
                state = HomeWorkState.ANSWER_PRE_DI;
                break;
            case ANSWER:
                checkAnswerOver();
                break;
            case ANSWER_OVER:
                break;
            case ANSWER_PRE_DI:
                state = HomeWorkState.ANSWER;
                break;
        }
        // Runs the new stage at once; no stage advances by itself, so this call keeps the chain
        // going.
        prepareAndPlayAudio();
    }


    private void checkAnswerOver() {
        // currentSmallQuestionsIndex was already advanced when its audio started, so with three
        // small questions the value 3 after the last answer ends answering.
        if (currentSmallQuestionsIndex < questions.getSons().size()) {//说明做题还未结束呢
            state = HomeWorkState.LISTEN;
        } else {
            state = HomeWorkState.ANSWER_OVER;
        }
    }

    private void checkListen() {
        try {
            // Listening repeats while the big audio has plays left, then while the current small
            // audio has; e.g. with frequencies 2 and 2 the big audio plays twice, then each small
            // audio twice before its answer.
            if (bigAudioPlayTimes < template.getAudioFrequency()) {
                state = HomeWorkState.LISTEN;
            } else if (smallAudioPlayTimes < template.getShortAudioFrequency()) {
                state = HomeWorkState.LISTEN;
            } else {
                state = HomeWorkState.ANSWER_PREPARE;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast("介绍音频播放失败，请退出重进...");
            AppUtils.killCurrentActivity();
        }
    }


    private void prepareAndPlayAudio() {//处理当前是什么状态需要播放什么音频
        try {
            if (mView == null) return;
            switch (state) {
                case ON_START:
                    try {
                        // Leaves ON_START after a 60 ms delay posted to the main handler.
                        postDelay(60);
                    } catch (Exception e) {
                        CustomToastUtil.showErrorToast("开始做题时出现异常");
                        e.printStackTrace();
                    }
                    break;
                case INTRODUCE:
                    try {
                        playIntroduce(template.getAudioUrl());
                    } catch (Exception e) {
                        e.printStackTrace();
                        CustomToastUtil.showErrorToast("播放介绍音频出错，请联系启明老师...");
                    }
                    break;
                case PREPARE:
                    // Preparation time scales with the small-question count, e.g. 10 per question
                    // × 3 questions = 30.
                    postWait((long) (template.getReadyTime() * questions.getSons().size()));
                    break;
                case LISTEN:
                    playListenAudio();
                    break;
                case ANSWER_PREPARE:
                    postWait(template.getSpaceReadyTime());
                    break;
                case ANSWER:
                    answerQuestion();
                    // The index is already one past the question just played, so it equals that
                    // question's one-based number.
                    mView.setAnswerTips(currentSmallQuestionsIndex);
                    break;
                case ANSWER_OVER:
                    //这里因为是做完一大屏就立即提交
                    recordAnswer();
                    // Saving comes first so the task is stored before the view moves on.
                    mView.gotoNextStep();
                    break;
                case ANSWER_PRE_DI:
                    playDiToAnswer();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast("做题状态非法，请退出重进...");
            AppUtils.killCurrentActivity();
        }
    }

    private void playDiToAnswer() {//播放嘀一声，提示用户开始做题
        playAudio(AnswerManager.getAnswerPreDiAudio());
    }

    private void postDelay(long delayTime) {
        XhBaseApplication.mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onCompletion();
            }
        }, delayTime);
    }


    private void playIntroduce(String audioUrl) {
        try {
            if (mView == null) return;
            // When the view says not to play the introduction, the stage is completed at once and
            // PREPARE starts.
            if (mView.isPlayIntroduce()) {
                playAudio(audioUrl);
            } else {
                onCompletion();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast("介绍音频播放失败，请退出重进...");
            AppUtils.killCurrentActivity();
        }

    }


    @Override
    public HomeWorkState getHomeWorkState() {
        return state;
    }

    @Override
    public void setAnswerChoice(String questionId, String selectedAns) {
        answerMap.put(questionId, selectedAns);
    }


    @Override
    public void onPause() {
        isOnPause = true;
        switch (state) {
            case ON_START:
                break;
            case INTRODUCE:
                pauseMedia();
                break;
            case PREPARE:
                try {
                    // PREPARE calls continueCutTimeDown here as well, the same call onResume
                    // makes.
                    mView.continueCutTimeDown();
                } catch (Exception e) {
                    AppUtils.killCurrentActivity();
                    e.printStackTrace();
                    CustomToastUtil.showErrorToast("题目信息异常,请联系启明老师...");
                }
                break;
            case LISTEN:
                pauseMedia();
                break;
            case ANSWER_PREPARE:
                break;
            case ANSWER:
                break;
            case ANSWER_OVER:
                break;
            case ANSWER_PRE_DI:
                if (MediaWraper.isPlaying()) MediaWraper.pause();
                break;
        }
    }

    private void pauseMedia() {
        try {
            if (MediaWraper.isPlaying()) MediaWraper.pause();
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast("音频播放异常");
        }
    }

    @Override
    public boolean isOnPause() {
        return isOnPause;
    }

    @Override
    public boolean isCanSkip() {
        // Skipping is offered only during the introduction audio and the preparation countdown.
        return state == HomeWorkState.INTRODUCE || state == HomeWorkState.PREPARE;
    }

    private void playAudio(String audioUrl) {
        try {
            // A false result means the audio could not be played, so the stage is treated as
            // finished instead of waiting.
            boolean b = MediaWraper.downLoadAndPlay(audioUrl);
            if (!b) {
                onCompletion();//无法播放时直接进入下一步
            }
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast("音频播放失败，请退出重进...");
            AppUtils.killCurrentActivity();
        }

    }

    private void postWait(long millis) {
        try {
            if (mView == null) return;
            mView.cutDownTime(millis);
            if (state != HomeWorkState.ANSWER) {//除了做题的倒计时之外，其他的倒计时都需要展示提示信息
                showTips();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showTips() {
        try {
            if (mView == null) return;
            mView.showStatusTips(state);
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast("提示信息异常，请退出充实...");
        }
    }


    /**
     * Shared counters: big audio plays so far, plays of the current small audio, and how many
     * small questions have been started.
     */
    int bigAudioPlayTimes = 0;
    int smallAudioPlayTimes = 0;
    int currentSmallQuestionsIndex = 0;

    private void playListenAudio() {
        try {

            if (mView == null) return;

            List<Questions> sons = questions.getSons();

            // Counters past their limits end the stage at once; completing here routes through
            // checkListen.
            if (currentSmallQuestionsIndex > questions.getSons().size() || smallAudioPlayTimes > template.getShortAudioFrequency()) {
                onCompletion();
                return;
            }

            if (bigAudioPlayTimes < template.getAudioFrequency()) {
                // Prefers the local copy under rootUrl and falls back to the question's listening
                // URL when that file is missing.
                audioUrl = mView.getRootUrl() + "/" + questions.getQuestion().getLocalListeningUrl();
                if (TextUtils.isEmpty(audioUrl) || !FileUtil.isFileExist(audioUrl)) {
                    audioUrl = questions.getQuestion().getListeningUrl();
                }
                bigAudioPlayTimes++;
                mView.showBigTips(bigAudioPlayTimes);
            } else if (currentSmallQuestionsIndex == 0 || smallAudioPlayTimes >= template.getShortAudioFrequency()) {
                // All small questions already started, so listening ends here.
                if (currentSmallQuestionsIndex >= questions.getSons().size()) {
                    onCompletion();
                    return;
                }
                // Reset then incremented so this first play of the new audio counts as 1; the
                // index is bumped after its URL is read, making it one-based for the tips.
                smallAudioPlayTimes = 0;
                audioUrl = mView.getRootUrl() + "/" + sons.get(currentSmallQuestionsIndex).getQuestion().getLocalListeningUrl();


                if (TextUtils.isEmpty(audioUrl) || !FileUtil.isFileExist(audioUrl)) {
                    audioUrl = sons.get(currentSmallQuestionsIndex).getQuestion().getListeningUrl();
                }
                smallAudioPlayTimes++;
                currentSmallQuestionsIndex++;
                mView.showSmallAudioTips(smallAudioPlayTimes, currentSmallQuestionsIndex);
            } else {
                // Replays the current small audio; audioUrl still holds its path from the previous
                // call.
                smallAudioPlayTimes++;
                mView.showSmallAudioTips(smallAudioPlayTimes, currentSmallQuestionsIndex);
            }

            playAudio(audioUrl);
        } catch (Exception e) {
            // On any error the stage still completes, so the flow moves on rather than stalling.
            onCompletion();
            e.printStackTrace();
            CustomToastUtil.showErrorToast("音频播放出错，请联系启明老师...");
        }
    }

    private int answerTime;

    public void answerQuestion() {
        // Starts the answering countdown; in ANSWER, postWait shows no status tips.
        postWait(answerTime);
    }

    /**
     * Grades every small question, builds one Work entry per question and writes the whole attempt
     * into taskDetail through taskModel; any failure closes the activity.
     */
    public void recordAnswer() {

        try {
            if (mView == null) return;
            AnswerService answerService = SubjectDBUtil.getAnswerService(questions.getBookId());
            // Counts this attempt on the task before the results are built.
            taskDetail.addAnswerTimes();
            List<Work> hw = new ArrayList<>();
            float totalScore = 0;
            for (Questions su : questions.getSons()) {
                String selectedAns = answerMap.get(su.getQuestion().getId());
                Answer answer = su.getAnswer();
                // If the small question carries no answer content, the answer service is asked by
                // question ID and any result is attached to the question.
                if (answer == null || answer.getContent() == null) {
                    answer = answerService.getAnser(su.getQuestion().getId());//有些特殊情况需要通过题目ID来查询答案
                    if (answer != null) {
                        su.setAnswer(answer);
                    }
                    answer = su.getAnswer();//重新拿一次对象赋值，防止答案对象为空
                }
                // Without an answer record the choice is graded against the empty string.
                String rightAnser = answer != null ? answer.getContent() : "";//答案为空时使用空字符串
                ChoiceAnswer answer1 = new ChoiceAnswer();
                answer1.setText(selectedAns);
                answer1.setRight(rightAnser);
                // The chosen and correct answers are stored as JSON both on the question and in
                // its work entry.
                su.setText(JsonUtil.toJson(answer1));

                Work homework = new Work();
                // Every entry shares the view's question position and the parent question's ID,
                // catalog and types; only the small-question ID, text and score differ.
                homework.setIndex(mView.getQuestionPosition());
                homework.setAudioFile("");
                homework.setParentId(questions.getQuestion().getId());
                homework.setCatalogId(questions.getCatalogId());
                homework.setUserQuestions(questions.getQuestion().getQuestionUserType());
                homework.setSystemTopic(questions.getQuestion().getQuestionSystemType());
                homework.setQuestionId(su.getQuestion().getId());
                homework.setTotalScore(singleScore);
                homework.setTextContent(JsonUtil.toJson(answer1));
                // A match earns singleScore, otherwise 0; e.g. 3 of 4 right at 2 points gives
                // totalScore 6 against a possible 8.
                if (StringUtil.equalsIgnoreCase(selectedAns, rightAnser)) {
                    totalScore += singleScore;
                    homework.setScore(singleScore);
                } else {
                    homework.setScore(0);
                }
                hw.add(homework);
            }

            // Time since the question's start timestamp, narrowed to int milliseconds and added to
            // the task's duration.
            int duration = (int) (System.currentTimeMillis() - questions.getStart());
            taskDetail.addDuration(duration);
            String json = JsonUtil.toJson(hw);//作业List
            taskDetail.setHomeworkList(json);
            taskDetail.setScore(totalScore);
            taskDetail.setTitle(mView.getHomeworkName());
            taskDetail.setUserId(UserInfoUtil.getIdWithInt());
            taskDetail.setBookType(questions.getBookType());
            taskDetail.setIUploadTime(System.currentTimeMillis());
            // Possible score is singleScore for each small question.
            taskDetail.setTotalScore(singleScore * questions.getSons().size());
            taskDetail.setNum(1);
            taskDetail.setTotalson(1);
            taskDetail.setCid(questions.getCatalogId());

            taskModel.insert(taskDetail);
            // Re-reads the stored task by book, task and question IDs so the field holds the saved
            // record.
            taskDetail = taskModel.getTask(taskDetail.getIBookId(), taskDetail.getTaskId(), taskDetail.getIQuestId());

        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast("做题数据生成失败，请退出重进...");
            AppUtils.killCurrentActivity();
        }
    }

}
