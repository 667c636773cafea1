/*
 * Shows one entry at a time from a list of Excellent records in a full-screen dialog anchored to
 * the bottom, with last/next buttons, an audio player for the entry's recording and a collapsible
 * list of scored answers. The host must pass the list, start index and save folder through
 * setParams before the dialog is shown, and may also pass a MediaManager and a HomeWorkDetail,
 * because onCreate ends by calling check() on the current position. check() loads a cached .amr or
 * .wav file into the player, or switches the play button to download mode, in which a tap
 * downloads, merges and plays the recording. The run Runnable drives playback progress by
 * re-posting itself every 200 ms on XHApplication.mMainHandler, and pause, resume, dismiss,
 * completion and navigation each cancel or restart that chain. Opening details calls showHide,
 * which finds the sub-questions in the local book or over the network and hands them to the row
 * adapter.
 */
package com.xh.alsstu.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.bugly.crashreport.CrashReport;
import com.xh.alsstu.R;
import com.xh.alsstu.main.model.Excellent;
import com.xh.module_base.base.XHApplication;
import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.module_base.http.BaseRequestCallBack;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.EncryptUtil;
import com.xh.module_base.util.JsonUtil;
import com.xh.module_base.util.NumberUtil;
import com.xh.module_base.util.OnClickHelper;
import com.xh.module_base.util.Utils;
import com.xh.module_base.widget.BabushkaText;
import com.xh.module_base.widget.CommonDialogUtils;
import com.xh.module_base.widget.SpaceItemDecoration;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.book.model.impl.QuestionModel;
import com.xh.module_bookshelf.utils.HtmlUtil;
import com.xh.module_bookshelf.utils.MediaManager;
import com.xh.module_bookshelf.utils.ScoreUtil;
import com.xh.module_bookshelf.utils.VToast;
import com.xh.module_seaworld.common.services.MediaWraper;
import com.xh.storageclient.ExamBookManager;
import com.xh.subject.bean.event.DownloadEvent;
import com.xh.subject.model.QuestionFromNetModel;
import com.xh.subject.model.bean.HomeWork;
import com.xh.subject.net.DownloadUtil;
import com.xh.subject.util.AmrCommbinUtil;
import com.xh.subject.util.FileCommbinUtil;
import com.xh.subject.widgit.manager.AnswerManager;
import com.xh.voicengine.entity.MeasureResult;
import com.xh.voicengine.utils.ColorSentenceUtil;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.util.XHLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the MediaManager playback callbacks so that complete() can reset the bar and reload
 * the file when a recording ends. onPause and onResume here are plain methods, not Dialog
 * lifecycle overrides, so they run only when called by the seek-bar listener or by the host.
 */
public class QuestionDetailDialog1 extends Dialog implements View.OnClickListener, MediaManager.IPlayMediaState {

    /**
     * Player used by every playback path in the dialog; it can be injected through
     * setMediaManager, otherwise check() creates one the first time it runs.
     */
    private MediaManager mm;

    private TextView timeNow, timeTotal, name, score, detail, pormpt;//时间,姓名,分数,详情
    private ImageView play;//是否播放
    private ImageView last;//上一个
    private ImageView next;//下一个
    private ImageView close;//关闭
    private SeekBar sb;//播放条
    private RecyclerView list;//作业列表
    /**
     * Index into ts of the entry on screen; last/next change it by one, and check() ignores any
     * value outside 0 to size-1.
     */
    private int position;
    private List<Excellent> ts;
    private String savePath;
    private String path;
    /**
     * Set by onPause and cleared by onResume; while it is true the progress runnable returns at
     * once and does not reschedule itself.
     */
    private boolean stop = false;
    /**
     * Records whether audio was playing when onPause ran, so that onResume restarts only playback
     * it interrupted.
     */
    private boolean isPlay = false;
    /**
     * True when neither the .amr nor the .wav file for the current entry exists under savePath,
     * which turns the play button into a download button.
     */
    private boolean isDown = false;
    /**
     * Keeps the details panel open across last/next, so that check() rebuilds the question list
     * for the new entry.
     */
    private boolean showMore = false;
    private DownloadUtil downUtil;
    private Context context;
    /**
     * Position whose question list showHide last built; -1 means none, and a match lets the detail
     * toggle reshow the list without reloading it.
     */
    private int loadP = -1;
    private QuestionModel qm;
    /**
     * Read by showHide for its job volumes; if it is still null when details are opened, an error
     * dialog is shown.
     */
    HomeWorkDetail homeWorkDetail;
    //小题数据
    List<Questions> sonQuestions = null;

    public QuestionDetailDialog1(@NonNull Context context) {
        super(context, R.style.type_dialog);
        this.context = context;
    }

    public QuestionDetailDialog1(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Must run before show(): onCreate calls check(), which reads ts.size() and builds file paths
     * from savePath.
     */
    public void setParams(int position, List<Excellent> t, String savePath) {
        this.position = position;
        this.ts = t;
        this.savePath = savePath;
    }

    /**
     * Only moves the index; the screen changes on the next check().
     */
    public void setParams(int position) {
        this.position = position;
    }

    /**
     * Returns this so the call can be chained; the manager passed in gets this dialog as its state
     * listener on the next check().
     */
    public QuestionDetailDialog1 setMediaManager(MediaManager mm) {
        this.mm = mm;
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mm != null) {
            try {
                mm.pauseMedia();
                play.setSelected(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            XHApplication.mMainHandler.removeCallbacks(run);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_question_detail1);
        Window window = this.getWindow();
        // Bottom gravity with MATCH_PARENT width and height; the space_view area registered below
        // dismisses the dialog when tapped.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        name = (TextView) findViewById(R.id.name);
        score = (TextView) findViewById(R.id.score);
        close = (ImageView) findViewById(R.id.img_close);
        timeNow = (TextView) findViewById(R.id.time_now);
        sb = (SeekBar) findViewById(R.id.sb);
        timeTotal = (TextView) findViewById(R.id.time_total);
        last = (ImageView) findViewById(R.id.last_iv);
        play = (ImageView) findViewById(R.id.play_audio);
        next = (ImageView) findViewById(R.id.next_iv);
        detail = (TextView) findViewById(R.id.detail);
        pormpt = (TextView) findViewById(R.id.pormpt);
        list = (RecyclerView) findViewById(R.id.list);
        close.setOnClickListener(this);
        last.setOnClickListener(this);
        next.setOnClickListener(this);
        detail.setOnClickListener(this);
        play.setOnClickListener(this);
        findViewById(R.id.space_view).setOnClickListener(this);
        downUtil = DownloadUtil.getInstance();
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {//进度变化
                XHLog.e("thisthis", progress + "  = p ");
                // Only a drag by the user to 99 or more stops and resets the player.
                if (fromUser && progress >= 99) {
                    XHApplication.mMainHandler.removeCallbacks(run);
                    mm.stopMedia();
                    mm.reset();
                }
                // The bar returns to 0 after check(), complete() and a finished download, so the
                // play button falls back to its not-playing state.
                if (progress == 0) {
                    play.setSelected(false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {//开始滑动
                // Going through onPause sets isPlay, so the onResume call when the drag ends
                // restarts audio only if it had been playing.
                if (mm != null && mm.isPlaying()) {
                    QuestionDetailDialog1.this.onPause();
                } else {
                    isPlay = false;
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {//停止滑动
                int progress = seekBar.getProgress();
                if (mm != null) {
                    // Maps the 0–100 bar to milliseconds: with a 60000 ms duration and progress
                    // 25, the player seeks to 15000.
                    int i = mm.getDuration() * progress / 100;
                    mm.seekTo(i);
                }
                // Also resumes MediaWraper if it was paused, since onResume handles both players.
                onResume();
            }
        });
        // The bar always works in percent, which matches the seek formula above and the progress
        // formula in run.
        sb.setMax(100);
        sb.setProgress(0);
        initWorkRecycle();
        check();
    }

    //初始化作业RecycleView
    protected void initWorkRecycle() {
        // Vertical list with zero item spacing; change animations are turned off so that rebinding
        // a row does not cross-fade it.
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(OrientationHelper.VERTICAL);
        list.addItemDecoration(new SpaceItemDecoration(0));
        ((SimpleItemAnimator) list.getItemAnimator()).setSupportsChangeAnimations(false);
        list.setLayoutManager(manager);
    }

    @Override
    public void onClick(View v) {
        // OnClickHelper.isFastDoubleClick with a 2000 ms window decides whether to drop this
        // click, which also throttles last/next and play.
        if (OnClickHelper.isFastDoubleClick(2 * 1000)) return;
        if (v == null) return;
        switch (v.getId()) {
            case R.id.last_iv:
                // check() disables this button at index 0 and returns without changes on an
                // out-of-range index, so position is not clamped here.
                position--;
                next.setEnabled(true);
                isPlay = false;
                play.setSelected(false);
                // Stopping before check() means the new entry's file is loaded into a player that
                // is not still running the old recording.
                mm.stopMedia();
                check();
                break;
            case R.id.detail:
                AppUtils.hideProgress();
                // The selected state of the detail view is the toggle: when it is selected the
                // panel is open and this click closes it.
                if (v.isSelected()) {
                    detail.setText("查看详情");
                    v.setSelected(false);
                    pormpt.setVisibility(View.GONE);
                    list.setVisibility(View.GONE);
                    showMore = false;
                    AppUtils.hideProgress();
                    return;
                }
                AppUtils.showProgress();
                detail.setText("收起详情");
                v.setSelected(true);
                showMore = true;
                pormpt.setVisibility(View.VISIBLE);
                List<HomeWork> homework = ts.get(position).getHomework();
                // With no homework the prompt stays visible but no list is built.
                if (homework == null || homework.size() == 0) {
                    AppUtils.hideProgress();
                    return;
                }
                // Reuses the adapter already built for this position instead of loading the
                // questions again.
                if (position == loadP) {
                    AppUtils.hideProgress();
                    list.setVisibility(View.VISIBLE);
                    return;
                }
                showHide();
                break;
            case R.id.next_iv:
                position++;
                last.setEnabled(true);
                isPlay = false;
                play.setSelected(false);
                mm.stopMedia();
                check();
                break;
            case R.id.play_audio:
                // Download mode is active because check() found no cached file for this entry.
                if (isDown) {
                    final List<String> audioUrl = new ArrayList<>();
                    Map<Integer, String> names = new HashMap<>();
                    final Excellent excellent = ts.get(position);
                    if (excellent.getHomework() == null || excellent.getHomework().size() == 0) {
                        CommonDialogUtils.showConfirmDialog(XHApplication.getXHApplication().getString(R.string.question_was_exception), "上报",
                                true, false);
                        return;
                    }
                    try {
                        // Collects each homework's audio URL and keys its file name by the
                        // homework index; the name keeps its leading slash, so a/b/rec1.wav gives
                        // /rec1.wav, ready to append to the download folder.
                        for (HomeWork work : excellent.getHomework()) {
                            if (work.getAudioFile() != null) {
                                audioUrl.add(work.getAudioFile());
                                names.put(work.getIndex(), work.getAudioFile().substring(work.getAudioFile().lastIndexOf("/")));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (audioUrl.size() == 0) {
                        VToast.showShort(context.getString(R.string.audio_not_exits));
                        return;
                    }
                    AppUtils.showProgress(context.getString(R.string.download_now_wait));
                    // Downloads into a folder named after the user id under savePath; the merged
                    // recording is then expected at savePath/userId.amr or .wav, which is where
                    // check() looks next time.
                    downUtil.downUrls(audioUrl, savePath + "/" + excellent.getUserId(), new XHRequestCallBack.XHDownloadCallBack() {
                        @Override
                        public void success(String path) {
                            // Names are looked up by index 0 to size-1, so this relies on homework
                            // indexes starting at 0 and following the order of audioUrl; a missing
                            // index adds a path ending in null.
                            String name = names.get(0) != null ? names.get(0) : audioUrl.get(0);
                            List<String> amrPaht = new ArrayList<>();
                            int size = audioUrl.size();
                            for (int i = 0; i < size; i++) {
                                try {
                                    amrPaht.add(path + names.get(i));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The extension of the first name chooses the merge: .wav parts go to
                            // FileCommbinUtil, any other extension to AmrCommbinUtil.
                            if (name.endsWith(".wav")) {
                                FileCommbinUtil.combin(amrPaht);
                                AppUtils.hideProgress();
                                isDown = false;
                                play.setImageResource(R.drawable.dialog_play);
                                // Points the dialog at the merged file beside the download folder,
                                // so play, complete() and later check() calls use it.
                                QuestionDetailDialog1.this.path = savePath + "/" + excellent.getUserId() + ".wav";
                                mm.setPath(context, QuestionDetailDialog1.this.path, true);
                                sb.setProgress(0);
                                // Whole seconds split into minutes and seconds, so a duration of
                                // 125 s shows as 02:05.
                                int duration1 = mm.getDuration() / 1000;
                                timeTotal.setText(String.format("%02d:%02d", duration1 / 60, duration1 % 60));
                                mm.restartMedia();
                                play.setSelected(true);
                                // Starts the 200 ms progress chain, because playback has begun.
                                XHApplication.mMainHandler.postDelayed(run, 200);
                                EventBus.getDefault().post(new DownloadEvent());
                            } else {
                                AmrCommbinUtil.amrCatch(amrPaht);
                                AppUtils.hideProgress();
                                isDown = false;
                                play.setImageResource(R.drawable.dialog_play);
                                QuestionDetailDialog1.this.path = savePath + "/" + excellent.getUserId() + ".amr";
                                mm.setPath(context, QuestionDetailDialog1.this.path, true);
                                sb.setProgress(0);
                                int duration1 = mm.getDuration() / 1000;
                                timeTotal.setText(String.format("%02d:%02d", duration1 / 60, duration1 % 60));
                                mm.restartMedia();
                                play.setSelected(true);
                                XHApplication.mMainHandler.postDelayed(run, 200);
                                EventBus.getDefault().post(new DownloadEvent());
                            }
                        }

                        @Override
                        public void failed(int code, String msg) {
                            // Reports the URL list, code and message to Bugly as a caught
                            // exception, then shows the code and message; isDown stays true, so
                            // the next tap tries the download again.
                            AppUtils.hideProgress();
                            try {
                                CrashReport.postCatchedException(new Exception(JsonUtil.toJson(audioUrl) + "----" + code + "---" + msg));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            VToast.showShort(code + "---" + msg);
                        }

                        @Override
                        public void onProgress(int i, double v, double v2, String url) {
                            super.onProgress(i, v, v2, url);
                        }
                    });
                } else {
                    // Normal mode: the button pauses when playing and otherwise resumes, and it
                    // cancels or starts the progress chain to match.
                    if (mm.isPlaying()) {
                        mm.pauseMedia();
                        play.setSelected(false);
                        try {
                            XHApplication.mMainHandler.removeCallbacks(run);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A zero duration is taken to mean nothing is loaded, so the current path
                        // is loaded again before restarting.
                        if (mm.getDuration() == 0) {
                            mm.initMedia(path, context);
                        }
                        mm.restartMedia();
                        play.setSelected(true);
                        XHApplication.mMainHandler.postDelayed(run, 200);
                    }
                }
                break;
            case R.id.img_close:
                this.dismiss();
                break;
            case R.id.space_view:
                this.dismiss();
                break;
            default:
                break;
        }
    }

    //音频播放进度
    private Runnable run = new Runnable() {
        @Override
        public void run() {
            // Posted on the main handler and re-posted every 200 ms until stop is set; the cast
            // requires the dialog to be built with an Activity context, or it throws
            // ClassCastException.
            if (stop) return;
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Whole seconds for the time label; the bar below uses the raw milliseconds.
                    int currentPosition = mm.getCurrentPosition() / 1000;
                    int duration1 = mm.getDuration() / 1000;
                    Log.v("aaaa", currentPosition + "-----" + duration1);
                    String formatLong2 = String.format("%02d:%02d", currentPosition / 60, currentPosition % 60);
                    timeNow.setText(formatLong2);
                    try {
                        if (mm.getDuration() == 0) {
                            // With a zero duration the bar is set to 0, which avoids dividing by
                            // zero.
                            sb.setProgress(mm.getDuration());
                        } else {
                            // Percent of the duration: 30000 ms played of 60000 ms gives 50.
                            sb.setProgress(mm.getCurrentPosition() * 100 / mm.getDuration());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The next tick is posted first and removed again when both current position
                    // and duration read 0 seconds, which ends the chain for an empty player.
                    XHApplication.mMainHandler.postDelayed(run, 200);
                    if (currentPosition == 0 && duration1 == 0) {
                        XHApplication.mMainHandler.removeCallbacks(run);
                    }
                }
            });
        }
    };

    /**
     * Loads the entry at position: resets the time and bar, disables last/next at the ends, stops
     * playback, loads a cached recording or enters download mode, then fills name and score and
     * rebuilds or hides the detail list.
     */
    private void check() {
        // An out-of-range index leaves the previous entry's views unchanged.
        if (position < 0 || position >= ts.size()) return;
        try {
            timeNow.setText("00:00");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only disables; onClick re-enables each button when moving the other way.
        if (position == 0) {
            last.setEnabled(false);
        }
        if (position == ts.size() - 1) {
            next.setEnabled(false);
        }
        if (mm == null) {
            mm = new MediaManager();
        }
        // The listener is set on every call, including on an injected manager, so complete()
        // always reaches this dialog.
        mm.setPlayMediaState(QuestionDetailDialog1.this);
        if (mm.isPlaying()) {
            mm.stopMedia();
            play.setSelected(false);
        }
        try {
            XHApplication.mMainHandler.removeCallbacks(run);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sb.setProgress(0);
        Excellent excellent = ts.get(position);
        // The .amr file is checked first, so if both files exist the .amr one is played.
        File file = new File(savePath + "/" + excellent.getUserId() + ".amr");
        File file1 = new File(savePath + "/" + excellent.getUserId() + ".wav");
        if (file.exists()) {
            play.setEnabled(true);
            path = savePath + "/" + excellent.getUserId() + ".amr";
            mm.initMedia(path, context);
            // Duration in whole seconds, for example 65 s shows as 01:05.
            int duration = mm.getDuration() / 1000;
            timeTotal.setText(String.format("%02d:%02d", duration / 60, duration % 60));
            play.setImageResource(R.drawable.dialog_play);
            isDown = false;
        } else if (file1.exists()) {
            play.setEnabled(true);
            path = savePath + "/" + excellent.getUserId() + ".wav";
            mm.initMedia(path, context);
            int duration = mm.getDuration() / 1000;
            timeTotal.setText(String.format("%02d:%02d", duration / 60, duration % 60));
            play.setImageResource(R.drawable.dialog_play);
            isDown = false;
        } else {
            play.setImageResource(R.drawable.dialog_down);
            timeTotal.setText("00:00");
            timeNow.setText("00:00");
            isDown = true;
        }
        name.setText(excellent.getUserName());
        // A score of 0 leaves the score field empty instead of showing 0分.
        if (0 == excellent.getScore()) {
            score.setText("");
        } else {
            // Any .0 is cut from the NumberUtil.div text, so 85.0 shows as 85分.
            String format = "" + NumberUtil.div(excellent.getScore(), 1, 1);
            if (format.contains(".0")) format = format.replace(".0", "");
            score.setText(format + "分");
        }
        List<HomeWork> homework = excellent.getHomework();
        if (homework != null && homework.size() != 0) {
            // With details already open, the list for the new entry is built at once; otherwise it
            // stays hidden until the next toggle.
            if (showMore) {
                showHide();
            } else {
                list.setVisibility(View.GONE);
            }
            return;
        }
        list.setVisibility(View.GONE);
    }

    //查询小题
    public Questions getSmQuestions(String questionId) {
        // Linear search by question id that returns null when nothing matches; sonQuestions must
        // be non-null here, and only showHide assigns it.
        for (Questions sq : sonQuestions) {
            if (sq.getQuestion().getId().equals(questionId))
                return sq;
        }
        return null;
    }


    //展示隐藏作业
    @SuppressWarnings("unchecked")
    private void showHide() {
        // Recorded first, so a later toggle on this position only reshows the list and does not
        // call showHide again.
        loadP = position;
        list.setVisibility(View.VISIBLE);
        final Excellent excellent = ts.get(position);
        final List<HomeWork> homeWorks = excellent.getHomework();
        list.setVisibility(View.VISIBLE);
        // Created once with the book id of the entry open at the time, then reused for every later
        // entry.
        if (qm == null)
            qm = new QuestionModel(excellent.getBookId(), "");
        Questions questions = null;
        // Without homework details there are no question ids, so an error dialog names the first
        // homework's catalog id.
        if (homeWorkDetail == null) {
            AppUtils.hideProgress();
            CommonDialogUtils.showConfirmDialog("作业信息异常\n题目id:" + homeWorks.get(0).getCatalogId(), "确定", true, false);
            return;
        }
        // Needs a first job volume with at least one question id; otherwise a toast is shown and
        // nothing is built.
        if (Utils.isListEmpty(homeWorkDetail.getJobVolume()) || Utils.isListEmpty(homeWorkDetail.getJobVolume().get(0).getQuestionId())) {
            VToast.showShort("questionId为空");
            AppUtils.hideProgress();
            return;
        }
        //只取第一个作业卷
        HomeWorkDetail.JobVolume jobVolume = homeWorkDetail.getJobVolume().get(0);
        // Looks for the first question id of that volume among the book's local questions; if
        // several share the id, the last match is used.
        List<Questions> questionsWihtoutSons = qm.getQuestionsWihtoutSons(jobVolume.getCatalogId(), "");
        if (!Utils.isListEmpty(questionsWihtoutSons)) {
            for (Questions qs : questionsWihtoutSons) {
                if (qs.getQuestion().getId().equals(jobVolume.getQuestionId().get(0))) {
                    questions = qs;
                }
            }
        }
        // The network is used only when the question is not local and no sub-questions are kept; a
        // non-empty list from an earlier entry is used as it is. The ids are copied so that
        // removing the first does not change homeWorkDetail.
        if (questions == null && Utils.isListEmpty(sonQuestions)) {
            List<String> questionId = homeWorkDetail.getJobVolume().get(0).getQuestionId();
            //从网络获取小题
            final Questions bigQuestions = QuestionFromNetModel.getInstance().createBigQuestion(homeWorkDetail);
            ArrayList<String> ids = new ArrayList<>();
            ids.addAll(questionId);
            ids.remove(0);
            // The request is asynchronous: the adapter is set in success, while the progress
            // indicator is hidden right after the call.
            QuestionFromNetModel.getInstance().getQuestionFromNetById(bigQuestions, ids, new BaseRequestCallBack<List<Questions>>() {
                @Override
                public void success(List<Questions> data) {
                    bigQuestions.setSons(data);
                    sonQuestions = bigQuestions.getSons();
                    setRvListAdapter(excellent, homeWorks);
                    AppUtils.hideProgress();
                }
            });
            AppUtils.hideProgress();
            return;
        }
        // For a local question, its sub-questions are loaded through QuestionModel when it has
        // none, and they become the list getSmQuestions searches.
        if (questions != null) {
            if (Utils.isListEmpty(questions.getSons())) qm.setSons(questions);
            sonQuestions = questions.getSons();
        }
        AppUtils.hideProgress();
        setRvListAdapter(excellent, homeWorks);
    }

    //设置列表适配器
    private void setRvListAdapter(final Excellent excellent, List<HomeWork> homeWorks) {
        //作业列表适配器
        list.setAdapter(new BaseQuickAdapter<HomeWork, BaseViewHolder>(R.layout.item_question_detail, homeWorks) {
            // Binds one homework row: finds its question by id, shows the stem unless it equals
            // the standard answer, scores the user's text and chooses a badge.
            @Override
            protected void convert(BaseViewHolder helper, HomeWork homeWork) {
                if (qm == null) qm = new QuestionModel(excellent.getBookId(), "");
                Questions questions = getSmQuestions(homeWork.getQuestionId());
                // A question that cannot be found opens a dialog each time its row is bound, and
                // the row keeps whatever it showed before.
                if (questions == null) {
                    CommonDialogUtils.showConfirmDialog("题目有纠正，无法查看\n题目id:" + homeWork.getCatalogId(), "确定", true, false);
                    return;
                }
                String questionContent = HtmlUtil.splitAndFilterString(HtmlUtil.dropBit(questions.getQuestion().getStemContent()));
                String standAnswer = AnswerManager.getInstance().getAnswerString(1, questions);
                TextView questionContentText = helper.getView(R.id.question_content_tv);
                questionContentText.setText(questionContent);
                questionContentText.setVisibility(questionContent.equals(standAnswer) ? View.GONE : View.VISIBLE);
                BabushkaText answerTextView = helper.getView(R.id.title);
                String rightString = ExamBookManager.decrypt(standAnswer);
                // A userQuestions value of 1302 or 2002 selects scoring type 2; every other value
                // selects type 1.
                int type = (1302 == homeWork.getUserQuestions() || 2002 == homeWork.getUserQuestions()) ? 2 : 1;
                String textContent = homeWork.getTextContent();
                int score = 0;
                // Base64 text is decoded and scored by ScoreUtil against the standard answer, and
                // ScoreUtil also fills the answer view; any other text is parsed as MeasureResult
                // JSON.
                if (EncryptUtil.isBase64(textContent)) {
                    score = ScoreUtil.getScore(answerTextView, new String(Base64.decode(textContent, Base64.DEFAULT)), standAnswer, type);
                } else {
                    MeasureResult measureResult = JsonUtil.fromJson(textContent, MeasureResult.class);
                    // A missing score in the result leaves the row at 0.
                    if (measureResult.getScore() != null) {
                        score = measureResult.getScore();
                    }
                    List<MeasureResult.MeasureWord> details = measureResult.getDetails();

                    // Word details show the sentence colored word by word; without them the
                    // decrypted standard answer is shown as plain text.
                    if (null != details) {
                        answerTextView.setText(ColorSentenceUtil.toColorful("", details));
                    } else {
                        answerTextView.setText(rightString);
                    }
                }
                TextView tv = helper.getView(R.id.score);
                tv.setText(String.valueOf(score));
                // Badge bands: 90 and up perfect, 80–89 great, 60–79 good, anything lower bad, so
                // 85 gets ic_great.
                if (score >= 90) {
                    tv.setBackgroundResource(R.drawable.ic_perfect);
                } else if (score >= 80) {
                    tv.setBackgroundResource(R.drawable.ic_great);
                } else if (score >= 60) {
                    tv.setBackgroundResource(R.drawable.ic_good);
                } else {
                    tv.setBackgroundResource(R.drawable.ic_bad);
                }
            }
        });
    }

    /**
     * Pauses this player, records that in isPlay, and sets stop so a pending progress tick ends;
     * it also pauses MediaWraper's separate playback.
     */
    public void onPause() {
        if (mm.isPlaying()) {
            isPlay = true;
            mm.pauseMedia();
            try {
                XHApplication.mMainHandler.removeCallbacks(run);
            } catch (Exception e) {
                e.printStackTrace();
            }
            stop = true;
        } else {
            isPlay = false;
        }
        if (MediaWraper.isPlaying()) {
            MediaWraper.pause();
        }
    }

    /**
     * Restarts only playback that onPause interrupted, and clears stop in that case alone; a
     * paused MediaWraper is resumed either way.
     */
    public void onResume() {
        if (isPlay) {
            mm.restartMedia();
            XHApplication.mMainHandler.postDelayed(run, 200);
            stop = false;
        }
        if (MediaWraper.isPause()) {
            MediaWraper.resumePlay();
        }
    }

    @Override
    public void error(String msg) {
    }

    @Override
    public void prepared() {
    }

    @Override
    public void complete() {
        if (mm != null) {
            mm.stopMedia();
            if (path != null) {
                mm.setPath(context, path, true);
            }
            play.setSelected(false);
            sb.setProgress(0);
            timeNow.setText("00:00");
        }
        try {
            XHApplication.mMainHandler.removeCallbacks(run);
        } catch (Exception e) {
            e.printStackTrace();
        }
        XHLog.e("sssssssss", "优展音频播放完成");
        isPlay = false;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Supplies the job volumes that showHide uses to find question ids; call it before the user
     * opens details.
     */
    public void setHomeWorkDetail(HomeWorkDetail homeWorkDetail) {
        this.homeWorkDetail = homeWorkDetail;
    }
}
