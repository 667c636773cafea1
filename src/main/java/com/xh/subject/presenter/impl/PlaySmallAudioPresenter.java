/*
 * Runs a listening exercise made of several short audio sub-questions as a state machine over
 * HomeWorkState. prepareAndPlayAudio acts on the current state: it plays audio, starts a view
 * countdown or finishes. playCompletion is called when that step ends; it moves the state forward
 * and then calls prepareAndPlayAudio again. The states run ON_START, INTRODUCE, PREPARE, then for
 * each sub-question LISTEN (repeated up to the template's play count), ANSWER_PREPARE,
 * ANSWER_PRE_DI and ANSWER, and finally ANSWER_OVER, where recordAnswer scores the choices
 * gathered by setAnswerChoice and saves the task. initData must run first so questions, template
 * and task are loaded from the view.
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
import com.xh.module_base.widget.CommonDialogUtils;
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
import com.xh.subject.presenter.IPlaySmallAudioPresenter;
import com.xh.subject.view.IPlaySmallAudioView;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlaySmallAudioPresenter extends XhBasePresenter<IPlaySmallAudioView> implements IPlaySmallAudioPresenter {
    final String TAG = "playSmallAudio";
    /**
     * Counts how many times the current sub-question's audio has been started; playCompletion
     * resets it to 0 in ANSWER, which is what lets playListenAudio move on to the next
     * sub-question.
     */
    int audioPlayTime = 0;//播放次数
    /**
     * Index of the next sub-question to play, raised when its first play starts, so during
     * playback it equals the 1-based number of the question being heard; the ANSWER step compares
     * it with the sub-question count to decide whether to listen again or finish.
     */
    int currentAudioIndex = 0;//当前小題
    /**
     * Kept between calls so the repeat plays of one sub-question reuse the address resolved on its
     * first play.
     */
    String audioUrl = "";
    /**
     * Filled by initData as longestRecorded times the number of sub-questions, and handed to the
     * view countdown in the ANSWER state.
     */
    int answerTime = 0;//答題時間
    TaskModel taskModel = null;
    Task taskDetail = null;
    Questions questions = null;//题目

    /**
     * Keyed by sub-question id; a later choice for the same id replaces the earlier one, so only
     * the last choice is scored.
     */
    Map<String, String> answerMap = new HashMap<>();//用于存放答案
    /**
     * Written only by onPause and onResume and read only through the isOnPause getter.
     */
    boolean isOnPause;//是否处于后台，再前台为false

    /**
     * 准备并且播放音频
     */
    @Override
    public void prepareAndPlayAudio() {
        if (mView == null) {
            return;
        }

        // state is null until initData or onResume sets it, and a switch on a null enum throws
        // NullPointerException, so this must not run before one of them.
        switch (state) {
            case ON_START:
                try {
                    // A 60 ms delay, after which playCompletion moves the state to INTRODUCE.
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
                    CustomToastUtil.showErrorToast("播放介绍音频出错，请联系示例老师...");
                }
                break;
            case PREPARE:
                // The preparation countdown scales with the number of sub-questions, e.g.
                // readyTime 5 and 3 sub-questions pass 15 to the view countdown.
                postWait((long) (template.getReadyTime() * questions.getSons().size()));
                break;
            case ANSWER_PRE_DI:
                playDiToAnswer();
                break;
            case LISTEN:
                playListenAudio();
                break;
            case ANSWER:
                answerQuestion();
                break;
            case ANSWER_PREPARE:
                postWait(template.getSpaceReadyTime());
                break;
            case ANSWER_OVER:
                //作答结束，开始批改,并进入下一页面
                recordAnswer();
                mView.gotoNext();
                break;
            // Any state without its own case leaves the page.
            default:
                mView.gotoNext();
                break;
        }
    }

    //试听开始
    private void playDiToAnswer() {
        playAudio(AnswerManager.getAnswerPreDiAudio());
    }

    //  播放音频
    private void playListenAudio() {
        try {
            if (mView == null) {
                return;
            }
            List<Questions> sons = questions.getSons();
            // Example with a play count of 2: first call, audioPlayTime 0, plays sub-question 0
            // and sets the count to 1; the next call falls to the else branch and replays it
            // (count 2); after that the count is 2 >= 2, so playCompletion is called instead.
            if (audioPlayTime == 0 || audioPlayTime >= template.getShortAudioFrequency()) {
                //播放完毕，看是否还有下一题
                if (audioPlayTime == 0 && currentAudioIndex < sons.size()) {//第一次播放
                    if (audioPlayTime == 0) {
                        // The local file path is resolved against the view's root url; when no
                        // file exists there, the network url of the same sub-question is used
                        // instead.
                        audioUrl = mView.getRootUrl() + "/" + questions.getSons().get(currentAudioIndex).getQuestion().getLocalListeningUrl();
                        if (TextUtils.isEmpty(audioUrl) || !FileUtil.isFileExist(audioUrl)) {
                            // 本地文件不存在时使用网络地址
                            audioUrl = sons.get(currentAudioIndex).getQuestion().getListeningUrl();
                        }
                        // Raised before playback starts, so the title shown below already uses the
                        // 1-based question number.
                        currentAudioIndex++;
                    }
                    audioPlayTime++;
                    playAudio(audioUrl);
                    mView.setSmallQuestionTitle(currentAudioIndex, audioPlayTime);
                } else {
                    // Reached when the plays are used up or no sub-question is left;
                    // playCompletion chooses the next state from the counters.
                    playCompletion();
                }
            } else {
                // A repeat play of the same sub-question, using the url resolved on its first
                // play.
                audioPlayTime++;
                playAudio(audioUrl);
                mView.setSmallQuestionTitle(currentAudioIndex, audioPlayTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast("音频播放出错，请联系示例老师...");
        }
    }

    /**
     * 记录用户点击的答案
     */
    public void recordAnswer() {
        AnswerService answerService = SubjectDBUtil.getAnswerService(questions.getBookId());
        if (mView == null) {
            return;
        }
        taskDetail.addAnswerTimes();
        List<Work> list = new ArrayList<>();//作答数据
        float score = 0;//得分
        for (Questions item : questions.getSons()) {
            // The user's choice for this sub-question as stored by setAnswerChoice, or null if
            // none was made.
            String answerUser = answerMap.get(item.getQuestion().getId());//用户答案
            Answer a = item.getAnswer();
            // When the item carries no answer content, the correct answer is looked up in the
            // book's answer database and attached to the item.
            if (a == null || a.getContent() == null) {
                Answer answer = answerService.getAnser(item.getQuestion().getId());
                if (answer != null) {
                    item.setAnswer(answer);
                    a = item.getAnswer();
                }
            }
            // Falls back to an empty string when no correct answer could be found.
            String answer = a != null ? a.getContent() : "";//正确答案
            ChoiceAnswer choiceAnswer = new ChoiceAnswer();
            choiceAnswer.setText(answerUser);
            choiceAnswer.setRight(answer);
            // Both the user's choice and the correct answer are serialized onto the item and into
            // the work record below.
            item.setText(JsonUtil.toJson(choiceAnswer));

            Work work = new Work();//创建work内容
            work.setIndex(mView.getQuestionPosition());
            work.setAudioFile("");
            work.setParentId(questions.getQuestion().getId());
            work.setCatalogId(questions.getCatalogId());
            work.setUserQuestions(questions.getQuestion().getQuestionUserType());
            work.setSystemTopic(questions.getQuestion().getQuestionSystemType());
            work.setQuestionId(item.getQuestion().getId());
            work.setTotalScore(singleScore);
            work.setTextContent(JsonUtil.toJson(choiceAnswer));

            // Case is ignored when comparing; e.g. singleScore 2.5 with 2 of 3 sub-questions right
            // gives score 5.0, stored below as the int 5.
            if (StringUtil.equalsIgnoreCase(answerUser, answer)) {
                score += singleScore;
                work.setScore(singleScore);
            } else {
                work.setScore(0);
            }
            list.add(work);
        }

        // Elapsed milliseconds since the question was started, cut down to an int and added to the
        // task's duration.
        int coust = (int) (System.currentTimeMillis() - questions.getStart());
        taskDetail.addDuration(coust);
        taskDetail.setHomeworkList(JsonUtil.toJson(list));//作答数据
        taskDetail.setScore((int) score);
        taskDetail.setTitle(mView.getHomeworkName());
        taskDetail.setUserId(UserInfoUtil.getIdWithInt());
        taskDetail.setBookType(questions.getBookType());
        taskDetail.setIUploadTime(System.currentTimeMillis());
        // The full mark is the per-question score times the sub-question count, e.g. 2.5 × 3 =
        // 7.5.
        taskDetail.setTotalScore(singleScore *  questions.getSons().size());
        taskDetail.setNum(1);
        taskDetail.setTotalson(1);
        taskDetail.setCid(questions.getCatalogId());
        // After the insert, taskDetail is replaced by the record read back by book, task and
        // question id, so later calls such as addAnswerTimes act on the stored copy.
        taskModel.insert(taskDetail);
        taskDetail = taskModel.getTask(taskDetail.getIBookId(), taskDetail.getTaskId(), taskDetail.getIQuestId());
    }

    /**
     * 播放介绍音频
     */
    private void playIntroduce(String audioUrl) {
        if (mView == null) {
            return;
        }
        // When the view turns the introduction off, the step completes at once and the flow goes
        // straight to PREPARE.
        if (mView.isPlayIntroduce()) {
            playAudio(audioUrl);
        } else {
            playCompletion();
        }
    }

    public void playAudio(String audioUrl) {
        // If the download or playback is not started, the step is treated as finished at once so
        // the state machine keeps moving.
        if (!MediaWraper.downLoadAndPlay(audioUrl)) {
            playCompletion();
        }
    }

    /**
     * 开始作答倒计时
     */
    public void answerQuestion() {
        postWait(answerTime);
    }


    /**
     * 等待时间
     *
     * @param time ms
     */
    private void postDelay(long time) {
        // The runnable is posted to the application's main handler, so playCompletion runs on the
        // main thread after the delay.
        XhBaseApplication.mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playCompletion();
            }
        }, time);
    }

    private void postWait(long time) {
        try {
            if (mView == null) {
                return;
            }
            // The countdown is handed to the view; postWait itself never calls playCompletion, so
            // the state only moves on when playCompletion is called from elsewhere.
            mView.cutDownTime(time);
            showTips();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始数据
     */
    @Override
    public void initData() {
        try {
            if (mView == null) {
                return;
            }
            taskDetail = mView.getTaskDetail();
            taskModel = mView.getTaskModel();
            questions = mView.getQuestions();
            // Returning here leaves state null; onResume then sets it to ON_START.
            if (questions == null) {
                CommonDialogUtils.showConfirmDialog(
                        "题目信息为空，请退出重试",
                        "上报",
                        true,
                        false);
                return;
            }
            mView.initQuestionListRV(questions.getSons());
            template = mView.getTemplate();
            singleScore = (float) (template.getScore());
            // E.g. longestRecorded 10 and 3 sub-questions give an answer time of 30.
            answerTime = NumberUtil.format2Int(template.getLongestRecorded() * questions.getSons().size());
            state = HomeWorkState.ON_START;
        } catch (Exception e) {
            //模式异常，模板数据混乱
            CommonDialogUtils.showConfirmDialog(
                    XhBaseApplication.getXhBaseApplication().getString(R.string.template_evaluation_mode_not_0),
                    "上报",
                    true,
                    false);
        }
    }

    /**
     * 音频回调
     */
    @Override
    public void playCompletion() {
        try {
            // Only moves the state forward; the work for the new state is started by the
            // prepareAndPlayAudio call at the end.
            switch (state) {
                case ON_START:
                    state = HomeWorkState.INTRODUCE;
                    break;
                case INTRODUCE:
                    //介绍完成，开始准备
                    state = HomeWorkState.PREPARE;
                    break;
                case PREPARE:
                    //准备动效全部播放完毕，开始听题
                    state = HomeWorkState.LISTEN;
                    break;
                case ANSWER_PRE_DI:
                    state = HomeWorkState.ANSWER;
                    break;
                case LISTEN:
                    //如果未播放达到播放上限，继续
                    if (audioPlayTime < template.getShortAudioFrequency()) {
                        state = HomeWorkState.LISTEN;
                        break;
                    }
                    state = HomeWorkState.ANSWER_PREPARE;
                    break;
                case ANSWER:
                    //回答完成，如果未完成所有题，继续
                    if (currentAudioIndex < questions.getSons().size()) {
                        state = HomeWorkState.LISTEN;
                    } else {
                        state = HomeWorkState.ANSWER_OVER;
                    }
                    //重置播放次数
                    audioPlayTime = 0;
                    break;
                case ANSWER_PREPARE:
                    state = HomeWorkState.ANSWER_PRE_DI;
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonDialogUtils.showConfirmDialog("题目数据异常，请退出重试",
                    "确定",
                    true,
                    false);
        }
        // Runs even after an exception above, so the next step is taken from whatever state is
        // current.
        prepareAndPlayAudio();
    }

    /**
     * onResume生命周期回调
     */
    @Override
    public void onResume() {
        isOnPause = false;
        if (state == null) {
            state = HomeWorkState.ON_START;
        }
        switch (state) {
            case ON_START:
                // In ON_START, resuming the page starts the whole flow.
                prepareAndPlayAudio();
                break;
            case INTRODUCE:
                try {
                    // In the audio states, resuming only restarts playback that onPause paused.
                    if (MediaWraper.isPause()) {
                        MediaWraper.resumePlay();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CustomToastUtil.showErrorToast("音频播放异常,请退出重进..");
                    AppUtils.killCurrentActivity();
                }
                break;
            case PREPARE:
                try {
                    if (mView == null) {
                        return;
                    }
                    // In PREPARE the view's countdown is continued instead of audio.
                    mView.continueCutTimeDown();
                } catch (Exception e) {
                    AppUtils.killCurrentActivity();
                    e.printStackTrace();
                    CustomToastUtil.showErrorToast("题目信息异常,请联系示例老师...");
                }
                break;
            case ANSWER_PRE_DI:
                try {
                    if (MediaWraper.isPause()) {
                        MediaWraper.resumePlay();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CustomToastUtil.showErrorToast("音频播放异常,请退出重进..");
                    AppUtils.killCurrentActivity();
                }
                break;
            case LISTEN:
                try {
                    if (MediaWraper.isPause()) {
                        MediaWraper.resumePlay();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CustomToastUtil.showErrorToast("音频播放异常,请退出重进..");
                    AppUtils.killCurrentActivity();
                }
                break;
            // ANSWER, ANSWER_PREPARE and ANSWER_OVER take no action on resume.
            default:
                break;
        }
    }

    /**
     * onPause生命周期回调
     */
    @Override
    public void onPause() {
        isOnPause = true;
        // Mirrors onResume: playback is paused in INTRODUCE, ANSWER_PRE_DI and LISTEN, and PREPARE
        // calls the view's continueCutTimeDown.
        switch (state) {
            case INTRODUCE:
                try {
                    if (MediaWraper.isPlaying()) {
                        MediaWraper.pause();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CustomToastUtil.showErrorToast("音频播放异常,请退出重进..");
                    AppUtils.killCurrentActivity();
                }
                break;
            case PREPARE:
                try {
                    if (mView == null) {
                        return;
                    }
                    mView.continueCutTimeDown();
                } catch (Exception e) {
                    e.printStackTrace();
                    CustomToastUtil.showErrorToast("题目信息异常,请联系示例老师...");
                    AppUtils.killCurrentActivity();
                }
                break;
            case ANSWER_PRE_DI:
                if (MediaWraper.isPlaying()) {
                    MediaWraper.pause();
                }
                break;
            case LISTEN:
                try {
                    if (MediaWraper.isPlaying()) {
                        MediaWraper.pause();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CustomToastUtil.showErrorToast("音频播放异常,请退出重进..");
                    AppUtils.killCurrentActivity();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void countDownTime(int time) {

    }

    @Override
    public void removeCountDownTime() {

    }

    @Override
    public com.xh.subject.bean.HomeWorkState getStatus() {
        return state;
    }

    /**
     * 更多阶段提示问题
     */
    public void showTips() {
        try {
            if (mView == null) {
                return;
            }
            mView.showStatusTips(state);
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast("提示信息异常，请退出充实...");
            AppUtils.killCurrentActivity();
        }
    }

    @Override
    public void setAnswerChoice(String questionsId, String answer) {
        // A repeated call for the same sub-question id overwrites the stored choice.
        answerMap.put(questionsId, answer);
    }

    @Override
    public boolean isCanSkip(){
        // Skipping is allowed only during the introduction and the preparation countdown.
        return state == HomeWorkState.INTRODUCE || state == HomeWorkState.PREPARE;
    }

    //是否处于在活动，否true，是false
    public boolean isOnPause(){
        return isOnPause;
    }

    private float singleScore;//单题分值
    HomeWorkState state;

    private Template template;
}
