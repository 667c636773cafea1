/*
 * Drives one sentence-by-sentence oral practice screen: it loads a parent question and its
 * sentence sub-questions, plays the reference audio or the user's own recording, and runs voice
 * evaluation through VoiceEngine. init must run first. It sets up the engine callback, picks the
 * sub-questions, and either uses local data or downloads them before initQuestionTask builds the
 * view. Each evaluation result arrives in the Callback under the id that start stored. It is kept
 * in resultMap and trainScoreMap, written to the database as a TrainSentence for assigned work,
 * and used to decide whether the average score allows moving on to the test. init(int) then packs
 * the Task and sentence list into a Submit, which upload sends.
 */
package com.xh.subject.presenter.impl;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.bugly.crashreport.CrashReport;
import com.xh.module_base.base.XHApplication;
import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.module_base.bean.JobVolume;
import com.xh.module_base.constants.SubjectEnum;
import com.xh.module_base.http.BaseRequestCallBack;
import com.xh.module_base.http.HttpCallBack;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.util.EncryptUtil;
import com.xh.module_base.util.JsonUtil;
import com.xh.module_base.util.OnClickHelper;
import com.xh.module_base.util.UserInfoUtil;
import com.xh.module_base.util.Utils;
import com.xh.module_base.widget.BabushkaText;
import com.xh.module_base.widget.CommonDialogUtils;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.book.model.impl.QuestionModel;
import com.xh.module_bookshelf.common.Params;
import com.xh.module_bookshelf.dao.IActivity;
import com.xh.module_bookshelf.db.local.Answer;
import com.xh.module_bookshelf.db.local.Question;
import com.xh.module_bookshelf.utils.FileUtil;
import com.xh.module_bookshelf.utils.MediaManager;
import com.xh.module_seaworld.common.services.MediaWraper;
import com.xh.subject.R;
import com.xh.subject.bean.event.OralQuestionsWritingStepEvent;
import com.xh.subject.bean.local.Template;
import com.xh.subject.common.Settings;
import com.xh.subject.model.TaskModel;
import com.xh.subject.model.TemplateModel;
import com.xh.subject.model.TrainSentenceModel;
import com.xh.subject.model.bean.Task;
import com.xh.subject.model.bean.TrainSentence;
import com.xh.subject.net.GetQuestionDetail;
import com.xh.subject.net.UpLoadTask;
import com.xh.subject.net.bean.Submit;
import com.xh.subject.presenter.ITrainListPre;
import com.xh.subject.ui.ITrainFra;
import com.xh.subject.widget.CircularMusicProgressBar;
import com.xh.subject.widgit.dialog.DialogUtils;
import com.xh.subject.widgit.manager.VoiceRequstFactory;
import com.xh.voicengine.VoiceEngine;
import com.xh.voicengine.core.Callback;
import com.xh.voicengine.entity.MeasureResult;
import com.xh.voicengine.entity.StartObject;
import com.xh.voicengine.utils.ColorSentenceUtil;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.util.XHFileUtil;
import com.xh.xhcore.common.util.XHLog;
import com.xh.xhcore.common.util.XHSPUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TrainListPresenter extends XhBasePresenter<ITrainFra> implements ITrainListPre, MediaManager.IPlayMediaState {
    /**
     * Book folder built in initQuestionTask; playLocal and start append relative audio paths to
     * it.
     */
    private String path;
    /**
     * Path of the clip last started by playLocal or playSelf; mediaStop sets it back to null.
     */
    private String localPath;
    private String bookId;
    /**
     * Record button of the sentence being evaluated; the engine callbacks deselect it when
     * evaluation ends or fails.
     */
    private ImageButton ib;
    /**
     * Id of the sentence being recorded, set by start and read by onResult as the key for
     * resultMap and trainScoreMap.
     */
    private String id;
    /**
     * Progress bar shared by playback and recording: it shows playback duration, and the volume
     * from onVolumeChanged while recording.
     */
    private CircularMusicProgressBar cb;
    /**
     * True from start until a result, an error or stop; stopRecord reads it to turn a second tap
     * into a stop.
     */
    private boolean isWork = false;
    /**
     * Filled by complete() with the id of each reference clip that played to the end.
     */
    private Map<String, Boolean> map = new HashMap<>();
    /**
     * Id of the reference clip being played; playSelf clears it so that own-recording playback is
     * never recorded in map.
     */
    private String qid = null;
    private MediaManager mm;
    private List<Questions> smallQuestions = null;
    /**
     * Average sentence score, last computed by isCantoTest; init(int) copies it into the Task,
     * truncated to int.
     */
    private float score = -1;
    private TrainSentenceModel trainSentenceModel;
    /**
     * Saved sentence records for this question; the list becomes the sentence payload of the
     * Submit.
     */
    private List<TrainSentence> trainSentenceLists = new ArrayList<>();
    String text = "";
    private Template template;
    private Task task;
    private HomeWorkDetail homeWorkDetail; //布置练习不为空
    private TaskModel tm;
    private Submit submit;
    private int testRequire;
    private int testScore;
    private String homeworkDetailId;
    private String mediaPath;
    private Questions questions;

    private static final String TAG = "TrainListPresenter";
    private Callback callback;

    /**
     * Registers this presenter as the MediaManager's play-state listener, so prepared, error and
     * complete are called back here.
     */
    public TrainListPresenter() {
        mm = new MediaManager();
        mm.setPlayMediaState(this);
    }

    /**
     * Latest MeasureResult per sentence id, filled by onResult or restored from the database;
     * check and setMesureResult read it.
     */
    private Map<String, MeasureResult> resultMap = new HashMap<>();

    /**
     * 配置语音评测引擎
     */
    private void configVoiceEngine() {
        // Builds the callback only once and reuses it afterwards, so later calls only register the
        // same instance again.
        if (callback == null) {
            callback = new Callback() {

                @Override
                public void onError(int errorCode, @NotNull String message) {
                    // On failure the recording state is reset and the button and progress bar
                    // return to idle, but nothing is stored.
                    AppUtils.showToast(message);
                    isWork = false;
                    justRunOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (ib != null) {
                                ib.setSelected(false);
                            }
                            if (cb != null) {
                                cb.initFirst();
                            }
                        }
                    });
                }

                @Override
                public void onStarted() {

                }

                @Override
                public void onResult(@NotNull String rawResult, @Nullable MeasureResult result2) {
                    // A null parsed result is replaced by an empty MeasureResult, so the sentence
                    // still counts as evaluated, with score 0.
                    MeasureResult result;
                    if (result2 == null) {
                        XHLog.e(TAG, String.format(Locale.getDefault(), "没有返回有效评测结果,原始评测结果数据为:%s", rawResult));
                        result = new MeasureResult();
                    } else {
                        result = result2;
                    }
                    // put replaces any earlier result for the same id, so a retried sentence does
                    // not grow the map.
                    resultMap.put(id, result);
                    isWork = false;
                    int score = result.getScore() != null ? result.getScore() : 0;
                    createRecord2(result);
                    updateTrainMap(id, score);
                    // The activity is notified once every sentence has a result: with 3 sentences,
                    // the third distinct id makes the size 3 and operate runs with the parent
                    // question id.
                    if (resultMap.size() == totalQuestionCount) {
                        if (mView != null && mView.getActivity() instanceof IActivity) {
                            justRunOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((IActivity) mView.getActivity()).operate(questions.getQuestion().getId());
                                }
                            });
                        } else {
                            DialogUtils.showDetailsContentException("题型数据异常，请退出重新");
                        }
                    }
                    // The step event and the item refresh run on every result, not only on the
                    // last one.
                    EventBus.getDefault().post(new OralQuestionsWritingStepEvent(2));
                    if (mView != null) {
                        mView.notifyItem();
                    }
                }

                @Override
                public void onStopped() {
                    justRunOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (ib != null) {
                                ib.setSelected(false);
                            }
                            if (cb != null) {
                                cb.initFirst();
                            }
                        }
                    });
                }

                @Override
                public void onData(byte[] data, int len) {

                }

                @Override
                public void onVolumeChanged(int volume) {
                    // Negative volume readings are clamped to 0 before the progress bar shows
                    // them.
                    final int volumeTemp = volume >= 0 ? volume : 0;
                    justRunOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (cb != null) {
                                cb.setValue(volumeTemp);
                            }
                        }
                    });
                }
            };
        }
        // Registered on every init call, even when the callback already existed.
        VoiceEngine.setCallback(callback);
    }

    /**
     * 需要在 onResume中调用此方法设置语音评测引擎的回调
     */
    public void onResume() {
        // Registers the kept callback again; it does nothing until init has created it through
        // configVoiceEngine.
        if (callback != null) {
            VoiceEngine.setCallback(callback);
        }
    }

    @Override
    public void init(Bundle bundle) {
        // Without arguments or an attached view, init returns at once, and no callback, task or
        // template is set up.
        if (bundle == null || mView == null) {
            return;
        }
        configVoiceEngine();
        task = new Task();
        homeWorkDetail = bundle.getParcelable(Params.homeworkDetail);
        questions = (Questions) bundle.getSerializable(Params.bean);
        if (homeWorkDetail != null) {
            task.setTaskId(homeWorkDetail.getTaskId());
        } else if (questions != null) {
            task.setTaskId(questions.getTaskId());
        }
        tm = new TaskModel();
        homeworkDetailId = bundle.getString(Params.homeworkDetailId);
        testRequire = bundle.getInt(Params.testRequire);
        trainSentenceModel = new TrainSentenceModel();
        //开始计时
        this.questions.setStart(System.currentTimeMillis());
        testScore = bundle.getInt(Params.testScore);

        TemplateModel qm = new TemplateModel();

        // Questions with user type 1301 take the template of type 2001, style 20; any other type
        // is looked up as stored.
        int type = this.questions.getQuestion().getQuestionUserType();
        int style = this.questions.getQuestion().getQuestionSystemType();
        if (type == 1301) {
            type = 2001;
            style = 20;
        }
        template = qm.getTemplate(type, style, questions);
        // Assigned work takes its pass mark from the bundle's testScore; self practice keeps the
        // default of 60.
        if (!isSelfPractice()) {
            trainSubmitScore = testScore;
        }
        bookId = bundle.getString(Params.bookId);
        QuestionModel qmm = new QuestionModel(bookId, "");
        qmm.setSons(questions);
        List<Questions> sousList = questions.getSons();
        // For assigned work the sons are narrowed to the ids listed in the first job volume. If
        // that list is empty, every id under the volume's catalog is used instead.
        if (!isSelfPractice()) {
            JobVolume jobVolume = homeWorkDetail.getJobVolume().get(0);
            //小题ids
            List<String> smallQuestionIds = jobVolume.getQuestionId();
            if (smallQuestionIds == null || smallQuestionIds.isEmpty()) {
                XHLog.e(TAG, "警告:jobVolume中的小题ids为空,开始获取目录下的所有小题,兼容处理中...");
                smallQuestionIds = qmm.getQuestionIds(jobVolume.getCatalogId());
            }
            // The id at index 0 is always skipped, as it is in getQuestionFromNet. For ids [a, b,
            // c], the sons become the matches for b and then c, in list order. With one id or
            // fewer, the sons stay as loaded.
            int onceLook = smallQuestionIds.size();
            if (onceLook > 1) {
                List<Questions> sonList = new ArrayList<>();
                for (int k = 1; k < smallQuestionIds.size(); k++) {
                    String smallQuestionId = smallQuestionIds.get(k);
                    for (int i = 0; i < sousList.size(); i++) {
                        Questions questions1 = sousList.get(i);
                        if (questions1.getQuestion().getId().equals(smallQuestionId)) {
                            sonList.add(questions1);
                        }
                    }
                }
                questions.setSons(sonList);
            }
        }
        // With no sons left, the data is fetched over the network, and initQuestionTask runs only
        // after all audio downloads have finished.
        if (Utils.isListEmpty(questions.getSons())) {
            //如果为空需要先联网获取
            getQuestionFromNet();
        } else {
            initQuestionTask();
        }
    }

    /**
     * 本地没有小题数据,需要联网获取
     */
    private void getQuestionFromNet() {
        // Requests the sub-questions for the homework's question ids, leaving out index 0, then
        // starts the audio downloads on the result.
        List<String> ids = homeWorkDetail.getJobVolume().get(0).getQuestionId();
        ArrayList<String> newIds = new ArrayList<>();
        newIds.addAll(ids);
        newIds.remove(0);
        GetQuestionDetail.request(questions, newIds, new BaseRequestCallBack<List<Questions>>() {
            @Override
            public void success(List<Questions> data) {
                downLoadOldAudio(data);
            }
        });
    }

    // 当前下载的条目
    int currentDownLoadIndex = 0;

    /**
     * 逐个下载小题的听力音频到本地
     */
    public void downLoadOldAudio(final List<Questions> sonsQuestions) {
        // Downloads run one at a time, with currentDownLoadIndex as the cursor. An empty list
        // returns here at once, so the sons are not set and initQuestionTask is not reached.
        if (currentDownLoadIndex >= sonsQuestions.size()) {
            return;
        }
        AppUtils.showProgress("当前正在下载" + (currentDownLoadIndex + 1) + "/" + sonsQuestions.size() + "个");
        final Question questionTemp = sonsQuestions.get(currentDownLoadIndex).getQuestion();
        MediaWraper.downloadNetFileAsyn(questionTemp.getListeningUrl(), new XHRequestCallBack.HttpCallBack<String>() {

            @Override
            public void success(String localFileUrl) {
                questionTemp.setLocalListeningUrl(localFileUrl);
                downloadNextOrFinish(sonsQuestions);
            }

            @Override
            public void failed(int errorCode, String msg) {
                // A failed download only leaves that son without a local audio URL; the chain
                // still moves on to the next one.
                downloadNextOrFinish(sonsQuestions);
            }
        });
    }

    /**
     * Sons are set and the view built only after the last download, so every son that could be
     * fetched has its local audio URL first.
     */
    private void downloadNextOrFinish(List<Questions> sonsQuestions) {
        // For 3 sons: index 0 and index 1 advance the cursor, and at index 2, 2 + 1 >= 3 ends the
        // chain. The progress dialog is hidden and the view is built.
        if (currentDownLoadIndex + 1 >= sonsQuestions.size()) {
            AppUtils.hideProgress();
            questions.setSons(sonsQuestions);
            initQuestionTask();
        } else {
            currentDownLoadIndex++;
            downLoadOldAudio(sonsQuestions);
        }
    }

    /**
     * 此处已经有数据了,可以直接用
     * 看看总共有几道题
     */
    private void initQuestionTask() {
        // Evaluation recordings are stored in mediaPath as "<sentence id>.wav". start records to
        // that name and playSelf and operateScore2 read it.
        path = FileUtil.getBookPath() + "/" + bookId;
        mediaPath = FileUtil.getMediaFilePath(bookId, questions.getQuestion().getId());
        if (questions != null) {
            smallQuestions = questions.getSons();
            if (smallQuestions == null) {
                XHLog.e(TAG, "smallQuestions is null");
                return;
            }
            if (mView == null) {
                return;
            }
            // totalQuestionCount is set here; onResult and createRecord2 compare against it to
            // detect that every sentence is done.
            totalQuestionCount = smallQuestions.size();
            mView.setView(questions.getQuestion().getStemContent(), smallQuestions);

            //非自主练习从数据库恢复分数
            if (!isSelfPractice()) {
                // Saved records of type "121" are reloaded only for assigned work; self practice
                // starts with empty maps.
                trainSentenceLists = trainSentenceModel.getTrainSentenceList(questions, "121");
                if (!Utils.isListEmpty(questions.getSons()) && !Utils.isListEmpty(trainSentenceLists)) {
                    // Each son is paired with its saved records by sentence id, the records pass
                    // the filter, and each one is parsed back into resultMap and scored. Without
                    // schedulers this runs right away on the calling thread.
                    Observable.fromIterable(questions.getSons())
                            .flatMap(new Function<Questions, ObservableSource<TrainSentence>>() {
                                @Override
                                public ObservableSource<TrainSentence> apply(final Questions qt) throws Exception {
                                    return Observable.fromIterable(trainSentenceLists)
                                            .filter(new Predicate<TrainSentence>() {
                                                @Override
                                                public boolean test(TrainSentence sentence) throws Exception {
                                                    return TextUtils.equals(qt.getQuestion().getId(),
                                                            sentence.getTrainSentenceId());
                                                }
                                            });
                                }
                            })
                            .filter(new Predicate<TrainSentence>() {
                                @Override
                                public boolean test(TrainSentence trainSentence) throws Exception {
                                    // Records whose text content EncryptUtil.isOldData flags are
                                    // not parsed or restored.
                                    return !EncryptUtil.isOldData(trainSentence.getTextContent());
                                }
                            })
                            .subscribe(new Consumer<TrainSentence>() {
                                @Override
                                public void accept(TrainSentence trainSentence) throws Exception {
                                    XHLog.d(TAG, "恢复评测结果数据到内存:" + trainSentence.getTrainSentenceId());
                                    resultMap.put(trainSentence.getTrainSentenceId(),
                                            JsonUtil.fromJson(trainSentence.getTextContent(), MeasureResult.class));
                                    updateTrainMap(trainSentence.getTrainSentenceId(),
                                            trainSentence.getScore());
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    throwable.printStackTrace();
                                    XHLog.e(TAG, "恢复评测结果数据到内存时发生错误:" + throwable.getMessage());
                                }
                            });
                }
            }
        }
    }

    /**
     * 是否为自主练习
     */
    private boolean isSelfPractice() {
        // Self practice means the parent question carries no task id; many branches here depend on
        // this check.
        return TextUtils.isEmpty(questions.getTaskId());
    }

    /**
     * 播放本地音频
     *
     * @param qid            录音id
     * @param localPath      本地路径
     * @param cb
     * @param remoteFilePath 当本地音频失败时，使用在线的音频
     */
    @Override
    public void playLocal(String qid, String localPath, CircularMusicProgressBar cb, String remoteFilePath) {
        // stop() runs first, which ends any playback or recording and, through mediaStop, sets
        // this.localPath to null.
        stop();
        if (mView == null) {
            return;
        }
        this.qid = qid;
        if (mm == null) {
            mm = new MediaManager();
        }
        // When the path differs from the stored one, the old progress bar is reset and the new
        // clip and bar are remembered.
        if (!localPath.equals(this.localPath)) {//当前点击的音频和正在播放或已经播放的不一致时，重新播放
            Log.v("aaaa", "null");
            if (this.cb != null) {
                this.cb.initFirst();
            }
            this.localPath = localPath;
            this.cb = cb;

            File file = new File(path + localPath);
            // The local file is used only when it exists and is over 10 bytes; otherwise the
            // remote URL is played.
            if (file.exists() && file.length() > 10.0D) {
                this.mm.play(mView.getActivity(), path + localPath);
            } else {
                this.mm.play(mView.getActivity(), remoteFilePath);
            }
            try {
                this.cb.setDuration(this.mm.getDuration());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (this.mm.isPlaying()) {//正在播放，停止播放  播放时时候再次点击
            Log.v("aaaa", "isPlaying");
            this.mm.stopMedia();
            this.cb.initFirst();
            this.localPath = null;
        } else {//播放已经播放完毕的
            Log.v("aaaa", "over");
            if (this.cb != null) {
                this.cb.initFirst();
            }
            File file = new File(path + localPath);
            if (file.exists() && file.length() > 10.0D) {
                this.mm.play(this.mView.getActivity(), path + localPath);
            } else {
                this.mm.play(this.mView.getActivity(), remoteFilePath);
            }
            if (this.mm != null) {
                this.cb = cb;
                if (this.cb != null) {
                    try {
                        this.cb.setDuration(this.mm.getDuration());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                this.localPath = localPath;
            }
        }
    }

    /**
     * 播放自己的音频
     *
     * @param localPath 本地路径
     * @param cb
     */
    @Override
    public void playSelf(String localPath, CircularMusicProgressBar cb) {
        try {
            // Clearing qid keeps own-recording playback out of the finished-clip map that
            // complete() fills.
            qid = null;
            stop();
            if (mView == null) {
                return;
            }
            if (TextUtils.isEmpty(localPath)) {
                return;
            }

            if (!localPath.equals(this.localPath)) {//当前点击的音频和正在播放或已经播放的不一致时，重新播放
                if (this.cb != null) {
                    this.cb.initFirst();
                }
                this.localPath = localPath;
                this.cb = cb;

                // Plays the file that start recorded for this sentence id, under mediaPath.
                this.mm.play(this.mView.getActivity(), mediaPath + "/" +localPath + ".wav");
                try {
                    this.cb.setDuration(this.mm.getDuration());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (this.mm.isPlaying()) {//正在播放，停止播放  播放时时候再次点击
                this.mm.stopMedia();
                this.cb.initFirst();
                this.localPath = null;
            } else {
                if (this.cb != null) {
                    this.cb.initFirst();
                }
                this.localPath = localPath;
                this.cb = cb;
                this.mm.play(this.mView.getActivity(), mediaPath + "/" +localPath + ".wav");

                try {
                    this.cb.setDuration(this.mm.getDuration());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean check(String id) {
        // True once the sentence has a result, either from evaluation or restored from the
        // database.
        return (this.resultMap != null) && (this.resultMap.containsKey(id));
    }

    @Override
    public void stop() {
        // Ends playback and evaluation together and resets the record button and the working flag.
        mediaStop();
        if (ib != null) {
            ib.setSelected(false);
        }
        VoiceEngine.stop();
        isWork = false;
    }

    public void mediaStop() {
        try {
            // Any exception from stopping is caught and reported to the crash reporter, so a stop
            // never throws to the caller.
            mm.stopMedia();
            if (cb != null) {
                cb.initFirst();
            }
            localPath = null;
            Log.v("aaaa", "stop");
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    public void stopMediaPlayer() {
        try {
            // Unlike mediaStop, this leaves localPath unchanged and reports nothing to the crash
            // reporter.
            mm.stopMedia();
            cb.initFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void start(final ImageButton ib, final RelativeLayout layout, final String id, String text, String path, CircularMusicProgressBar cb, Questions question) {
        // Playback is stopped first so the reference audio does not play during recording.
        mediaStop();
        if (mView == null) {
            return;
        }
        this.text = text;
        // A tap while an evaluation is running only stops it. No new recording starts, and the
        // result still arrives through the callback.
        if (stopRecord(ib, cb)) {
            return;
        }
        if (ib != null) {
            ib.setSelected(true);
        }
        this.ib = ib;
        layout.setVisibility(View.GONE);
        isWork = true;
        this.cb = cb;
        this.id = id;
        // The reference clip is loaded only to read its duration. Recording time is three times
        // that, so 4000 gives 12000, in the units getDuration uses.
        this.mm.setPath(mView.getActivity(), this.path + path, true);
        //按照播放时长的3倍来录音
        int time = mm.getDuration() * 3;
        String fileName = mediaPath + "/" + id + ".wav";
        //以防以前有录音
        XHFileUtil.createFileByDeleteOldFile(fileName);
        OnClickHelper.isFastDoubleClick(500L);
        //组装参数,准备评测
        List<Answer> answers = question.getAnswerList();
        // When the question has no answer set, the first entry of its answer list is used for the
        // request.
        if (question.getAnswer() == null && !Utils.isListEmpty(answers)) {
            question.setAnswer(answers.get(0));
        }
        // A null request means invalid parameters: a toast is shown and the engine is not started,
        // but the button stays selected and isWork stays true.
        StartObject startObject = VoiceRequstFactory.create(1, fileName, false, time, question);
        if (startObject != null) {
            VoiceEngine.start(startObject);
        } else {
            AppUtils.showToast("评测参数非法");
        }
        XHLog.d(TAG, "启动评测,请求参数为:" + JsonUtil.toJson(startObject));
    }

    /**
     * 停止录音
     */
    public boolean stopRecord(ImageButton ib, CircularMusicProgressBar cb) {
        // Returns true only when it stopped a running evaluation. It also detaches the progress
        // bar, so later volume updates go nowhere.
        if (isWork) {
            VoiceEngine.stop();
            if (cb != null) {
                cb.initFirst();
            }
            this.cb = null;
            if (ib != null) {
                ib.setSelected(false);
            }
            return true;
        }
        return false;
    }

    public void setWork(boolean work) {
        isWork = work;
    }

    public boolean isWork() {
        return isWork;
    }

    @Override
    public void prepared() {
    }

    @Override
    public void error(String s) {
    }

    @Override
    public void complete() {
        // Called by MediaManager when a clip finishes; own-recording playback has qid null and is
        // skipped.
        if (qid != null) {
            map.put(qid, true);
        }
    }

    //是否可以测试
    private int trainSubmitScore = 60; //默认60

    /**
     * @param needToast 是否需要Toast提示
     * @return 是否能进行评测
     */
    public boolean isCantoTest(boolean needToast) {
        //条件不符合时toast提示
        if (Utils.isListEmpty(smallQuestions)) {
            // There are three outcomes: no sentences, some sentences still unscored, or an average
            // to compare with the pass mark. Only the last can return true.
            if (needToast)
                CustomToastUtil.showInfoToast("题目为空");
        } else {
            // trainScoreMap has one key per scored sentence id, so all sentences must be scored
            // before an average is computed.
            if (trainScoreMap.size() < smallQuestions.size()) {
                if (needToast)
                    CustomToastUtil.showInfoToast("尚有句子没有练习哦");
            } else {
                int total = 0;
                for (String obj : trainScoreMap.keySet()) {
                    Integer scoreItem = trainScoreMap.get(obj);
                    if (scoreItem != null)
                        total += scoreItem;
                }
                // Scores 80, 60 and 70 give 210 / 3 = 70. That is above the default mark of 60, so
                // the result is true.
                score = (float) total / (float) trainScoreMap.size();
                // The average must be strictly above the mark; an average of exactly 60 against 60
                // fails.
                if (score <= trainSubmitScore) {
                    if (needToast)
                        CustomToastUtil.showInfoToast("尚未达到逐句练上交分数");
                    return false;
                } else {
                    if (needToast) {
                        // Only the toasting call, the user's own tap, builds the Submit and
                        // uploads; the silent call from updateTrainMap only checks.
                        init(trainSubmitScore);
                        uploadTrainList();
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Latest integer score per sentence id; it feeds the average in isCantoTest.
     */
    private Map<String, Integer> trainScoreMap = new HashMap<>();

    @Override
    public void uploadTrainList() {
        try {
            if (mView != null) {
                // The sons are cleared after uploading and before switching to the test view.
                upload();
                questions.setSons(null);
                mView.gotoTest();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void upload() {
        // Uploads only when testRequire is 1 and init(int) has built a Submit with at least one
        // sentence; otherwise it only logs.
        if (testRequire == 1) {
            if (submit != null && !Utils.isListEmpty(submit.getSentence())) {
                new UpLoadTask(XHApplication.getXHApplication().getApplicationContext(), submit, back).check();
            } else {
                XHLog.e("submit", "逐句练信息为空" + "submit = " + submit + "  submit.getSentence()=" + (submit == null ? null : submit.getSentence()));
            }
        }

    }

    private void justRunOnUIThread(@NonNull Runnable runnable) {
        // Does nothing once the view is detached, so callbacks that arrive late do not reach the
        // activity.
        if (mView != null) {
            mView.getActivity().runOnUiThread(runnable);
        }
    }

    /**
     * 当前总共有几道题
     * 题目总数一开始赋值为0,加载了数据之后重新赋值判断是否完成
     */
    private int totalQuestionCount;

    /**
     * @return 本题是否支持显示翻译和解析开关
     */
    public boolean isShowExplain() {
        // Self practice reads the global translation setting and assigned work reads the
        // homework's flag; any exception yields false.
        try {
            if (isSelfPractice()) {
                return Settings.getInstance().getIsTranslate() == 1;
            }
            return homeWorkDetail.getTranslation() == 1;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * A successful upload stores the returned string as homeworkDetailId, which the next Submit
     * built by init(int) carries.
     */
    private HttpCallBack<String> back = new HttpCallBack<String>() {
        @Override
        public void netSuccess(String data) {
            if (mView == null) {
                return;
            }
            homeworkDetailId = data;
        }

        @Override
        public void netFailure(int code, String msg, Object extra, String extraMsg) {
            CustomToastUtil.showErrorToast(msg);
        }
    };

    /**
     * @return 逐句练平均分
     */
    public float getScore() {
        // Returns -1 until isCantoTest has computed an average.
        return score;
    }

    /**
     * The view sets this before evaluation; createRecord2 uses it to pick the son being saved and
     * as the stored index.
     */
    public void setCurrentSentenceIndex(int currentSentenceIndex) {
        this.currentSentenceIndex = currentSentenceIndex;
    }

    private int currentSentenceIndex = -1;

    /**
     * 创建练习表记录数据表
     */
    public void createRecord2(MeasureResult result) {

        try {
            // Any failure here, such as a bad index or missing data, is caught below and shows an
            // error dialog.
            Questions questions = this.questions.getSons().get(currentSentenceIndex);
            if (trainSentenceModel != null) {
                TrainSentence trainSentence = trainSentenceModel.getTrainSentenceByIdAndType(questions.getQuestion().getId(), task.getTaskId(), "121");
                // An existing record is deleted from the database but the same object is reused,
                // so its recording count carries on.
                if (trainSentence != null) {
                    //存在数据删除
                    this.trainSentenceModel.deleteTrainSentenceByIdAndType(task.getTaskId(), questions.getBookId(), questions.getQuestion().getId(), "121");
                } else {
                    trainSentence = new TrainSentence();
                }
                trainSentence.setSentenceTaskType("121");
                //这里统一写句子需要的字段存放到数据中
                operateScore2(result, trainSentence, questions);
                //重新设置
                if (-1 == currentSentenceIndex) {
                    trainSentence.setIndex(0);
                    trainSentence.setParentId(this.questions.getQuestion().getId());
                } else {
                    trainSentence.setIndex(currentSentenceIndex);
                    trainSentence.setParentId(this.questions.getQuestion().getId());
                }
                // For example, a stored recording count of 2 becomes 3 on this attempt.
                trainSentence.setRecordingTimes(trainSentence.getRecordingTimes() + 1);
                if (this.trainSentenceModel != null) {
                    // Records are written to the database only for assigned work; self practice
                    // keeps them in memory.
                    if (!isSelfPractice()) {
                        trainSentence = this.trainSentenceModel.insertTrainSentence(trainSentence);
                    }
                    // Elapsed time is added only while the task has no title. Setting the title
                    // and restarting the clock stops this block from counting the same time twice.
                    if (this.task.getTitle() == null || "".equals(this.task.getTitle())) {
                        //一个大题计算一次
                        this.task.addDuration((int) (System.currentTimeMillis() - this.questions.getStart()));
                        this.task.setTitle(this.questions.getName());
                        //避免内部会多次播放的时候算两次时长
                        this.questions.setStart(System.currentTimeMillis());
                    }
                }

                //避免多次评测
                int index = this.trainSentenceLists.indexOf(trainSentence);
                // A list entry equal to the new record is dropped first, so a retried sentence
                // replaces its entry instead of being added twice.
                if (index != -1) {
                    this.trainSentenceLists.remove(index);
                }
                this.trainSentenceLists.add(trainSentence);
                // createTask runs each time a saved sentence brings the list size up to the number
                // of sentences.
                if (this.trainSentenceLists.size() == totalQuestionCount) {
                    createTask();
                }
            }
        } catch (Exception e) {
            XHLog.e("exception", e.getMessage());
            CommonDialogUtils.showConfirmDialog("题目数据异常，请退出重试", "确定", true, false);
        }
    }

    /**
     * Adds the time since the last clock restart, increments the answer count and fixes the task's
     * totals for one parent question.
     */
    private void createTask() {
        //最终所有任务完成
        //更新任务，存放这次首页显示数据，更新时间，更新次数。
        //增加时常
        this.task.addDuration((int) (System.currentTimeMillis() - this.questions.getStart()));
        //增加次数
        this.task.addAnswerTimes();
        this.task.setTotalScore(100F);
        this.task.setNum(1);
        this.task.setCid(this.questions.getCatalogId());
        this.task.setTotalson(1);
        int passCount = trainScoreMap.size();
        int timeCount = totalQuestionCount;
    }

    private void operateScore2(@NonNull MeasureResult result, @NonNull TrainSentence sentence, @NonNull Questions question) {
        // A missing score is stored as 0.
        sentence.setScore(result.getScore() == null ? 0 : result.getScore().intValue());
        sentence.setQuestionId(question.getQuestion().getId());
        //重新设置 parentId
        sentence.setParentId(this.questions.getQuestion().getId());
        sentence.setSentenceTaskType("121");
        sentence.setTrainSentenceId(question.getQuestion().getId());
        // The full result is stored as JSON; initQuestionTask parses it back into resultMap on a
        // later visit.
        sentence.setTextContent(JsonUtil.toJson(result));
        sentence.setTaskId(this.questions.getTaskId());
        sentence.setBookId(this.questions.getBookId());
        // This matches the file name that start records to, so the saved record points at the real
        // recording.
        sentence.setAudioFile(mediaPath + "/" + question.getQuestion().getId() + ".wav");
        sentence.setCatalogId(this.questions.getCatalogId());
        sentence.setSystemTopic(this.questions.getQuestion().getQuestionSystemType());
        sentence.setUserQuestions(this.questions.getQuestion().getQuestionUserType());
    }

    /**
     * 练习模式，显示合成彩色句
     */
    public void setMesureResult(BabushkaText tv, TextView score, RelativeLayout relativeLayout, String text, String previousID) {
        // Without a result, the plain sentence is shown and the score badge and its layout are
        // hidden.
        MeasureResult result = this.resultMap.get(previousID);
        if (result == null) {
            tv.setText(text);
            score.setVisibility(View.INVISIBLE);
            relativeLayout.setVisibility(View.INVISIBLE);
        } else {
            int scoreStr = result.getScore() == null ? 0 : result.getScore();
            List<MeasureResult.MeasureWord> measureWordList = result.getDetails();
            if (measureWordList != null) {
                tv.setText(ColorSentenceUtil.toColorful(null, measureWordList));
            }
            score.setText(String.valueOf(scoreStr));
            // The badge depends on the score: 90 and up is perfect, 80–89 great, 60–79 good, below
            // 60 bad. For example, 85 gets the great badge.
            if (scoreStr >= 90) {
                score.setBackgroundResource(R.drawable.ic_perfect);
            } else if (scoreStr >= 80) {
                score.setBackgroundResource(R.drawable.ic_great);
            } else if (scoreStr >= 60) {
                score.setBackgroundResource(R.drawable.ic_good);
            } else {
                score.setBackgroundResource(R.drawable.ic_bad);
            }
            score.setVisibility(View.VISIBLE);
            relativeLayout.setVisibility(View.VISIBLE);
        }
    }

    public void updateTrainMap(String sentenceId, int score) {
        // A new score replaces the old one for the same sentence, so the latest attempt counts
        // toward the average.
        trainScoreMap.put(sentenceId, score);
        if (mView != null) {
            // Checks silently, without toasts, after every score to show or hide the button that
            // leads to the test.
            if (isCantoTest(false)) {
                mView.isShowGotoTest(true);
            } else {
                mView.isShowGotoTest(false);
            }
        } else {
            CommonDialogUtils.showConfirmDialog("页面信息被回收，请退出当前页面重进", "确定", true, false);
        }
    }

    public boolean isTestLock() {
        // Returns true for self practice or when the homework sets testRequire to 1.
        return TextUtils.isEmpty(questions.getTaskId()) || homeWorkDetail.getTestRequire() == 1;
    }

    /**
     * 保存数据
     */
    public void saveTask() {
        // Builds the Task and Submit from the current state, using the field trainSubmitScore as
        // the argument.
        init(trainSubmitScore);
    }

    private void init(int trainSubmitScore) {
        try {
            Log.v("aaaa",  task.getDuration() + "");
            // Each field is copied from the parent question; an exception stops the copying there,
            // but the Submit is still built.
            task.setIBookId(questions.getBookId());
            task.setIBookName(questions.getBookName());
            task.setIQuestId(questions.getQuestion().getId());
            //绝对不能是零值
            task.setTaskId(questions.getTaskId());
            task.setTitle(questions.getName());
            task.setLabel(questions.getLabel());
            task.setBookType(questions.getBookType());
            task.setScore((int) score);
            task.setIUploadTime(System.currentTimeMillis());
            task.setSubjects(SubjectEnum.ENGLISH.value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing or non-numeric stored user id leaves the Task's user id at 0.
        String userId = XHSPUtil.get("usid", "0");
        int id = 0;
        try {
            id = Integer.parseInt(userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        task.setUserId(id);
        // The task type is "120" for self practice and "121" for assigned work, the same type the
        // saved sentence records use.
        if (isSelfPractice()) {
            //自主提交任务
            task.setTaskType("120");
        } else {
            //非自主练习
            task.setTaskType("121");
        }

        // A new Submit replaces any earlier one each time this runs.
        submit = new Submit(task, 1);
        submit.setSubmitType(1);
        submit.setUserId((int) UserInfoUtil.getId());

        // The question id is sent on the Submit only when there is no task id, that is, for self
        // practice.
        if (TextUtils.isEmpty(task.getTaskId())) {
            submit.setQid(task.getIQuestId());
        }
        submit.setUserId((int) UserInfoUtil.getId());
        submit.setBookId(questions.getBookId());
        submit.setHomeworkDetailId(homeworkDetailId);
        //setSentence是原始 数据
        submit.setSentence(trainSentenceLists);
        if (homeWorkDetail != null)
            submit.setTitle(homeWorkDetail.getTitle());
        submit.setHomeworkList(null);
        //注意这个是总分 要根据情况设置100还是10分
        submit.setTotalScore(100);
    }

    /**
     * 逐句练平均分是否达到要求
     *
     * @param sentenceList
     * @return
     */
    public boolean isScoreAchieve(List<TrainSentence> sentenceList) {
        // The average is taken from the records of type "121" stored in the database; the
        // sentenceList argument is not read.
        List<TrainSentence> localConventList = this.trainSentenceModel.getTrainSentenceList(this.questions, "121");
        if (TextUtils.isEmpty(questions.getTaskId())) {
            //自主练习不需要上交
            return false;
        }
        int score = 0;
        for (TrainSentence sentence : localConventList) {
            score += sentence.getScore();
        }
        // The average is truncated before comparison: 179 / 3 = 59.67 becomes 59, which is below a
        // mark of 60. A mark of 0 means 60 is used. An empty list gives 0f / 0f, NaN, which casts
        // to 0.
        return (int) ((float) score / (float) localConventList.size()) >= (homeWorkDetail.getTestScore() != 0 ? homeWorkDetail.getTestScore() : 60);
    }
}
