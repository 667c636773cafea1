/*
 * Shows a bottom dialog that steps through a list of Excellent entries one at a time, showing each
 * entry's user name and score, playing its recorded answer audio and optionally listing its
 * per-question homework results. The data comes in before the dialog is shown, through setParams,
 * setMediaManager and setHomeWorkDetail. onCreate binds the views and calls check, which loads the
 * entry at position: it prepares a local .amr or .wav file, or switches the play button into
 * download mode. Pressing play in download mode fetches every segment into a per-user folder,
 * joins the segments into one file and starts playback; otherwise play toggles pause and resume.
 * While audio plays, the run Runnable reposts itself every 200 ms on the main handler to refresh
 * the clock and seek bar, and check, complete and dismiss remove it.
 */
package com.xh.module.task.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.module.task.R;
import com.xh.module.task.common.bean.Excellent;
import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.module_base.bean.JobVolume;
import com.xh.module_base.http.BaseRequestCallBack;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CollectionUtil;
import com.xh.module_base.util.NumberUtil;
import com.xh.module_base.util.OnClickHelper;
import com.xh.module_base.util.ReportErrorUtil;
import com.xh.module_base.widget.CommonDialogUtils;
import com.xh.module_base.widget.SpaceItemDecoration;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.book.model.impl.QuestionModel;
import com.xh.module_bookshelf.utils.MediaManager;
import com.xh.module_bookshelf.utils.VToast;
import com.xh.module_bookshelf.widget.QuestionOralTextView;
import com.xh.module_seaworld.common.services.MediaWraper;
import com.xh.subject.bean.event.DownloadEvent;
import com.xh.subject.model.QuestionFromNetModel;
import com.xh.subject.net.bean.Work;
import com.xh.subject.net.DownloadUtil;
import com.xh.subject.util.AmrCommbinUtil;
import com.xh.subject.util.FileCommbinUtil;
import com.xh.subject.widget.ScoreTextView;
import com.xh.tingsd.commoncore.help.JsonHelper;
import com.xh.voicengine.entity.MeasureResult;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class QuestionDetailDialog1 extends Dialog implements View.OnClickListener, MediaManager.IPlayMediaState {

    private TextView name;
    private TextView score;
    private ImageView close;
    private TextView timeNow;
    private SeekBar sb;
    private TextView timeTotal;
    private ImageView last;
    private ImageView play;
    private ImageView next;
    private TextView detail;
    private TextView pormpt;
    private RecyclerView list;

    private Context context;
    /**
     * Index into ts of the entry on screen; the previous and next buttons move it by one, and
     * check ignores any value outside 0..ts.size()-1.
     */
    private int position;
    /**
     * Entries to page through; check reads ts.size() on its first line, so the three-argument
     * setParams must run before onCreate.
     */
    private List<Excellent> ts;
    /**
     * Base folder: segments for a user download into savePath/userId, and the joined file is read
     * back as savePath/userId.amr or savePath/userId.wav.
     */
    private String savePath;
    /**
     * File prepared for the current entry; complete reloads it so the next play starts over, and
     * play re-initialises from it when the duration reads 0.
     */
    private String path;
    /**
     * Player shared by every entry; check creates one when none was supplied and registers this
     * dialog for its callbacks.
     */
    private MediaManager mm;
    /**
     * When true, the refresh Runnable returns without redrawing or reposting, which ends the 200
     * ms loop.
     */
    private boolean stop = false;
    /**
     * Records whether onPause actually paused playback, so onResume only restarts audio it stopped
     * itself.
     */
    private boolean isPlay = false;
    private DownloadUtil downUtil;
    /**
     * True when neither joined file exists for the current entry; the play button then downloads
     * instead of playing.
     */
    private boolean isDown = false;
    /**
     * Whether the detail list is expanded; check uses it to rebuild the list for each newly shown
     * entry.
     */
    private boolean showMore = false;
    /**
     * Position whose list adapter showHide last built; -1 means none yet, and expanding that same
     * entry again only makes the list visible.
     */
    private int loadP = -1;
    /**
     * Created lazily from the book id of the first entry that needs it, then reused for every
     * later entry.
     */
    private QuestionModel qm;
    private RelativeLayout rlTipInfo;

    /**
     * The refresh Runnable casts context to Activity to reach runOnUiThread, so an Activity must
     * be passed here.
     */
    public QuestionDetailDialog1(Context context) {
        super(context, R.style.type_dialog);
        this.context = context;
    }

    public QuestionDetailDialog1(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Must be called before show(), because onCreate runs check, which reads ts and savePath.
     */
    public void setParams(int position, List<Excellent> ts, String savePath) {
        this.position = position;
        this.ts = ts;
        this.savePath = savePath;
    }

    /**
     * Changes only the index; the new entry appears at the next check, which this method does not
     * trigger.
     */
    public void setParams(int position) {
        this.position = position;
    }
    /**
     * Returns this for chaining; when never called, check supplies its own MediaManager.
     */
    public QuestionDetailDialog1 setMediaManager(MediaManager mm) {
        this.mm = mm;
        return this;
    }

    /**
     * Pauses the player and clears the play icon, then cancels any pending refresh; each step is
     * guarded on its own, so an exception in the first still lets the second run.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        try {
            if (mm!=null){
                mm.pauseMedia();
                play.setSelected(false);
                LogUtils.e("hehe:play.setSelected(false)");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            XhBaseApplication.mMainHandler.removeCallbacks(run);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the window from the bottom, binds the views and listeners, sets the seek bar to a
     * 0..100 percent scale, prepares the list and then loads the first entry through check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_question_detail1);
        Window dialogWindow = this.getWindow();
        if(dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;// 宽度
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;// 高度
            dialogWindow.setAttributes(lp);
        }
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
        rlTipInfo = findViewById(R.id.rl_tip_info);
        // The report button stays hidden, but its listener is kept; it reports the first question
        // id of the first job volume.
        View reportImageView = findViewById(R.id.iv_report_error);
        if(reportImageView != null){
            reportImageView.setVisibility(View.INVISIBLE);
            reportImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReportErrorUtil.showDialog(getParentQuestionId());
                }
            });
        }
        close.setOnClickListener(this);
        last.setOnClickListener(this);
        next.setOnClickListener(this);
        detail.setOnClickListener(this);
        play.setOnClickListener(this);
        // A tap on the empty area around the content closes the dialog, the same as the close
        // icon.
        findViewById(R.id.space_view).setOnClickListener(this);
        downUtil = DownloadUtil.getInstance();
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                XHLog.e("thisthis",progress+"  = p " );
                // At 99 percent or more, whether the refresh loop or a drag set it, the loop stops
                // and the player is stopped and reset; this needs mm to be non-null.
                if (progress>=99){
                    XhBaseApplication.mMainHandler.removeCallbacks(run);
                    mm.stopMedia();
                    mm.reset();
                }
                // Progress 0, as set by check and complete, puts the play button back in its idle
                // look.
                if (progress==0){
                    play.setSelected(false);
                    LogUtils.e("hehe:play.setSelected(false)");
                }
            }

            // Pauses during a drag; onPause sets isPlay only if audio was playing, so the resume
            // after the drag restarts only in that case.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mm!=null && mm.isPlaying()){
                    onPause();
                }else {
                    isPlay = false;
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                if (mm!=null){
                    // Converts the percent into milliseconds; for example, a duration of 90000 ms
                    // with progress 40 seeks to 90000 * 40 / 100 = 36000 ms.
                    int msec = mm.getDuration() * progress / 100;
                    mm.seekTo(msec);
                }
                // Restarts only when isPlay was set, so dragging while paused leaves the player
                // paused.
                onResume();
            }
        });
        sb.setMax(100);
        sb.setProgress(0);
        // The layout manager must exist before check, because check may call showHide, which sets
        // the adapter.
        initWorkRecycle();
        check();
    }

    /**
     * Walks homeWorkDetail to the first id of the first job volume; it returns "" when the detail,
     * the volume list, the volume or its id list is missing or empty.
     */
    private String getParentQuestionId(){
        String parentQuestionId = "";
        if (homeWorkDetail != null){
            List<JobVolume> jobVolume = homeWorkDetail.getJobVolume();
            if (jobVolume != null && !jobVolume.isEmpty()){
                JobVolume volume = jobVolume.get(0);
                if (volume != null){
                    List<String> questionId = volume.getQuestionId();
                    if (questionId != null && !questionId.isEmpty()){
                        parentQuestionId = questionId.get(0);
                    }
                }
            }
        }
        return parentQuestionId;
    }

    /**
     * Vertical list with zero item spacing; change animations are switched off so a rebound row
     * does not cross-fade.
     */
    protected void initWorkRecycle() {
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(RecyclerView.VERTICAL);
        list.addItemDecoration(new SpaceItemDecoration(0));
        ((SimpleItemAnimator) list.getItemAnimator()).setSupportsChangeAnimations(false);
        list.setLayoutManager(manager);
    }

    @Override
    public void onClick(View v) {
        // Drops the click when OnClickHelper reports a repeat within 2000 ms, which also limits
        // how fast entries can be paged or play toggled.
        if (OnClickHelper.isFastDoubleClick(2000)) return;
        if (v == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.img_close) {//关闭
            dismiss();
        } else if (id == R.id.space_view) {
            dismiss();
        } else if (id == R.id.last_iv) {//上一个
            // Stepping back always leaves a later entry, so next is re-enabled; check disables
            // last when position reaches 0. Playback stops before check loads the new entry.
            position--;
            next.setEnabled(true);
            isPlay = false;
            play.setSelected(false);
            mm.stopMedia();
            check();
        } else if (id == R.id.next_iv) {//下一个
            // Mirror of the previous-button case: last is re-enabled here, and check disables next
            // at the final index.
            position++;
            last.setEnabled(true);
            isPlay = false;
            play.setSelected(false);
            mm.stopMedia();
            check();
        } else if (id == R.id.detail) {//展示更多
            // Collapsing hides the tip and the list. Expanding shows the tip and, when the entry
            // has homework, either reveals the list already built for this position or rebuilds it
            // through showHide.
            AppUtils.hideProgress();
            if (v.isSelected()) {
                detail.setText("查看详情");
                v.setSelected(false);
                rlTipInfo.setVisibility(View.GONE);
                list.setVisibility(View.GONE);
                showMore = false;
                AppUtils.hideProgress();
            } else {
                AppUtils.showProgress();
                detail.setText("收起详情");
                v.setSelected(true);
                showMore = true;
                rlTipInfo.setVisibility(View.VISIBLE);
                // An entry without homework leaves the list as it was and only hides the progress
                // indicator.
                List<Work> homework = ts.get(position).getHomework();
                if (homework == null || homework.size() == 0) {
                    AppUtils.hideProgress();
                    return;
                }
                if (position == loadP) {
                    AppUtils.hideProgress();
                    list.setVisibility(View.VISIBLE);
                } else {
                    showHide();
                }
            }
        } else if (id == R.id.play_audio) {//播放器
            // Download mode: gathers every non-null audio URL of the entry, downloads the files
            // into one folder, joins them and starts playback.
            if (isDown) {
                List<String> urls = new ArrayList<>();
                final Map<Integer, String> map = new HashMap<>();
                final Excellent excellent = ts.get(position);
                if (excellent.getHomework() == null || excellent.getHomework().size() == 0) {
                    CommonDialogUtils.showConfirmDialog(XhBaseApplication.getXhBaseApplication().getString(com.xh.module_bookshelf.R.string.question_was_exception), "上报", true, false);
                    return;
                }
                try {
                    for (int i = 0; i < excellent.getHomework().size(); i++) {
                        Work homeWork = excellent.getHomework().get(i);
                        if (homeWork.getAudioFile() != null) {
                            urls.add(homeWork.getAudioFile());
                            // The key is the position in urls, not the homework index, and the
                            // value keeps the leading slash: "…/seg/3.wav" gives "/3.wav", so
                            // success() can append it directly to the download folder.
                            map.put(urls.size() - 1, homeWork.getAudioFile().substring(homeWork.getAudioFile().lastIndexOf("/")));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With no audio URL at all there is nothing to download, so a toast is shown and
                // isDown stays true.
                if (urls.size() == 0) {
                    VToast.showShort(context.getString(R.string.audio_not_exits));
                    return;
                }
                AppUtils.showProgress(context.getString(R.string.download_now_wait));
                // Segments land in savePath/userId, and success receives that folder as path.
                downUtil.downUrls(urls, savePath + "/" + excellent.getUserId(), new XHRequestCallBack.XHDownloadCallBack() {
                    @Override
                    public void success(String path) {
                        // The first segment's name decides the format: segments ending in .wav are
                        // joined by FileCommbinUtil, any other name by AmrCommbinUtil.
                        String firstSegmentName = map.get(0);
                        List<String> ps = new ArrayList<>();
                        int urlCount = urls.size();
                        // Rebuilds local file paths in URL order; for example, path "/a/u7" plus
                        // "/3.wav" gives "/a/u7/3.wav".
                        for (int i = 0; i < urlCount; i++) {
                            try {
                                ps.add(path + map.get(i));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (firstSegmentName.endsWith(".wav")) {
                            FileCommbinUtil.combin(ps);
                            AppUtils.hideProgress();
                            isDown = false;
                            play.setImageResource(R.drawable.dialog_play);
                            // Reads the joined file from savePath/userId.wav, the same name check
                            // looks for, so a later visit to this entry skips the download.
                            QuestionDetailDialog1.this.path = savePath + "/" + excellent.getUserId() + ".wav";
                            mm.setPath(context, QuestionDetailDialog1.this.path, true);
                            sb.setProgress(0);
                            // Whole seconds formatted as mm:ss; for example, 125000 ms gives t =
                            // 125 and shows "02:05".
                            int t = mm.getDuration() / 1000;
                            timeTotal.setText(String.format("%02d:%02d", t / 60, t % 60));
                            mm.restartMedia();
                            play.setSelected(true);
                            LogUtils.e("hehe:play.setSelected(true)");
                            // Starts the refresh loop after 200 ms and posts a DownloadEvent on
                            // the default EventBus for any subscriber.
                            XhBaseApplication.mMainHandler.postDelayed(run, 200);
                            EventBus.getDefault().post(new DownloadEvent());
                        } else {
                            AmrCommbinUtil.amrCatch(ps);
                            AppUtils.hideProgress();
                            isDown = false;
                            play.setImageResource(R.drawable.dialog_play);
                            // Same steps as the .wav branch, but the joined file is read as
                            // savePath/userId.amr.
                            QuestionDetailDialog1.this.path = savePath + "/" + excellent.getUserId() + ".amr";
                            mm.setPath(context, QuestionDetailDialog1.this.path, true);
                            sb.setProgress(0);
                            int t = mm.getDuration() / 1000;
                            timeTotal.setText(String.format("%02d:%02d", t / 60, t % 60));
                            mm.restartMedia();
                            play.setSelected(true);
                            LogUtils.e("hehe:play.setSelected(true)");
                            XhBaseApplication.mMainHandler.postDelayed(run, 200);
                            EventBus.getDefault().post(new DownloadEvent());
                        }
                    }

                    @Override
                    public void failed(int what, String result) {
                        AppUtils.hideProgress();
                        VToast.showShort(what + "---" + result);
                    }

                    @Override
                    public void onProgress(int progress, double downLength, double allLength, String speed) {
                        super.onProgress(progress, downLength, allLength, speed);
                    }
                });
            } else {
                // Toggle mode: pausing sets stop so the refresh loop ends, and resuming clears it
                // and posts the loop again.
                if (mm.isPlaying()) {
                    mm.pauseMedia();
                    play.setSelected(false);
                    LogUtils.e("hehe:play.setSelected(false)");
                    stop = true;
                    try {
                        XhBaseApplication.mMainHandler.removeCallbacks(run);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A duration of 0 is taken to mean nothing is loaded, so the player is
                    // initialised from path before it restarts.
                    if (mm.getDuration() == 0) {
                        mm.initMedia(path, context);
                    }
                    mm.restartMedia();
                    play.setSelected(true);
                    stop = false;
                    LogUtils.e("hehe:play.setSelected(true)");
                    XhBaseApplication.mMainHandler.postDelayed(run, 200);
                }
            }
        }
    }

    /**
     * Loads the entry at position: it disables the buttons at the ends, stops current playback and
     * the refresh loop, prepares the audio file or enters download mode, fills in the name and
     * score, then rebuilds or hides the detail list.
     */
    private void check() {
        if (position < 0 || position >= ts.size()) return;
        try {
            timeNow.setText("00:00");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The end buttons are only disabled here; the opposite arrow's click handler re-enables
        // them.
        if (position == 0) {
            last.setEnabled(false);
        }
        if (position == ts.size() - 1) {
            next.setEnabled(false);
        }
        if (mm == null) mm = new MediaManager();
        // Registers this dialog so complete, prepared and error callbacks from the player reach
        // it.
        mm.setPlayMediaState(this);
        if (mm.isPlaying()) {
            mm.stopMedia();
            play.setSelected(false);
            LogUtils.e("hehe:play.setSelected(false)");
        }
        try {
            XhBaseApplication.mMainHandler.removeCallbacks(run);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sb.setProgress(0);
        File f;
        final Excellent excellent = ts.get(position);
        // The .amr file is checked first, so if both joined files exist, the .amr one is used.
        f = new File(savePath + "/" + excellent.getUserId() + ".amr");
        if (f.exists()) {
            play.setEnabled(true);
            path = savePath + "/" + excellent.getUserId() + ".amr";
            mm.initMedia(path, context);
            int t = mm.getDuration() / 1000;
            timeTotal.setText(String.format("%02d:%02d", t / 60, t % 60));
            play.setImageResource(R.drawable.dialog_play);
            isDown = false;
        } else {
            f = new File(savePath + "/" + excellent.getUserId() + ".wav");
            if (f.exists()) {
                play.setEnabled(true);
                path = savePath + "/" + excellent.getUserId() + ".wav";
                mm.initMedia(path, context);
                int t = mm.getDuration() / 1000;
                timeTotal.setText(String.format("%02d:%02d", t / 60, t % 60));
                play.setImageResource(R.drawable.dialog_play);
                isDown = false;
            } else {
                play.setImageResource(R.drawable.dialog_down);
                timeTotal.setText("00:00");
                timeNow.setText("00:00");
                isDown = true;
            }
        }
        name.setText(excellent.getUserName());
        // A score of 0 shows nothing. Otherwise the value from NumberUtil.div(score, 1.0, 1) has
        // every ".0" removed, so 87.0 shows as "87分" and 86.5 as "86.5分".
        if (0f == excellent.getScore()) {
            score.setText("");
        } else {
            String scoreStr = ""+ NumberUtil.div(excellent.getScore(),1.0,1);
            score.setText(scoreStr.replace(".0","")+"分");
        }
        List<Work> homework = excellent.getHomework();
        if (homework == null || homework.size() == 0) {
            list.setVisibility(View.GONE);
            return;
        }
        // An expanded list is rebuilt for the new entry; a collapsed one stays hidden.
        if (showMore) {
            showHide();
        } else
            list.setVisibility(View.GONE);
    }

    /**
     * Set through setHomeWorkDetail; showHide cannot build the list without it, and its first job
     * volume supplies the catalog id and the question ids.
     */
    HomeWorkDetail homeWorkDetail;
    /**
     * Child questions used to render each row; showHide fills them from the local model or the
     * network, and they are kept across entries.
     */
    List<Questions> sonQuestions = null;
    /**
     * Linear search by question id that returns the first match, or null when none matches;
     * sonQuestions must be non-null.
     */
    public Questions getSmQuestions(String  questionID){
        for (Questions sonQuestion : sonQuestions) {
            if (sonQuestion.getQuestion().getId().equals(questionID)){
                return sonQuestion;
            }
        }
        return null;
    }


    /**
     * Records loadP, then finds the parent question in the local catalog by the first question id.
     * If it is absent and no children are cached, the question is fetched over the network and the
     * list is bound in the callback; otherwise the list is bound at once.
     */
    private void showHide() {
        loadP = position;
        list.setVisibility(View.VISIBLE);
        final Excellent excellent = ts.get(position);
        final List<Work> hs = excellent.getHomework();
        list.setVisibility(View.VISIBLE);
        // qm takes the book id of the first entry whose details are expanded.
        if (qm == null) {
            qm = new QuestionModel(excellent.getBookId(), "");
        }

        // Without homework detail, the dialog shows the catalog id of the entry's first work item.
        if (homeWorkDetail == null) {
            AppUtils.hideProgress();
            CommonDialogUtils.showConfirmDialog("作业信息异常\n"+"题目id:"+hs.get(0).getCatalogId(), "确定", true, false);
            return;
        }
        Questions bigQuestions;
        if (!CollectionUtil.isListEmpty(homeWorkDetail.getJobVolume()) && !CollectionUtil.isListEmpty(homeWorkDetail.getJobVolume().get(0).getQuestionId())) {
            JobVolume jobVolume = homeWorkDetail.getJobVolume().get(0);
            List<Questions> catalogQuestions = qm.getQuestionsWihtoutSons(jobVolume.getCatalogId(), "");
            bigQuestions = null;
            if (!CollectionUtil.isListEmpty(catalogQuestions)) {
                // The loop does not break, so the last question with a matching id wins.
                for (Questions qu : catalogQuestions) {
                    if (qu.getQuestion().getId().equals(jobVolume.getQuestionId().get(0))) {
                        bigQuestions = qu;
                    }
                }
            }
            if (null==bigQuestions&&CollectionUtil.isListEmpty(sonQuestions) ){
                //网络获取题干
                final List<String> questionId = homeWorkDetail.getJobVolume().get(0).getQuestionId();
                Questions netBigQuestion = QuestionFromNetModel.getInstance().createBigQuestion(homeWorkDetail);
                // Copies the id list and removes index 0, the parent id, so only child ids are
                // requested; for example, [p, c1, c2] becomes [c1, c2].
                ArrayList<String>  questionIds = new ArrayList<>();
                questionIds.addAll(questionId);
                questionIds.remove(0);
                QuestionFromNetModel.getInstance().getQuestionFromNetById(netBigQuestion, questionIds, new BaseRequestCallBack<List<Questions>>() {
                    @Override
                    public void success(List<Questions> data) {
                        netBigQuestion.setSons(data);
                        sonQuestions = netBigQuestion.getSons();
                        setRvListAdapter(excellent, hs);
                        AppUtils.hideProgress();
                    }
                });
                // The progress indicator is hidden right away, and the list appears later, when
                // the network callback binds the adapter.
                AppUtils.hideProgress();
                return;
            }else {
                // qm.setSons runs only for a local parent with no children loaded yet, and
                // sonQuestions is then taken from it; if the parent already has children,
                // sonQuestions keeps its earlier value.
                if (bigQuestions!=null&&CollectionUtil.isListEmpty( bigQuestions.getSons())){
                    qm.setSons(bigQuestions);
                    sonQuestions = bigQuestions.getSons();
                }
            }

            AppUtils.hideProgress();
            setRvListAdapter(excellent, hs);
        } else {
            VToast.showShort("questionId为空");
            AppUtils.hideProgress();
        }

    }

    /**
     * Sorts the works by index, in place in the entry's own list, then binds one row per work.
     * Each row parses textContent as a MeasureResult, uses an empty result when parsing yields
     * null, and shows the matching child question and the score.
     */
    private void setRvListAdapter(Excellent excellent, List<Work> hs){
        //index排序一下
        if (CollectionUtil.isListNotEmpty(hs)&&hs.size()>1){
            Collections.sort(hs, new Comparator<Work>() {
                @Override
                public int compare(Work data1, Work data2) {
                    // Ascending order by index; for example, indexes 3, 1, 2 come out as 1, 2, 3.
                    return data1.getIndex() - data2.getIndex();
                }
            });
        }
        if (qm==null){
            qm = new QuestionModel(excellent.getBookId(), "");
        }
        list.setAdapter(new BaseQuickAdapter<Work, BaseViewHolder>(R.layout.item_question_detail, hs) {
            @Override
            protected void convert(BaseViewHolder helper, Work item) {
                QuestionOralTextView tv = (QuestionOralTextView) helper.getView(R.id.question_content_tv);
                MeasureResult measureResult = JsonHelper.fromJson(item.getTextContent(), MeasureResult.class);
                if (measureResult == null){
                    measureResult = new MeasureResult();
                }
                int showScore = 0;
                if(measureResult.getScore() != null){
                    // intValue drops any fraction of a fractional score, so 86.7 shows as 86; a
                    // missing score shows as 0.
                    showScore = measureResult.getScore().intValue();
                }
                tv.setShowDataWithBean(getSmQuestions(item.getQuestionId()),measureResult);
                ScoreTextView scoreTextView = helper.getView(R.id.score);
                scoreTextView.setScore(showScore);
            }
        });
    }
    /**
     * Pauses this dialog's player, records isPlay, stops the refresh loop, and also pauses the
     * MediaWraper player if it is playing.
     */
    public void onPause() {
        if (mm.isPlaying()) {
            isPlay = true;
            mm.pauseMedia();
            try {
                XhBaseApplication.mMainHandler.removeCallbacks(run);
            } catch (Exception e) {
                e.printStackTrace();
            }
            stop = true;
        } else {
            isPlay = false;
        }
        if(MediaWraper.isPlaying()){
            MediaWraper.pause();
        }

    }

    /**
     * Restarts this player only if onPause paused it, and resumes MediaWraper if it is paused.
     */
    public void onResume() {
        if (isPlay) {
            mm.restartMedia();
            XhBaseApplication.mMainHandler.postDelayed(run, 200);
            stop = false;
        }
        if(MediaWraper.isPause()){
            MediaWraper.resumePlay();
        }
    }

    @Override
    public void error(String e) {

    }

    /**
     * At the end of playback the file is stopped and loaded again from path, so the next play
     * starts from 0. The seek bar and clock are reset, the loop is cancelled and isPlay is
     * cleared.
     */
    @Override
    public void complete() {
        if (mm!=null){
            mm.stopMedia();
            if (path!=null){
                mm.setPath(context,path,true);
            }
            play.setSelected(false);
            LogUtils.e("hehe:play.setSelected(false)");
            sb.setProgress(0);
            timeNow.setText("00:00");
        }
        try {
            XhBaseApplication.mMainHandler.removeCallbacks(run);
        } catch (Exception e) {
            e.printStackTrace();
        }
        XHLog.e("sssssssss","优展音频播放完成");
        isPlay = false;
    }

    @Override
    public void prepared() {

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    // Refreshes the elapsed time and seek bar every 200 ms while playing
    private Runnable run = new Runnable() {
        @Override
        public void run() {
            // Checked before posting to the UI thread; when stop is set, nothing is reposted and
            // the loop ends.
            if (stop) return;
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Positions come in milliseconds and are cut to whole seconds for the mm:ss
                    // clock.
                    int currentSeconds = mm.getCurrentPosition() / 1000;
                    int totalSeconds = mm.getDuration() / 1000;
                    Log.v("aaaa", currentSeconds + "-----" + totalSeconds);

                    timeNow.setText(String.format("%02d:%02d", currentSeconds / 60, currentSeconds % 60));
                    try {
                        // A duration of 0 means nothing is loaded, so the bar goes to 0 and the
                        // button looks idle; otherwise the bar shows a percent, for example 30000
                        // of 120000 ms gives 25.
                        if (mm.getDuration()==0){
                            sb.setProgress(mm.getDuration());
                            if (play!=null){
                                play.setSelected(false);
                                LogUtils.e("hehe:play.setSelected(false)");
                            }
                        }else {
                            int progress = (mm.getCurrentPosition() * 100 / mm.getDuration());
                            sb.setProgress(progress);
                            if (play!=null){
                                // The button looks like playing whenever progress is above 0.
                                play.setSelected(progress==0?false:true);
                                LogUtils.e("hehe:play.setSelected(true)-->progress:"+progress);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reposts first and then cancels when both times read 0, so the removal also
                    // drops the callback just posted.
                    XhBaseApplication.mMainHandler.postDelayed(run, 200);
                    if (currentSeconds == 0 && totalSeconds == 0) {
                        XhBaseApplication.mMainHandler.removeCallbacks(run);
                        if (play!=null){
                            play.setSelected(false);
                            LogUtils.e("hehe:play.setSelected(false)");
                        }
                    }
                }
            });
        }
    };

    /**
     * Must be called before details are expanded; showHide and the report button read this value.
     */
    public void setHomeWorkDetail(HomeWorkDetail homeWorkDetail) {
        this.homeWorkDetail = homeWorkDetail;
    }

}
