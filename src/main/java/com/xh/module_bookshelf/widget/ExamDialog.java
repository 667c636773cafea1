/*
 * A bottom-anchored dialog that shows one group of exam questions and plays their audio through
 * one shared MediaManager. The caller passes the questions with setParams before the dialog is
 * shown, and onCreate picks which question view to show from the first question's type code. The
 * question views call back into play, pause, setProgress and stop through IPlay, and MediaManager
 * reports back through complete and error. The ip, playPath and stop fields, together with the
 * mmRun poller on the main handler, track which listener owns playback and whether progress
 * updates go on.
 */
package com.xh.module_bookshelf.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.DownloadUtil;
import com.xh.module_base.widget.CommonDialogUtils;
import com.xh.module_bookshelf.R;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.dao.IPlay;
import com.xh.module_bookshelf.dao.PlayAudio;
import com.xh.module_bookshelf.utils.FileUtil;
import com.xh.module_bookshelf.utils.MediaManager;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.http.XHRequestCallBack;

import java.io.File;
import java.util.List;

public class ExamDialog extends Dialog implements IPlay, MediaManager.IPlayMediaState {
    /**
     * Question views from the layout; onCreate makes only the one matching the type code visible.
     */
    private ViewSelect choice;
    private ViewRead read;
    private ViewSence sence;
    private LinearLayout duihua;
    private ViewSpeak speak;
    private RecyclerScrollView scroll;
    private List<Questions> questions;
    private ImageView close;
    private Context context;
    private MediaManager mm;
    boolean isShowAnswer = false;
    private String dpath;
    private boolean isPlay = false;
    private boolean stop = false;
    private String playPath;
    /**
     * Listener for the current playback; ip.over() is called when another listener takes over or
     * when playback completes.
     */
    private IPlay.IPlayOver ip;
    private View v;
    /**
     * The one audio view marked selected in the sentence-reading case; getLastPlayView deselects
     * it before a new view replaces it.
     */
    View lastPlayAudioView = null;
    /**
     * Reports progress to ip every 200 ms until stop is set or the duration is 0, in whole
     * seconds. For example, a position of 45000 ms and a duration of 120000 ms give 45 * 100 / 120
     * = 37 percent.
     */
    private Runnable mmRun = new Runnable() {
        @Override
        public void run() {
            if (stop) {
                return;
            }
            int i = (mm.getCurrentPosition() / 1000);
            int max = mm.getDuration() / 1000;
            if (max == 0) {
                return;
            }
            int per = (i * 100) / max;
            if (ip != null) {
                ip.percent(per);
            }
            XhBaseApplication.mMainHandler.postDelayed(this, 200);
        }
    };

    public ExamDialog(Context context) {
        super(context, R.style.type_dialog);
        this.context = context;
    }

    public ExamDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exam);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mm = new MediaManager();
        mm.setPlayMediaState(this);
        read = findViewById(R.id.read);
        sence = findViewById(R.id.sence);
        duihua = findViewById(R.id.duihua);
        speak = findViewById(R.id.speak);
        choice = findViewById(R.id.choice);
        scroll = findViewById(R.id.scroll);
        close = findViewById(R.id.img_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // questions must be set and non-empty by now, because every case reads questions.get(0);
        // if setParams was never called, every view stays hidden.
        dpath = FileUtil.getDownPath();
        if(questions != null){
            switch (questions.get(0).getQuestion().getQuestionUserType()){
                case 1401://单选题
                case 1402://判断
                case 1403://多选题
                case 1404://排序
                case 1405:
                    choice.setVisibility(View.VISIBLE);
                    // Audio paths for every case resolve under the book folder named by the first
                    // question's bookId.
                    choice.setParams(questions,isShowAnswer,FileUtil.getBookPath() + "/" + questions.get(0).getBookId(),ExamDialog.this);
                    choice.hideScore();
                    break;
                case 1501://句子朗读
                    read.setVisibility(View.VISIBLE);
                    read.setParamsNew(questions.get(0),false,false,FileUtil.getBookPath() + "/" + questions.get(0).getBookId(),ExamDialog.this,
                            new PlayAudio() {
                        @Override
                        public void play(String path) {
                            // A tap while audio is playing is ignored, and playback needs a live
                            // current Activity.
                            if(!mm.isPlaying()){
                                Activity ac = AppUtils.getCurrentActivity();
                                if(ac != null && !ac.isFinishing()){
                                    mm.play(ac,FileUtil.getBookPath() + "/" + questions.get(0).getBookId() + "/" + path);
                                }
                            }

                        }

                        @Override
                        public void stop(View hideView) {
                            mm.stopMedia();

                        }

                        @Override
                        public View getLastPlayView(View view) {
                            if (lastPlayAudioView != null){
                                lastPlayAudioView.setSelected(false);
                            }
                            lastPlayAudioView = view;
                            return lastPlayAudioView;
                        }
                    });
                    read.hideScore();
                    break;
                case 1502://对话朗读
                    speak.setVisibility(View.VISIBLE);
                    speak.setParams(questions.get(0),isShowAnswer,false,FileUtil.getBookPath() + "/" + questions.get(0).getBookId(),ExamDialog.this);
                    speak.hideScore();
                    break;
                case 1503://角色朗读
                    speak.setVisibility(View.VISIBLE);
                    speak.setParams(questions.get(0),isShowAnswer,false,FileUtil.getBookPath() + "/" + questions.get(0).getBookId(),ExamDialog.this);
                    // Unlike the other cases, the score is left visible here.
                    break;
                case 1601://情景画面题
                    sence.setVisibility(View.VISIBLE);
                    sence.setParams(questions.get(0),isShowAnswer,false,FileUtil.getBookPath() + "/" + questions.get(0).getBookId(),ExamDialog.this);
                    sence.hideScore();
                    break;
                case 1701://对话选择题
                case 1702://对话写答案
                    duihua.setVisibility(View.VISIBLE);
                    duihua.removeAllViews();
                    // Every Duihua gets the total number of sub-questions across the whole group,
                    // not only its own.
                    int count = 0;
                    for(Questions qqq : questions){
                        count = count + qqq.getSons().size();
                    }
                    for(Questions qq : questions){
                        Duihua dui = new Duihua(context);
                        dui.setParams(qq, false,FileUtil.getBookPath() + "/" + questions.get(0).getBookId(), ExamDialog.this, count);
                        dui.hideScore();
                        duihua.addView(dui);
                    }
                    break;
            }
        }



        // Scrolls to the top after a short delay, so the scroll view has laid out its added
        // children first.
        XhBaseApplication.mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (scroll == null) {
                    return;
                }
                scroll.fullScroll(scroll.FOCUS_UP);
            }
        }, 10);

    }

    @Override
    public void dismiss() {
        super.dismiss();
        try {
            XhBaseApplication.mMainHandler.removeCallbacks(mmRun);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set after removing mmRun, so any poll that still runs returns at once.
        stop = true;
        // The player is stopped and released only if it is still playing.
        if (mm.isPlaying()) {
            try {
                mm.stopMedia();
                mm.onDestroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Must be called before the dialog is first shown, since onCreate reads the list only once.
     */
    public void setParams(List<Questions> questions){
        this.questions = questions;
    }


    /**
     * pr[0] is a start percent of the track. If the same listener asks for the same file again,
     * the loaded track is seeked and restarted instead of being reloaded. For example, a 60000 ms
     * track with pr[0] = 25 seeks to 15000 ms. If pr is empty, the index error is caught, no seek
     * happens, and play restarts from the current position.
     */
    private void playLocal(String filename, IPlay.IPlayOver playOver, int... pr) {
        if (ip == playOver && playPath != null && playPath.equals(filename)) {
            try {
                XhBaseApplication.mMainHandler.removeCallbacks(mmRun);
            } catch (Exception e) {
                e.printStackTrace();
            }
            XhBaseApplication.mMainHandler.postDelayed(mmRun, 200);
            stop = false;
            try {
                int to = (mm.getDuration() * pr[0]) / 100;
                mm.seekTo(to);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mm.restartMedia();
            return;
        }


        // Another file or listener: stop the current track first and tell its listener it is over.
        if (mm.isPlaying()) {
            try {
                XhBaseApplication.mMainHandler.removeCallbacks(mmRun);
            } catch (Exception e) {
                e.printStackTrace();
            }
            stop = true;
            if (ip != null) {
                ip.over();
            } else if (v != null) {
                v.setSelected(false);
                v = null;
            }
            mm.stopMedia();
        }

        // ip is replaced before loading, so if setPath fails the new listener is kept, but no
        // poller runs for it.
        ip = playOver;


        if (!mm.setPath(context, filename, true)) {
            return;
        }
        try {
            int st = (mm.getDuration() * pr[0]) / 100;
            mm.seekTo(st);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mm.restartMedia();
        // Remembered so that a later call with the same file and listener takes the resume branch
        // above.
        playPath = filename;

        XhBaseApplication.mMainHandler.postDelayed(mmRun, 200);
        stop = false;
    }

    @Override
    public void play(String fileName, IPlay.IPlayOver playOver, int... pr) {
        // A different listener means another view wants audio, so current playback is stopped here
        // before the file is resolved.
        if (ip != playOver) {
            try {
                if (mm.isPlaying()) {
                    try {
                        XhBaseApplication.mMainHandler.removeCallbacks(mmRun);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    stop = true;
                    if (ip != null) {
                        ip.over();
                    } else if (v != null) {
                        v.setSelected(false);
                        v = null;
                    }
                    mm.stopMedia();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A missing path shows the damaged-file confirm dialog and plays nothing.
        if (fileName == null) {
            CommonDialogUtils.showConfirmDialog(XhBaseApplication.getXhBaseApplication().getString(R.string.file_was_dagamed),
                    "上报", false, false);
            return;
        }
        if (fileName.startsWith("http:")) {
            // The cache name is everything from the last slash on, slash included, so it appends
            // straight to dpath. A file already downloaded is played without a network call.
            final String name = fileName.substring(fileName.lastIndexOf("/"));
            if (new File(dpath + name).exists()) {
                playLocal(dpath + name, playOver, pr);
            } else {
                AppUtils.showProgress();
                DownloadUtil.getInstance().downUrl(fileName, dpath + name, new XHRequestCallBack.XHDownloadCallBack() {
                    @Override
                    public void success(String path) {
                        AppUtils.hideProgress();
                        // The download may finish after the dialog has closed; playback only
                        // starts if it is still showing.
                        if (isShowing()) {
                            playLocal(dpath + name, playOver, pr);
                        }
                    }

                    @Override
                    public void failed(int errorCode, String errorMsg) {
                        AppUtils.hideProgress();
                        try {
                            // Wrapped so that an exception thrown by the listener does not escape
                            // the download callback.
                            playOver.fail();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onProgress(int progress, double sub, double max, String tag) {
                        super.onProgress(progress, sub, max, tag);
                    }
                });
            }
        } else {
            playLocal(fileName, playOver, pr);
        }

    }

    @Override
    public void stop() {
        // Pauses rather than stops, so playLocal can still restart the same loaded track.
        mm.pauseMedia();
    }

    @Override
    public void down(String url, String sd, IPlay.IPlayOver playOver) {

    }

    @Override
    public int getDuration(String path) {
        // Loads the path into the shared player, replacing whatever source it held, before reading
        // the duration.
        mm.setPath(context, path, true);
        return mm.getDuration();
    }

    /**
     * isPlay records whether audio was actually playing, so resume only restarts playback that
     * this method paused.
     */
    public void onPause() {
        if (mm.isPlaying()) {
            isPlay = true;
            mm.pauseMedia();
            try {
                XhBaseApplication.mMainHandler.removeCallbacks(mmRun);
            } catch (Exception e) {
                e.printStackTrace();
            }
            stop = true;
        } else {
            isPlay = false;
        }
    }

    @Override
    public void pause(IPlay.IPlayOver playOver) {
        // Only the listener that owns current playback can pause it.
        if (ip != null) {
            if (playOver == ip) {
                onPause();
            }
        }
    }

    public void resume() {
        if (isPlay) {
            mm.restartMedia();
            XhBaseApplication.mMainHandler.postDelayed(mmRun, 200);
            stop = false;
        }
    }

    @Override
    public void setProgress(int progress, IPlay.IPlayOver playOver) {
        if (ip != null) {
            // Seeking applies only while isPlay is true, that is after a pause that interrupted
            // playback, and it then resumes from the new point.
            if (playOver == ip && isPlay) {
                // Progress is a percent of the duration in milliseconds, as in playLocal.
                int to = (mm.getDuration() * progress) / 100;
                mm.seekTo(to);
                resume();
            }
        }
    }

    @Override
    public void complete() {
        try {
            XhBaseApplication.mMainHandler.removeCallbacks(mmRun);
        } catch (Exception e) {
            e.printStackTrace();
        }
        stop = true;
        if (v != null) {
            v.setSelected(false);
            v = null;
        }
        if (ip != null) {
            ip.over();
            ip = null;
        }

        isPlay = false;
    }

    @Override
    public void error(String msg) {
        try {
            XhBaseApplication.mMainHandler.removeCallbacks(mmRun);
        } catch (Exception e) {
            e.printStackTrace();
        }
        stop = true;
        if (v != null) {
            v.setSelected(false);
            v = null;
        }
    }

    @Override
    public void prepared() {

    }

}
