/*
 * Presenter for the report screen shown after a recording attempt. init reads the attempt's
 * average, attempt number, records and questions from the Intent, picks a grade image, and fills
 * the view. Two MediaManagers play audio: mm plays the whole recording, merging the record files
 * into a .wav on first play, and sentencePlayer plays one record. play and playSentence stop each
 * other, and onPause/onResume use isPlay and isSentencePlayStop to remember what was playing.
 * setScore and redo scan earlier attempts for a higher average. redo then either returns a result
 * or opens a new ReportActivity for the best attempt.
 */
package com.xh.subject.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.xh.module_base.bean.ErrorInfo;
import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.module_base.help.TaskStateHelper;
import com.xh.module_base.http.HttpCallBack;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CollectionUtil;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.util.ErrorInfoUtil;
import com.xh.module_base.util.Settings;
import com.xh.module_base.widget.CommonDialogUtils;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.book.model.impl.QuestionModel;
import com.xh.module_bookshelf.common.Params;
import com.xh.module_bookshelf.utils.MediaManager;
import com.xh.module_bookshelf.utils.VToast;
import com.xh.subject.R;
import com.xh.subject.bean.event.FinishBean;
import com.xh.subject.model.RecordModel;
import com.xh.subject.model.TaskModel;
import com.xh.subject.model.bean.Record;
import com.xh.subject.model.bean.Task;
import com.xh.subject.net.bean.Submit;
import com.xh.subject.presenter.IReportPre;
import com.xh.subject.util.FileCommbinUtil;
import com.xh.subject.view.IReportAct;
import com.xh.subject.view.impl.ReportActivity;
import com.xh.view.TipDialogHelper;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CurrentReportPresenter extends XhBasePresenter<IReportAct> implements IReportPre, MediaManager.IPlayMediaState {
    private MediaManager mm;
    /**
     * First question from the Intent list. Its path points at the recording that mm plays.
     */
    private Questions q;
    private String name;
    /**
     * Records played by play(); they are merged in this order. Set once in init.
     */
    private List<Record> rds;
    /**
     * Average of the current attempt. setScore and redo raise it to the best earlier average.
     */
    private int avg;
    private RecordModel rm;
    private String bookId;
    private int rolePlayState;
    /**
     * Number of the current attempt. Earlier attempts 1..time-1 are read back from RecordModel.
     */
    private int time;
    private int score;
    private List<Questions> questions;
    private MediaManager sentencePlayer;
    private PlayerCallBack playerCallBack;
    private boolean isSentencePlayStop = false;
    /**
     * Set by onPause only when mm was playing, so onResume restarts only what was interrupted.
     */
    private boolean isPlay = false;
    private HomeWorkDetail homeWorkDetail;
    private Submit submit;
    private Task task;
    private TaskModel taskModel;

    /**
     * True when avg fell below the question's low score. redo then just returns RESULT_OK.
     */
    private boolean isBad = false;
    private List<Record> scores;
    private int reciteSet = 2;
    private String homeworkDetailId;

    /**
     * On success, stores the returned id as homeworkDetailId, stores the task with state 1, posts
     * FinishBean and closes the activity.
     */
    private HttpCallBack<String> back = new HttpCallBack<String>() {
        @Override
        public void netSuccess(String result) {
            if (mView == null) {
                return;
            }
            homeworkDetailId = result;
            // A failing insert is caught, so the event is still posted and the screen still
            // closes.
            try {
                task.setState(1);
                taskModel.insert(task);
            } catch (Exception e) {
                e.printStackTrace();
            }
            EventBus.getDefault().post(new FinishBean());
            ((Activity) mView).finish();
        }

        @Override
        public void netFailure(final int code, final String msg, final Object result, final String updateInfo) {
            if (mView == null) {
                return;
            }
            ((Activity) mView).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Error handling falls through in order: ErrorInfoUtil first, then the tip
                    // dialog, and VToast.showError only if neither took the error.
                    if (ErrorInfoUtil.handleErrorInfo(updateInfo, new ErrorInfoUtil.Callback() {
                        @Override
                        public void onHandle(ErrorInfo errorInfo) {
                            if (mView == null) {
                                return;
                            }
                            if (errorInfo != null) {
                                VToast.showShort(errorInfo.getMsg());
                            }
                        }
                    })) {
                        return;
                    }

                    if (TipDialogHelper.showTipDialog((Activity) mView, code, "", "", new TipDialogHelper.OnDismissListener() {
                        @Override
                        public void onPositiveDismiss(boolean isUpLevel) {
                        }

                        @Override
                        public void onNegativeDismiss() {
                        }
                    })) {
                        return;
                    }
                    VToast.showError(code, msg);
                }
            });


        }
    };


    @Override
    public void init(Intent intent) {
        // Without an Intent or a view, no field is set, and later calls such as play() will hit
        // null players.
        if (intent == null || mView == null) {
            return;
        }
        homeWorkDetail = intent.getParcelableExtra(Params.homeworkDetail);
        taskModel = new TaskModel();
        rm = new RecordModel();
        mm = new MediaManager();
        avg = intent.getIntExtra("avg", 0);
        score = intent.getIntExtra(Params.score, 0);
        name = intent.getStringExtra(Params.name);
        bookId = intent.getStringExtra(Params.bookId);
        rolePlayState = intent.getIntExtra(Params.rolePlay, 0);
        time = intent.getIntExtra("time", 0);
        scores = (List<Record>) intent.getSerializableExtra(Params.list);
        questions = (List<Questions>) intent.getSerializableExtra(Params.beans);
        sentencePlayer = new MediaManager();
        playerCallBack = new PlayerCallBack();
        sentencePlayer.setPlayMediaState(playerCallBack);
        QuestionModel questionModel = new QuestionModel(bookId, "");
        // The loop variable shadows the questions field; each listed question is handed to
        // setSons.
        for (Questions questions : questions) {
            questionModel.setSons(questions);
        }
        reciteSet = intent.getIntExtra(Params.reciteSet, 2);
        homeworkDetailId = intent.getStringExtra(Params.homeworkDetailId);
        // The questions extra must be a non-empty list; a null or empty list throws here or in the
        // loop above.
        Questions tempQ = questions.get(0);
        q = tempQ;
        mm.setPlayMediaState(this);
        int lowScore = (int) tempQ.getLowScore();
        int pic;
        // Grade thresholds rise toward 100 from the question's low score. Example: lowScore 60
        // gives perfect at 90 (60*0.25+75), great at 80 (60*0.5+50), good at 60, and bad below
        // that. With lowScore 100 all three thresholds equal 100.
        if (avg >= lowScore * 0.25 + 75) {
            pic = R.mipmap.grades_perfact;
        } else if (avg >= lowScore * 0.5 + 50) {
            pic = R.mipmap.grades_great;
        } else if (avg >= lowScore) {
            pic = R.mipmap.grades_good;
        } else {
            pic = R.mipmap.grades_bad;
            isBad = true;
            // A bad attempt deletes its own stored records for this task, book, question and
            // attempt number.
            rm.delete(q.getTaskId(), q.getBookId(), q.getQuestion().getId(), time);
        }
        if (homeWorkDetail != null) {
            TaskStateHelper.updateTaskState(homeWorkDetail.getTaskId(), 1);
        }
        mView.setView(avg, pic, name, scores, time == q.getTime());
        mView.setTitle(time, q.getTime());
        rds = scores;
    }

    public Questions getQ() {
        return q;
    }

    public void setScore() {
        if (mView == null) {
            return;
        }

        //获取最高平均分
        for (int i = 0; i < time - 1; i++) {
            List<Record> recordList = rm.getRecords(q.getTaskId(), bookId, q.getQuestion().getId(), (i + 1));
            int score = 0;
            for (Record temp : recordList) {
                score = score + temp.getScore();
            }
            try {
                if ((!CollectionUtil.isListEmpty(recordList))) {
                    score = score / recordList.size();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (score > avg) {
                //获取最高平均分和最高平均分的record
                avg = score;
                scores = recordList;
            }
        }
        mView.setScore(avg);
    }

    @Override
    public void upload() {
    }

    @Override
    public void play() {
        // The first play merges the record files and appends ".wav" to q's path. Later calls see
        // the .wav ending and skip the merge.
        if (!q.getPath().endsWith(".wav")) {//如果不是WAV，则合并
            List<String> list = new ArrayList<>();
            for (Record record : rds) {
                list.add(record.getPath());
            }
            try {
                VToast.showShort(XhBaseApplication.getXhBaseApplication().getString(R.string.merge_audio_now));
            } catch (Exception e) {
                e.printStackTrace();
            }
            boolean result = FileCommbinUtil.combin(list);
            // When the merge fails, the method returns without starting playback or changing the
            // path.
            if (!result) {
                try {
                    VToast.showShort(XhBaseApplication.getXhBaseApplication().getString(R.string.wav_merge_Fail));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                XHLog.e("Exam-erro", "wav合并失败");
                return;
            }
            String path = q.getPath() + ".wav";
            q.setPath(path);
            mm.setPath((Context) mView, path, true);
        }
        // The same call toggles between pause and resume of the full recording.
        if (mm.isPlaying()) {
            mm.pauseMedia();
            if (mView != null) {
                mView.changeState(false);
            }
        } else {
            //播放全文，需要停掉单句
            if (sentencePlayer.isPlaying()) {
                sentencePlayer.stopMedia();
                // complete is called directly so the view refreshes its sentence play state when
                // full playback takes over.
                playerCallBack.complete();
            }
            mm.restartMedia();
            if (mView != null) {
                mView.changeState(true);
            }
        }
    }

    @Override
    public void jumpToDifficultImprovePage(int pos) {

    }

    @Override
    public void prepared() {

    }

    @Override
    public void onPause() {
        // A failure while pausing shows a confirm dialog asking the user to leave.
        try {
            if (mm != null) {
                if (mm.isPlaying()) {
                    isPlay = true;
                    mm.pauseMedia();
                    if (mView != null) {
                        mView.changeState(false);
                    }
                }
            }

            if (sentencePlayer.isPlaying()) {
                sentencePlayer.pauseMedia();
                isSentencePlayStop = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonDialogUtils.showConfirmDialog("题目信息异常，请退出重试", "确定", true, false);
        }
    }

    @Override
    public void onResume() {
        try {
            if (isPlay) {
                isPlay = false;
                mm.restartMedia();
                if (mView != null) {
                    mView.changeState(true);
                }
            }

            // Only a sentence paused by onPause is resumed.
            if (isSentencePlayStop) {
                sentencePlayer.restartMedia();
                isSentencePlayStop = false;
            }
        } catch (Exception e) {
            // If resuming fails, the user sees a toast and the current activity is killed.
            CustomToastUtil.showErrorToast(XhBaseApplication.getXhBaseApplication().getString(R.string.state_illegal_re_play));
            e.printStackTrace();
            AppUtils.killCurrentActivity();
        }

    }

    @Override
    public void redo() {
        if (mView == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(Params.name, name);
        intent.putExtra(Params.bookId, bookId);
        intent.putExtra(Params.bean, q);
        intent.putExtra(Params.reciteSet, reciteSet);
        intent.putExtra(Params.rolePlay, rolePlayState);
        intent.putExtra(Params.homeworkDetail, homeWorkDetail);
        intent.putExtra(Params.homeworkDetailId, homeworkDetailId);
        // The next screen receives the larger of the incoming score and this attempt's average.
        if (score > avg) {
            intent.putExtra(Params.score, score);
        } else {
            intent.putExtra(Params.score, avg);
        }
        // Three outcomes: a bad attempt returns RESULT_OK with no data; when time equals the
        // question's time, a new ReportActivity opens for the best attempt; otherwise the Intent
        // goes back as the result. All three close this screen.
        if (isBad) {
            ((Activity) mView).setResult(Activity.RESULT_OK);
            Log.v("dddd", "RESULT_OK");
        } else if (time == q.getTime()) {
            // newTime stays at the current attempt when no earlier attempt beats avg.
            int newTime = time;
            //循环找出最高分
            for (int i = 0; i < time - 1; i++) {
                List<Record> recordList = rm.getRecords(q.getTaskId(), bookId, q.getQuestion().getId(), (i + 1));
                int score = 0;
                for (Record temp : recordList) {
                    score = score + temp.getScore();
                }
                try {
                    // This division has no empty-list guard. An empty list throws here, the
                    // exception is caught, and score stays 0.
                    score = score / recordList.size();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (score > avg) {
                    avg = score;
                    scores = recordList;
                    newTime = (i + 1);
                }
            }
            String path = q.getPath();
            if (!path.endsWith(".wav")) {
                path = path + ".wav";
            }
            // Points the path at the best attempt and drops the .wav ending, so the next report's
            // play() merges again. Example: time 3, newTime 1, "x/3/3" becomes "x/3/3.wav" and
            // then "x/1/1".
            path = path.replace(time + "/" + time + ".wav", newTime + "/" + newTime);
            q.setPath(path);
            intent.setClass((Context) mView, ReportActivity.class);

            // Each question's time is set to 1 before the list is passed on.
            for (Questions question : questions) {
                question.setTime(1);
            }
            intent.putExtra(Params.beans, (Serializable) questions);
            intent.putExtra(Params.list, (Serializable) scores);
            intent.putExtra("avg", avg);
            ((Activity) mView).startActivity(intent);
        } else {
            ((Activity) mView).setResult(Activity.RESULT_OK, intent);
        }
        ((Activity) mView).finish();

    }

    @Override
    public void playSentence(Record record) {
        // Full playback pauses, and any earlier sentence stops, so only one player runs at a time.
        if (mm.isPlaying()) {
            mm.pauseMedia();
            if (mView != null) {
                mView.changeState(false);
            }
        }
        if (sentencePlayer.isPlaying()) {
            sentencePlayer.stopMedia();
        }
        Activity activity = AppUtils.getCurrentActivity();
        // The sentence plays only while the current activity exists and is not finishing.
        if ((activity != null) && (!activity.isFinishing())) {
            sentencePlayer.play(activity, record.getPath());
        }
    }

    /**
     * When full playback ends, q's path is loaded into mm again so the next play() can start it.
     */
    @Override
    public void complete() {
        if (mView != null) {
            mView.changeState(false);
            if (mm != null) {
                if (q != null) {
                    mm.setPath((Context) mView, q.getPath(), true);
                }
            }
        }
        isPlay = false;
    }

    @Override
    public void error(String err) {
        if (mView != null) {
            mView.changeState(false);
        }
    }

    public boolean isSentencePlaying() {
        return sentencePlayer.isPlaying();
    }

    /**
     * 是否展示译文
     *
     * @return true：展示，false:不展示
     */
    public boolean isShowExplain() {
        // In self practice the global translate setting decides; otherwise the homework's
        // translation flag decides. Any exception, such as a missing homework detail, gives false.
        try {
            if (isSelfPractice()) {
                return Settings.getInstance().getIsTranslate() == 1 ? true : false;
            } else {
                return homeWorkDetail.getTranslation() == 1 ? true : false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 当前任务是否是自主练习（TaskID为空）
     */
    public boolean isSelfPractice() {
        return TextUtils.isEmpty(questions.get(0).getTaskId());
    }

    /**
     * 通过questionId获取指定的子题，找不到时返回null
     */
    public Questions getQuestions(String questionId) {
        try {
            // Only the sub-questions of the first question are searched. The first id match is
            // returned.
            for (Questions question : questions.get(0).getSons()) {
                if (question.getQuestion().getId().equals(questionId)) {
                    return question;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Sends the sentence player's end and error events to the view's changePlayState.
     */
    private class PlayerCallBack implements MediaManager.IPlayMediaState {

        @Override
        public void prepared() {
        }

        @Override
        public void complete() {
            if (mView != null) {
                mView.changePlayState();
            }
        }

        @Override
        public void error(String err) {
            if (mView != null) {
                mView.changePlayState();
            }
        }
    }
}
