/*
 * Runs a timed choice-question exercise as a chain of HomeWorkState stages. onCompletion moves the
 * state one step forward, and prepareAndPlayAudio then starts what the new stage needs: a short
 * delay, the introduction audio, a countdown or the answer beep. From ON_START the path is
 * INTRODUCE, PREPARE, ANSWER, ANSWER_OVER. At ANSWER_OVER the choices gathered through
 * setAnswerChoice are graded and saved as a task. initData must run before playback starts,
 * because template and questions are read from the view there. onPause and onResume pause or
 * continue audio and countdowns according to the current stage.
 */
package com.xh.subject.presenter.impl;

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
import com.xh.module_seaworld.common.services.MediaWraper;
import com.xh.subject.R;
import com.xh.subject.bean.HomeWorkState;
import com.xh.subject.common.manager.AnswerManager;
import com.xh.subject.model.TaskModel;
import com.xh.subject.model.bean.Task;
import com.xh.subject.net.bean.Work;
import com.xh.subject.presenter.IPlayNoneAudioPresenter;
import com.xh.subject.view.IPlayNoneAudioView;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayNoneAudioPresenter extends XhBasePresenter<IPlayNoneAudioView> implements IPlayNoneAudioPresenter {

    /**
     * Set in initData; it supplies the introduction audio URL, the ready and spacing times, the
     * longest recorded time and the score for each sub-question.
     */
    Template template;

    /**
     * Holds the answer countdown value, which is the longest recorded time multiplied by the
     * number of sub-questions, for example 20 × 3 = 60.
     */
    int answerTime = 0;

    TaskModel taskModel = null;
    Task taskDetail = null;
    /**
     * Maps a sub-question id to the chosen option, and a later choice for the same id replaces the
     * earlier one. A sub-question with no entry reaches recordAnswer as a null text.
     */
    Map<String, String> answerMap = new HashMap<>();
    HomeWorkState state = HomeWorkState.ON_START;
    private float singleScore;//单元分数
    private Questions questions;
    /**
     * Set by onPause and cleared by onResume; other code reads it only through isOnPause().
     */
    boolean isOnPause;

    /**
     * Each case moves one step forward, and a state with no case (such as ANSWER_OVER) is left
     * unchanged before its action runs again.
     */
    @Override
    public void onCompletion() {
        switch (state) {
            case ON_START:
                state = HomeWorkState.INTRODUCE;
                break;
            case INTRODUCE:
                state = HomeWorkState.PREPARE;
                break;
            case PREPARE:
                state = HomeWorkState.ANSWER;
                break;
            case LISTEN:
                state = HomeWorkState.ANSWER_PREPARE;
                break;
            case ANSWER_PRE_DI:
                state = HomeWorkState.ANSWER;
                break;
            case ANSWER_PREPARE:
                state = HomeWorkState.ANSWER_PRE_DI;
                break;
            case ANSWER:
                state = HomeWorkState.ANSWER_OVER;
                break;

        }
        prepareAndPlayAudio();
    }

    @Override
    public HomeWorkState getHomeWorkStatus() {
        return this.state;
    }

    @Override
    public void prepareAndPlayAudio() {
        // Without an attached view nothing is started, so the flow stops at the current state.
        if (mView == null) {
            return;
        }
        switch (state) {
            case ON_START:
                try {
                    // Waits 60 ms, then postDelay calls onCompletion, which moves the flow to
                    // INTRODUCE.
                    postDelay(60);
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
                    CustomToastUtil.showErrorToast("播放介绍音频出错，请联系云书老师...");
                }
                break;
            case PREPARE:
                // The preparation time grows with the number of sub-questions, for example a ready
                // time of 5 with 4 sub-questions gives a countdown of 20.
                postWait((long) (template.getReadyTime() * questions.getSons().size()));
                break;
            case ANSWER_PRE_DI:
                playDiToAnswer();
                break;
            case ANSWER_PREPARE:
                postWait(template.getSpaceReadyTime());
                break;
            case ANSWER:
                answerQuestion();
                break;
            case ANSWER_OVER:
                // The answers are graded and saved before the view moves on, so the task record
                // exists before the next step.
                recordAnswer();
                mView.gotoNextStep();
                break;

        }

    }

    private void playDiToAnswer() {
        playAudio(AnswerManager.getAnswerPreDiAudio());
    }

    /**
     * 延迟播放
     * @param delayMillis 延迟时间，单位毫秒
     */
    private void postDelay(long delayMillis) {
        // Posting to the main handler makes the delayed onCompletion run on the UI thread.
        XhBaseApplication.mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onCompletion();
            }
        }, delayMillis);
    }

    private void postWait(long waitTime) {
        try {
            if (mView == null) {
                return;
            }
            mView.cutDownTime(waitTime);
            showTips();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void answerQuestion() {
        try {
            if (mView == null) {
                return;
            }
            // Recomputes the value that initData set, this time through format2Int instead of a
            // cast, for example 12.5 × 2 = 25.
            answerTime = NumberUtil.format2Int(template.getLongestRecorded() * questions.getSons().size());
//        答题时间
            mView.cutDownTime(answerTime);
            showTips();
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast("等待时间设置异常，请退出重进...");
            AppUtils.killCurrentActivity();
        }
    }

    public void showTips() {
        try {
            if (mView == null) {
                return;
            }
            mView.showStatusTips(state);
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast("提示信息异常，请退出充实...");
        }
    }

    //    播放介绍音频
    private void playIntroduce(String audioUrl) {
        if (mView == null) {
            return;
        }
        // When the view turns the introduction off, the flow goes straight on to PREPARE with no
        // audio.
        if (mView.isPlayIntroduce()) {
            playAudio(audioUrl);
        } else {
            onCompletion();
        }
    }

    private void playAudio(String audioUrl) {
        // When play returns false, the stage is treated as already finished, so the flow keeps
        // moving instead of waiting for a completion that will not come.
        if (!MediaWraper.play(audioUrl)) {
            onCompletion();
        }
    }

    @Override
    public void initData() {
        if (mView == null) {
            return;
        }
        // The view must already hold these objects, because template and questions are used
        // without null checks in the scoring and timing code below.
        taskDetail = mView.getTaskDetail();

        taskModel = mView.getTaskModel();
        template = mView.getTemplate();
        questions = mView.getQuestions();

        singleScore = template.getScore();
        // The cast truncates, so 12.5 × 2 = 25.0 becomes 25.
        answerTime = (int) (template.getLongestRecorded() * questions.getSons().size());
    }

    @Override
    public void onResume() {
        isOnPause = false;
        switch (state) {
            case ON_START:
                prepareAndPlayAudio();
                break;
            case INTRODUCE:
                try {
                    // Audio paused by onPause is resumed where it stopped, and otherwise the
                    // introduction starts again from the beginning.
                    if (MediaWraper.isPause()) {
                        MediaWraper.resumePlay();
                    } else {
                        playIntroduce(template.getAudioUrl());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CustomToastUtil.showErrorToast(XhBaseApplication.getXhBaseApplication().getString(R.string.play_error_please_replay));
                }
                break;
            case PREPARE:
                try {
                    if (mView == null) {
                        return;
                    }
                    // The countdown calls that onPause and onResume make for PREPARE are the same,
                    // so it is up to the view to work out what to do from the pause flag.
                    mView.continueCutTimeDown();
                } catch (Exception e) {
                    AppUtils.killCurrentActivity();
                    e.printStackTrace();
                    CustomToastUtil.showErrorToast("题目信息异常,请联系云书老师...");
                }
                break;
            case ANSWER_PRE_DI:
                // The answer beep is resumed only if it was paused, and in other states nothing is
                // restarted here.
                if (MediaWraper.isPause()) {
                    MediaWraper.resumePlay();
                }
                break;
        }
    }

    @Override
    public void setAnswerChoice(String questionId, String choice) {
        answerMap.put(questionId, choice);
    }

    @Override
    public boolean isOnPause() {
        return this.isOnPause;
    }

    @Override
    public void onPause() {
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
                    CustomToastUtil.showErrorToast("题目信息异常,请联系云书老师...");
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

    /**
     * Pauses rather than stops, which lets onResume find MediaWraper paused and resume the
     * introduction.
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
    public boolean isCanSkip() {
        // Only the introduction and the preparation countdown can be skipped.
        return state == HomeWorkState.INTRODUCE || state == HomeWorkState.PREPARE;
    }

    /**
     * Builds one Work per sub-question and sums the score, then fills in taskDetail and stores it
     * through taskModel. Each call also increments the answer count.
     */
    public void recordAnswer() {
        if (mView == null) {
            return;
        }
        AnswerService answerService = SubjectDBUtil.getAnswerService(questions.getBookId());
        taskDetail.addAnswerTimes();
        List<Work> workList = new ArrayList<>();
        float score = 0;
        for (Questions s : questions.getSons()) {
            String answer1 = answerMap.get(s.getQuestion().getId());
            Answer answer = s.getAnswer();
            // When the sub-question has no answer or no answer content, it is looked up in the
            // book's database by question id and kept on the sub-question for later use.
            if (answer == null || answer.getContent() == null) {
                Answer answer2 = answerService.getAnser(s.getQuestion().getId());
                if (answer2 != null) {
                    s.setAnswer(answer2);
                    answer = s.getAnswer();
                }
            }
            // With no stored answer the correct text is empty.
            String text = answer != null ? answer.getContent() : "";
            ChoiceAnswer choiceAnswer = new ChoiceAnswer();
            choiceAnswer.setText(answer1);
            choiceAnswer.setRight(text);
            // The same JSON holding the chosen and the correct text is set on the sub-question and
            // on the Work.
            s.setText(JsonUtil.toJson(choiceAnswer));
            Work work = new Work();
            work.setIndex(mView.getQuestionPosition());
            work.setAudioFile("");
            work.setParentId(questions.getQuestion().getId());
            work.setCatalogId(questions.getCatalogId());
            work.setUserQuestions(questions.getQuestion().getQuestionUserType());
            work.setSystemTopic(questions.getQuestion().getQuestionSystemType());
            work.setQuestionId(s.getQuestion().getId());
            work.setTotalScore(singleScore);
            work.setTextContent(JsonUtil.toJson(choiceAnswer));
            // The comparison ignores case, and a match earns the full singleScore while anything
            // else earns 0. For example, with singleScore 2 and two of three sub-questions right,
            // score is 4 and the total is 6.
            if (StringUtil.equalsIgnoreCase(answer1, text)) {
                work.setScore(singleScore);
                score += singleScore;
            } else {
                work.setScore(0);
            }
            workList.add(work);
        }
        // The time elapsed since the questions started, in milliseconds, narrowed to int and added
        // to the task's duration.
        int du = (int) (System.currentTimeMillis() - questions.getStart());
        taskDetail.addDuration(du);
        taskDetail.setHomeworkList(JsonUtil.toJson(workList));
        // The score is truncated, so 4.5 becomes 4, while the total score keeps its fraction.
        taskDetail.setScore((int) score);
        taskDetail.setTitle(mView.getHomeworkName());
        taskDetail.setUserId(UserInfoUtil.getIdWithInt());
        taskDetail.setBookType(questions.getBookType());
        taskDetail.setIUploadTime(System.currentTimeMillis());
        taskDetail.setTotalScore(singleScore * questions.getSons().size());
        taskDetail.setNum(1);
        taskDetail.setTotalson(1);
        taskDetail.setCid(questions.getCatalogId());
        taskModel.insert(taskDetail);
        // Reloads the stored task by book, task and question ids, so later calls work on the saved
        // record.
        taskDetail = taskModel.getTask(taskDetail.getIBookId(), taskDetail.getTaskId(), taskDetail.getIQuestId());
    }
}
