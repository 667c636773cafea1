/*
 * Hosts the dialogue or monologue answering screen, showing the status line, countdown clock,
 * question text and images, and the record and skip controls that the presenter drives. Playback
 * events from MediaWraper reach the presenter through a PlayerCallbackListener, which is
 * registered in initView and removed in onDestroy. The same listener turns playback progress into
 * a remaining-time clock. showCountDownTime passes time minus one back to presenter.countDownTime
 * on every tick, and onResume restarts whichever phase the presenter reports. Most view updates
 * are posted to XHApplication.mMainHandler, and many caught exceptions end the activity with an
 * error toast through AppUtils.killCurrentActivity.
 */
package com.xh.subject.ui.ui.impl;

import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.bugly.crashreport.CrashReport;
import com.xh.module_base.base.BaseActivity;
import com.xh.module_base.base.XHApplication;
import com.xh.module_base.service.PlayerCallback;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.util.DrawableUtils;
import com.xh.module_base.util.ScreenLightUtil;
import com.xh.module_base.util.UserInfoUtil;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.utils.MemoryCache;
import com.xh.module_seaworld.common.services.MediaWraper;
import com.xh.subject.R;
import com.xh.subject.bean.event.ScreenEvent;
import com.xh.subject.bean.local.Template;
import com.xh.subject.ui.presenter.impl.DialogueOrMonologuePresenter;
import com.xh.subject.ui.ui.IDialogueOrMonologueView;
import com.xh.subject.widget.CircularMusicProgressBar;
import com.xh.subject.widgit.ViewHead;
import com.xh.subject.widgit.enums.HomeWorkState;
import com.xh.subject.widgit.interfaces.ReceiverInterface;
import com.xh.voicengine.VoiceEngine;
import com.xh.xhcore.common.util.XHLog;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 对话 独白  答题页面
 */

public class DialogueOrMonologueActivity extends BaseActivity<IDialogueOrMonologueView, DialogueOrMonologuePresenter> implements IDialogueOrMonologueView, ReceiverInterface {


    /**
     * These data-URI prefixes are cut from image sources in showImg, so only the Base64 payload
     * reaches MemoryCache.stringtoBitmap.
     */
    private static final String SRC_START_WITH_DATA = "data:image/png;base64,";
    private static final String SRC_START_WITH_DATA1 = "data:image/jpeg;base64,";
    private static final String SRC_START_WITH_DATA2 = "data:image/jpg;base64,";

    private ViewHead headView;
    private ImageView disPlayIntroduceIv;
    /**
     * Receives level values from setValue; onDestroy disables it and drops the reference.
     */
    private CircularMusicProgressBar recrodSoundSizeCMPB;
    private LinearLayout imgList;
    private ImageView recordStateImg;
    private TextView disPlayIntroduceTv;
    private TextView senceTitleTv;
    private TextView skipPlayIntroduceTv;
    private TextView countDownTimeTv;
    private TextView answerStateTv;
    /**
     * Created in initView and exposed through getHandler; setAnswerQuestion, setSmall and
     * setQuestionContent post their text changes through it.
     */
    Handler handler;

    private TextView questionContentTv;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_dialogue_or_monologue;
    }

    @Override
    public void initView() {
        // initView runs in a lifecycle callback, so this Handler is bound to the main thread.
        handler = new Handler();
        // Paired with ScreenLightUtil.keepOff in onDestroy.
        ScreenLightUtil.keepOn(this);
        headView = findViewById(R.id.head);
        // onKeyDown swallows the hardware back key, so this header button is the exit path; it
        // stops media, clears and stops the voice engine, and then finishes.
        headView.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaWraper.stop();
                VoiceEngine.setCallback(null);
                VoiceEngine.stop();
                finish();
            }
        });
        disPlayIntroduceIv = findViewById(R.id.question_desc_content_iv);
        recrodSoundSizeCMPB = findViewById(R.id.album_show);
        imgList = findViewById(R.id.img_list_ll);
        recordStateImg = findViewById(R.id.record_state_img);
        disPlayIntroduceTv = findViewById(R.id.introduce_content_tv);
        senceTitleTv = findViewById(R.id.sence_title_tv);
        countDownTimeTv = findViewById(R.id.count_down_time_tv);
        answerStateTv = findViewById(R.id.answer_state_tv);
        skipPlayIntroduceTv = findViewById(R.id.skip_play_introduce_tv);
        questionContentTv = findViewById(R.id.question_content_tv);

        // The Intent data is loaded before initContent runs, and the media listener is added
        // before it too, so any playback initContent starts already reports to this screen.
        presenter.initQuestionsData(getIntent());
        mediaCallback = new PlayerCallbackListener();
        MediaWraper.addListener(mediaCallback);
        presenter.initContent();

        // The button stays disabled until the presenter calls setRecordState(true).
        recordStateImg.setEnabled(false);
    }

    /**
     * Kept so onDestroy can unregister the same instance from MediaWraper; its presence also
     * decides whether presenter.detach runs there.
     */
    PlayerCallback mediaCallback;

    @Override
    public void addListener() {
        disPlayIntroduceIv.setOnClickListener(this);
        skipPlayIntroduceTv.setOnClickListener(this);
        recordStateImg.setOnClickListener(this);
    }

    /**
     * 播放器监听
     */
    public class PlayerCallbackListener extends PlayerCallback {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            return super.onError(mp, what, extra);
        }

        @Override
        public void onPause() {
            super.onPause();
        }

        @Override
        public void onStart(MediaPlayer mp) {
            super.onStart(mp);
        }


        /**
         * A stop zeroes the clock through updateTime, which leaves the text alone in the
         * ANSWER_PRE_DI state; unlike the other overrides, this one does not call the base class.
         */
        @Override
        public void onStop() {
            updateTime(0);
        }

        @Override
        public void onSeekComplete(MediaPlayer player) {
            super.onSeekComplete(player);
        }

        /**
         * Returns without action while the activity is finishing or after onDestroy has nulled the
         * presenter, so a late completion does not drive a closed screen. Otherwise the presenter
         * advances the flow, and any exception closes the activity with a toast.
         */
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void onCompletion(final MediaPlayer player) {
            try {
                if (isFinishing()) {
                    return;
                }
                if (presenter == null) {
                    return;
                }
                presenter.onCompletion();
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.killCurrentActivity();
                CustomToastUtil.showErrorToast(XHApplication.getXHApplication().getString(R.string.listen_complete_over));
            }
        }

        /**
         * 设置播放时间
         */
        @Override
        public void onProgressChanged(MediaPlayer mediaPlayer, int currentPosition, float progress) {
            try {
                // Remaining seconds are computed as duration × (1 − progress) / 1000. For example,
                // 90000 ms with 0.25 played gives 67, shown as 01:07. This is skipped while
                // presenter.isPlayDi(), so that phase does not overwrite the clock.
                if (null != mediaPlayer && mediaPlayer.isPlaying() && !presenter.isPlayDi()) {
                    // The int cast truncates toward zero, so 999 ms left shows as 00:00.
                    updateTime((int) (mediaPlayer.getDuration() * (1.0f - progress) / 1000));
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.killCurrentActivity();
                CustomToastUtil.showErrorToast(XHApplication.getXHApplication().getString(R.string.mp_count_down_exception));
            }
        }
    }


    /**
     * Dispatches clicks from the three views registered in addListener.
     */
    @Override
    public void onViewClick(View v) {
        // Skip stops the audio and reports it as finished. The presenter state is checked only
        // after onCompletion has run, so the control hides only when that step lands in the
        // prepare phase.
        if (v.getId() == R.id.skip_play_introduce_tv) {
            MediaWraper.stop();
            presenter.onCompletion();
            if (presenter.isPrepare()) {
                skipPlayIntroduceTv.setEnabled(false);
                skipPlayIntroduceTv.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.question_desc_content_iv) {
            // Toggles the introduction text, and the icon's selected state tracks whether the text
            // is shown.
            if (disPlayIntroduceTv.getVisibility() == View.GONE) {
                disPlayIntroduceTv.setVisibility(View.VISIBLE);
                disPlayIntroduceIv.setSelected(true);
            } else {
                disPlayIntroduceIv.setSelected(false);
                disPlayIntroduceTv.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.record_state_img) {
            // Disabling first ignores further taps until setRecordState(true) enables the button
            // again; the clock is zeroed before the presenter stops recording.
            recordStateImg.setEnabled(false);
            updateTime(0);
            presenter.stopRecord();
        }
    }

    /**
     * Does nothing beyond the base call when UserInfoUtil.isUnlock() is false. Otherwise it clears
     * the presenter's pause flag and posts the phase-resume work. If the main handler or the
     * presenter is null, it shows an error toast and finishes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!UserInfoUtil.isUnlock()) {
            return;
        }
        XHLog.e("toNextInitData", System.currentTimeMillis() + "   显示");
        if (XHApplication.mMainHandler != null && presenter != null) {
            try {
                presenter.setOnPause(false);
                // Posting defers the resume work until after onResume has returned.
                XHApplication.mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // 根据当前答题阶段恢复对应流程
                            if (!presenter.isCurrentAnswerOver()) {
                                // Phases are tested in a fixed order, and only the first match
                                // acts. For example, while answering, only answerCountDown can
                                // run, and with isPingce true nothing restarts at all. When no
                                // phase matches, the final branch restarts the playback process.
                                if (presenter.isAnswerQuestion()) {
                                    XHLog.e("screenupdate", "解锁");
                                    if (!presenter.isPingce()) {
                                        presenter.answerCountDown();
                                    }
                                } else if (presenter.isPrepare()) {
                                    presenter.prepareCountDown();
                                } else if (presenter.isAnswerPrepareCountDown()) {
                                    presenter.answerPrepareCountDown();
                                } else if (presenter.isListen()) {
                                    // The listening and isPlayDi phases resume audio only if
                                    // MediaWraper is paused, as onPause leaves it.
                                    if (MediaWraper.isPause()) {
                                        MediaWraper.resumePlay();
                                    }
                                } else if (presenter.isPlayDi()) {
                                    if (MediaWraper.isPause()) {
                                        MediaWraper.resumePlay();
                                    }
                                } else {
                                    presenter.preparePlayDoTechnologicalProcess();
                                }
                            }
                        } catch (Exception e) {
                            // An error here shows a toast and is sent to CrashReport, but the
                            // activity stays open, unlike the outer catch, which kills it.
                            CustomToastUtil.showErrorToast(XHApplication.getXHApplication().getString(R.string.question_exception_call_xh));
                            e.printStackTrace();
                            CrashReport.postCatchedException(e);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.killCurrentActivity();
                CustomToastUtil.showErrorToast(XHApplication.getXHApplication().getString(R.string.question_exception_call_xh));
            }
            return;
        }
        CustomToastUtil.showErrorToast(XHApplication.getXHApplication().getString(R.string.question_exception_call_xh));
        finishSelf();
    }


    @Override
    public Handler getHandler() {
        return handler;
    }

    /**
     * Shows one countdown tick. For time 1 or more it asks the presenter for time minus one and
     * displays time; at 0 or below it displays 00:00. For example, 75 requests 74 and shows 01:15.
     */
    @Override
    public void showCountDownTime(long time) {
        try {
            String s;
            if (time >= 1) {
                presenter.countDownTime(time - 1);
            } else {
                time = 0;
                // Outside the answering phase, reaching zero advances the flow; while answering,
                // the only change is that the record button is disabled.
                if (!presenter.isAnswerQuestion()) {
                    presenter.onCompletion();
                } else {
                    recordStateImg.setEnabled(false);
                }
            }
            s = String.format("%02d:%02d", time / 60, time % 60);

            countDownTimeTv.setText(s);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.killCurrentActivity();
            CustomToastUtil.showErrorToast(XHApplication.getXHApplication().getString(R.string.question_exception_call_xh));
        }
    }


    /**
     * Only the template description is used; the questions argument is not read.
     */
    @Override
    public void initQuestion(Questions questions, Template template) {
        disPlayIntroduceTv.setText(template.getDescription());
    }

    /**
     * The argument is not read. Unlike the int overload, this sets the text directly instead of
     * posting, so callers need to be on the main thread.
     */
    @Override
    public void setBigQuestionIndexTips(Questions questions) {
        answerStateTv.setText("请听音频");
    }

    /**
     * questionIndex is not read; posting through handler lets callers on other threads use this
     * method.
     */
    @Override
    public void setAnswerQuestion(final int questionIndex, final String time) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                answerStateTv.setText(time);
            }
        });
    }

    /**
     * The question number is shown 1-based and the play count as given; for example, position 0
     * and count 2 show small question 1, pass 2.
     */
    @Override
    public void setSmall(final int currentQuestionsPosition, final int currentAudioPlayTimes) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                answerStateTv.setText("请听题(第" + (currentQuestionsPosition + 1) + "小题，第" + currentAudioPlayTimes + "遍...)");
            }
        });
    }


    /**
     * Renders the content as HTML, with embedded images resolved through DrawableUtils' image
     * getter.
     */
    @Override
    public void setQuestionContent(final String questionContent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                questionContentTv.setText(Html.fromHtml(questionContent,
                        DrawableUtils.getImageGetter(), null));
            }
        });
    }

    /**
     * The level reaches the circular bar only in isPingce mode and only while the record button is
     * enabled.
     */
    @Override
    public void setValue(int value) {
        try {
            if (presenter.isPingce()) {
                if (recordStateImg.isEnabled()) {
                    recrodSoundSizeCMPB.setValue(value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.killCurrentActivity();
            CustomToastUtil.showErrorToast(XHApplication.getXHApplication().getString(R.string.question_exception_call_xh));
        }
    }

    /**
     * Enabling is delayed by 1000 ms, while disabling is posted at once. Because the two posts are
     * independent, a false that arrives within that second runs first, and the delayed enable
     * still applies after it.
     */
    @Override
    public void setRecordState(final boolean isRecording) {
        try {
            if (isRecording) {
                XHApplication.mMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recordStateImg.setEnabled(isRecording);

                    }
                }, 1000);
            } else {
                XHApplication.mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        recordStateImg.setEnabled(isRecording);

                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.killCurrentActivity();
            CustomToastUtil.showErrorToast(XHApplication.getXHApplication().getString(R.string.question_exception_call_xh));

        }
    }

    /**
     * Changes the view directly instead of posting, unlike isShowSkip, so callers need to be on
     * the main thread.
     */
    @Override
    public void showSkip() {
        try {
            skipPlayIntroduceTv.setEnabled(true);
            skipPlayIntroduceTv.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.killCurrentActivity();
            CustomToastUtil.showErrorToast(getString(R.string.ship_error));
        }
    }

    @Override
    public void setTitleContent(String scene_title, String story_title) {
        try {
            senceTitleTv.setText(scene_title);
            headView.setTitle(story_title);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.killCurrentActivity();
            CustomToastUtil.showErrorToast(getString(R.string.set_title_content_error));
        }
    }

    /**
     * Rebuilds the image row. Old views are removed, then each source has the first matching
     * data-URI prefix cut from its front. The rest is decoded through MemoryCache, keyed by the
     * current question id. Sources without a listed prefix are passed unchanged, and an empty list
     * leaves the row empty.
     */
    @Override
    public void showImg(final List<String> imageDataList, Questions currentQuestion) {
        XHApplication xhApplication = XHApplication.getXHApplication();

        imgList.removeAllViews();

        for (String src : imageDataList) {
            ImageView img = new ImageView(xhApplication);

            if (src.contains(SRC_START_WITH_DATA)) {
                src = src.substring(SRC_START_WITH_DATA.length());
            } else if (src.contains(SRC_START_WITH_DATA1)) {
                src = src.substring(SRC_START_WITH_DATA1.length());
            } else if (src.contains(SRC_START_WITH_DATA2)) {
                src = src.substring(SRC_START_WITH_DATA2.length());
            }

            img.setImageBitmap(MemoryCache.getInstance().stringtoBitmap(currentQuestion.getQuestion().getId(), src));
            imgList.addView(img);
        }
    }

    /**
     * The presenter is told to pause before the audio, and onResume later picks up the phase that
     * was active.
     */
    @Override
    protected void onPause() {
        try {
            presenter.onPause();
            MediaWraper.pause();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.killCurrentActivity();
            CustomToastUtil.showErrorToast(XHApplication.getXHApplication().getString(R.string.onpause_mp_exception));
        }
        super.onPause();
    }

    @Override
    public void changRecordState(boolean isRecording) {

    }

    @Override
    public DialogueOrMonologueActivity getActivity() {
        return this;
    }

    /**
     * With no main handler the screen just finishes. Both numbers are shown 1-based; for example,
     * index 0 and play count 1 show big question 1, pass 2.
     */
    @Override
    public void setBigQuestionIndexTips(final int currentBigQuestionIndex, final int currentBigAudioPlayTimes) {
        if (XHApplication.mMainHandler == null) {
            finishSelf();
            return;
        }
        XHApplication.mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    answerStateTv.setText("请听题(第" + (currentBigQuestionIndex + 1) + "大题题干音频，第" + (currentBigAudioPlayTimes + 1) + "遍...)");
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.killCurrentActivity();
                    CustomToastUtil.showErrorToast(getString(R.string.play_big_audio_set_tips));
                }
            }
        });
    }

    /**
     * The play count is zero-based here, so 0 shows pass 1.
     */
    @Override
    public void setBigQuestionAudio(final int currentBigAudioPlayTimes) {
        try {


            XHApplication.mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    answerStateTv.setText("请听题干音频(第" + (currentBigAudioPlayTimes + 1) + "遍...)");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.killCurrentActivity();
            CustomToastUtil.showErrorToast(getString(R.string.play_big_audio_set_tips));

        }
    }

    /**
     * Enabled state and visibility change together, so a hidden skip control also stops taking
     * clicks.
     */
    @Override
    public void isShowSkip(final boolean isShow) {
        try {


            XHApplication.mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    skipPlayIntroduceTv.setEnabled(isShow);
                    skipPlayIntroduceTv.setVisibility(isShow ? View.VISIBLE : View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.killCurrentActivity();
            CustomToastUtil.showErrorToast(getString(R.string.set_skip_error));
        }
    }

    /**
     * These ReceiverInterface callbacks do nothing; screen changes are handled in
     * onEventMainThread instead.
     */
    @Override
    public void screenOff() {

    }

    @Override
    public void screenOn() {

    }


    @Override
    public void wifiConnectState(boolean isConnect) {

    }

    /**
     * Prefixes the tip with the 1-based small question number; for example, index 2 gives question
     * 3.
     */
    @Override
    public void setAnswerTips(final int currentSmallQuestionIndex, final String tips) {
        try {
            XHApplication.mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    answerStateTv.setText("第" + (currentSmallQuestionIndex + 1) + "小题，" + tips);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.killCurrentActivity();
            CustomToastUtil.showErrorToast(XHApplication.getXHApplication().getString(R.string.question_exception_call_xh));
        }
    }

    /**
     * Shows or hides the skip control and the introduction icon together; the icon is looked up by
     * id again rather than through disPlayIntroduceIv.
     */
    @Override
    public void setShowTriagle(final boolean isShow) {
        try {


            XHApplication.mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    skipPlayIntroduceTv.setEnabled(isShow);
                    skipPlayIntroduceTv.setVisibility(isShow ? View.VISIBLE : View.GONE);
                    findViewById(R.id.question_desc_content_iv).setVisibility(isShow ? View.VISIBLE : View.GONE);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.killCurrentActivity();
            CustomToastUtil.showErrorToast(XHApplication.getXHApplication().getString(R.string.set_skip_error));
        }
    }

    @Override
    public void finishSelf() {
        finish();
    }

    /**
     * Consumes the hardware back key, so the screen can be left only through the header back
     * button, which stops playback and the voice engine first.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;

        }
        return super.onKeyDown(keyCode,
                event);
    }

    /**
     * Subscribed for main-thread delivery. When the screen turns off during answering, the voice
     * engine is cancelled unless isPingce is true; screen-on events and other phases are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScreenEvent screenEvent) {
        try {
            boolean screenOn = screenEvent.isScreenOn();
            if (presenter.isAnswerQuestion()) {
                if (!screenOn) {
                    if (!presenter.isPingce()) {
                        VoiceEngine.cancel();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.killCurrentActivity();
            CustomToastUtil.showErrorToast(XHApplication.getXHApplication().getString(R.string.question_exception_call_xh));
        }
    }


    /**
     * Formats whole seconds as mm:ss on the main handler; for example, 125 becomes 02:05. In the
     * ANSWER_PRE_DI state the clock text is left unchanged.
     */
    private void updateTime(final int time) {
        try {
            XHApplication.mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        XHLog.e("setTime", "presenter.getState():" + presenter.getHomeworkState());
                        String s;
                        //分
                        int minutes = time / 60;
                        //秒
                        int seconds = time % 60;
                        //格式化输出
                        s = String.format("%02d:%02d", minutes, seconds);
                        if (presenter.getHomeworkState() != HomeWorkState.ANSWER_PRE_DI) {
                            countDownTimeTv.setText(s);
                        }
                    } catch (Exception e) {
                        CustomToastUtil.showErrorToast(XHApplication.getXHApplication().getString(R.string.mp_count_down_exception));
                        e.printStackTrace();
                        AppUtils.killCurrentActivity();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.killCurrentActivity();
            CustomToastUtil.showErrorToast(XHApplication.getXHApplication().getString(R.string.mp_count_down_exception));
        }
    }

    /**
     * Tears down in order: the progress bar, the screen keep-on, the media listener with
     * presenter.detach, and finally the presenter reference. After that, a late onCompletion sees
     * a null presenter and returns.
     */
    @Override
    protected void onDestroy() {
        try {
            recrodSoundSizeCMPB.setEnabled(false);
            recrodSoundSizeCMPB = null;
            ScreenLightUtil.keepOff(this);
            if (mediaCallback != null) {
                MediaWraper.removeListener(mediaCallback);
                presenter.detach();
            }
            presenter = null;
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.killCurrentActivity();
            CustomToastUtil.showErrorToast(XHApplication.getXHApplication().getString(R.string.meomery_error));
        }
        super.onDestroy();
    }

    /**
     * Only logs the current orientation before passing the change to the base class.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        XHLog.e("dddddd", "onConfigurationChanged");
        if (this.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            System.out.println("ORIENTATION_LANDSCAPE=2");

        } else if (this.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            System.out.println("ORIENTATION_PORTRAIT=1");
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Opts this screen into EventBus, which onEventMainThread depends on.
     */
    @Override
    public boolean useEventBus() {
        return true;
    }

    /**
     * Builds a new presenter for each activity instance.
     */
    @Override
    public DialogueOrMonologuePresenter initPresenter() {
        return new DialogueOrMonologuePresenter();
    }


}
