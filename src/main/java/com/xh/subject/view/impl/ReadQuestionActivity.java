/*
 * Runs a timed read-aloud question screen: it shows the question text, titles and an mm:ss clock,
 * and passes record, skip and back taps to the presenter. The presenter drives the flow by calling
 * back into view methods such as setView, updateTime, changRecord and setValue. updateTime redraws
 * the clock and, from the presenter's homework state, either keeps counting down, stops the answer
 * countdown or moves to the next step. A media-player callback is registered in initView and
 * removed in onDestroy; it turns audio progress into remaining seconds and moves to the next step
 * when playback completes, stops or fails. Most entry points catch any exception, show an error
 * toast and close the activity.
 */
package com.xh.subject.view.impl;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.module_base.base.BaseActivity;
import com.xh.module_base.service.PlayerCallback;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.util.DrawableUtils;
import com.xh.module_base.util.ReportErrorUtil;
import com.xh.module_base.util.ScreenLightUtil;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.utils.HtmlUtil;
import com.xh.module_seaworld.common.services.MediaWraper;
import com.xh.subject.R;
import com.xh.subject.bean.HomeWorkState;
import com.xh.subject.presenter.impl.ReadQuestionPresenter;
import com.xh.subject.view.IReadQuestionView;
import com.xh.subject.widget.CircularMusicProgressBar;
import com.xh.tingsd.commoncore.call.Action;
import com.xh.tingsd.commonui.widget.report.QuestionReportView;
import com.xh.voicengine.VoiceEngine;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.util.XHLog;

public class ReadQuestionActivity extends BaseActivity<IReadQuestionView, ReadQuestionPresenter>
        implements IReadQuestionView {

    private TextView unitTitleTv, readTitleTv, readContentTv;
    private TextView timeTipsTv, readStatusTv, promptDescTv, skipCurrentStepTv;
    private ImageView recordIv;
    private ImageView ivShowDesc;
    private CircularMusicProgressBar cmp;
    private TextView tipsContentTv;
    private View comback;
    private ReadQuesetionPlayerCallback readQuesetionPlayerCallback;
    /**
     * True only while the skip branch of onViewClick runs, so a second skip tap during that work
     * is ignored.
     */
    boolean isStopping = false;
    /**
     * Posted with a 2000 ms delay by changRecord(true). Record taps and every changRecord call
     * remove it first, so an earlier post cannot re-enable the button later.
     */
    private final Runnable enableRecordRunnable = new Runnable() {
        @Override
        public void run() {
            recordIv.setEnabled(true);
        }
    };

    @Override
    public int getLayoutResId() {
        return R.layout.activity_read_question;
    }

    @Override
    public void initView() {
        // Any failed view lookup or presenter.initData failure shows the error toast and closes
        // the screen.
        try {
            ScreenLightUtil.keepOn(this);
            comback = findViewById(R.id.come_back_iv);
            cmp = (CircularMusicProgressBar) findViewById(R.id.album_show);
            recordIv = (ImageView) findViewById(R.id.record_iv);
            ivShowDesc = (ImageView) findViewById(R.id.iv_show_desc);
            // The record button starts disabled and is enabled only through enableRecordRunnable.
            recordIv.setEnabled(false);
            readStatusTv = (TextView) findViewById(R.id.read_status_tv);
            readStatusTv.setVisibility(View.GONE);
            readContentTv = (TextView) findViewById(R.id.content_read_tv);
            tipsContentTv = (TextView) findViewById(R.id.tips_content_tv);
            unitTitleTv = (TextView) findViewById(R.id.unit_title_tv);
            unitTitleTv = (TextView) findViewById(R.id.unit_title_tv);
            readTitleTv = (TextView) findViewById(R.id.read_title_tv);
            timeTipsTv = (TextView) findViewById(R.id.time_tips_tv);
            skipCurrentStepTv = (TextView) findViewById(R.id.skip_current_step_tv);
            promptDescTv = ((TextView) findViewById(R.id.prompt_desc_tv));

            QuestionReportView reportErrorView = (QuestionReportView) findViewById(R.id.iv_report_error_view);
            reportErrorView.setVisibility(View.VISIBLE);
            reportErrorView.setCallBack(new Action<String>() {
                @Override
                public void apply(String s) {
                    ReportErrorUtil.showDialog(presenter.getParentQuestionId());
                }
            });

            // The callback is created once and added to MediaWraper's listeners; onDestroy removes
            // this same instance, which keeps add and remove paired.
            if (readQuesetionPlayerCallback == null)
                readQuesetionPlayerCallback = new ReadQuesetionPlayerCallback();
            MediaWraper.addListener(readQuesetionPlayerCallback);
            // Called last, so every view and the player listener exist before the presenter starts
            // calling back into this activity.
            presenter.initData(getIntent());
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast(XhBaseApplication.getXhBaseApplication().getString(R.string.question_exception_call_xh));
            AppUtils.killCurrentActivity();
        }

    }

    @Override
    public void addListener() {
        ivShowDesc.setOnClickListener(this);
        recordIv.setOnClickListener(this);
        skipCurrentStepTv.setOnClickListener(this);
        comback.setOnClickListener(this);
    }

    @Override
    public void onViewClick(View view) {
        int id = view.getId();
        try {
            // The back arrow is the way out, since onBackPressed does nothing. It detaches and
            // stops the voice engine before closing.
            if (id == R.id.come_back_iv) {
                VoiceEngine.setCallback(null);
                VoiceEngine.stop();
                finishSelf();
            } else if (id == R.id.iv_show_desc) {
                // Toggles the prompt description; the icon's selected state follows its
                // visibility.
                if (promptDescTv.getVisibility() == View.GONE) {
                    promptDescTv.setVisibility(View.VISIBLE);
                    ivShowDesc.setSelected(true);
                } else {
                    ivShowDesc.setSelected(false);
                    promptDescTv.setVisibility(View.GONE);
                }
            } else if (id == R.id.record_iv) {
                // Ends recording. The pending re-enable is cancelled first so the button stays
                // disabled. The progress ring is then hidden and reset, with reset errors
                // swallowed, before presenter.stopRecord.
                XhBaseApplication.mMainHandler.removeCallbacks(enableRecordRunnable);
                recordIv.setEnabled(false);
                cmp.setVisibility(View.INVISIBLE);
                try {
                    cmp.initFirst();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                presenter.stopRecord();
            } else if (id == R.id.skip_current_step_tv) {
                // Acts only when no skip is running and the skip button is enabled; updateTime
                // enables it only while skipping is allowed and time remains.
                if (!(isStopping || !skipCurrentStepTv.isEnabled())) {
                    presenter.removeRunnable();
                    isStopping = true;
                    HomeWorkState doHomeWorkState = presenter.getDoHomeWorkState();
                    if (doHomeWorkState == HomeWorkState.INTRODUCE) {
                        // In INTRODUCE, the clock shows the full prepare time (75 s gives "01:15")
                        // before playback is stopped.
                        int mpLengthNumber = presenter.getPrepareTime();
                        String lengthTimeFormat = String.format("%02d:%02d", mpLengthNumber / 60, mpLengthNumber % 60);
                        timeTipsTv.setText(lengthTimeFormat);
                        //强制停止播放
                        MediaWraper.stop();
                    } else if (doHomeWorkState == HomeWorkState.PREPARE) {
                        // In PREPARE, skipping acts like the countdown reaching zero:
                        // updateTime(0) calls playCompletion unless audio is playing.
                        updateTime(0);
                    }
                    isStopping = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast(XhBaseApplication.getXhBaseApplication().getString(R.string.question_exception_call_xh));
            AppUtils.killCurrentActivity();
        }

    }

    @Override
    public ReadQuestionPresenter initPresenter() {
        return new ReadQuestionPresenter();
    }

    @Override
    public void finishSelf() {
        AppUtils.killCurrentActivity();
    }

    @Override
    public void setView(String unitTitle, String readTitle, String promptDesc, Questions mDataBean) {
        try {
            String stemContent = mDataBean.getQuestion().getStemContent();
            Spanned spanned = Html.fromHtml(HtmlUtil.dropAnswers(stemContent), DrawableUtils.getImageGetter(), null);
            readContentTv.setText(spanned);
            readTitleTv.setText(readTitle);
            promptDescTv.setText(promptDesc);
            unitTitleTv.setText(unitTitle);
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast(XhBaseApplication.getXhBaseApplication().getString(R.string.question_exception_call_xh));
            AppUtils.killCurrentActivity();
        }

    }


    @Override
    public void updateTime(int currentTimeNumber) {
        // Negative values are clamped, so the clock never shows a minus sign.
        if (currentTimeNumber < 0)
            currentTimeNumber = 0;
        try {
            // If skipping is allowed, the button is enabled only for a non-zero time, and zero
            // leaves its current state as it is. If skipping is not allowed, it is always
            // disabled.
            if (presenter.isCanSkip()) {
                if (currentTimeNumber != 0)
                    skipCurrentStepTv.setEnabled(true);
            } else {
                skipCurrentStepTv.setEnabled(false);
            }

            // For example, 125 s becomes "02:05".
            String timeFormat = String.format("%02d:%02d", currentTimeNumber / 60, currentTimeNumber % 60);
            XHLog.e("clientTimer", "currentTimeNumber = " + currentTimeNumber);
            timeTipsTv.setText(timeFormat);
            // While audio plays the clock is only redrawn; the presenter's countdown is not
            // advanced.
            if (presenter.isPlayingAudio()) return; //播放音频中
            // A positive time continues the countdown. At zero, ANSWER stops the countdown,
            // ANSWER_PRE_DI does nothing, and any other state moves to the next step.
            if (currentTimeNumber > 0) {
                presenter.countDownTime(currentTimeNumber);
            } else if (presenter.getDoHomeWorkState() == HomeWorkState.ANSWER) {
                presenter.countDownStop();
            } else if (presenter.getDoHomeWorkState() != HomeWorkState.ANSWER_PRE_DI) {
                presenter.playCompletion();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast(XhBaseApplication.getXhBaseApplication().getString(R.string.mp_count_down_exception));
            AppUtils.killCurrentActivity();
        }

    }

    /**
     * Links MediaWraper player events to this screen. Error, completion and stop all move on
     * through gotoNextStep, and progress updates drive the clock.
     */
    public class ReadQuesetionPlayerCallback extends PlayerCallback {
        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            gotoNextStep();
            // Moves to the next step first, then returns the base class's result for the error.
            return super.onError(mediaPlayer, what, extra);
        }

        @Override
        public void onCompletion(MediaPlayer player) {
            super.onCompletion(player);
            gotoNextStep();
        }

        @Override
        public void onStop() {
            super.onStop();
            gotoNextStep();
        }

        @Override
        public void onProgressChanged(MediaPlayer player, int currentPosition, float progress) {
            super.onProgressChanged(player, currentPosition, progress);
            // Remaining seconds are duration × (1 − progress) / 1000. A 30000 ms clip at progress
            // 0.4 gives 18, shown as "00:18". Skipped when nothing is playing and in
            // ANSWER_PRE_DI.
            if (player != null && player.isPlaying() && presenter.getDoHomeWorkState() != HomeWorkState.ANSWER_PRE_DI) {
                updateTime((int) (player.getDuration() * (1 - progress) / 1000));
            }
        }
    }

    @Override
    public void showTipsContent(String content) {
        if (tipsContentTv != null)
            tipsContentTv.setText(content);
    }

    @Override
    public void changRecord(boolean state) {
        try {
            // The pending post is cleared first, so quick true/false toggles cannot leave a stale
            // re-enable behind.
            XhBaseApplication.mMainHandler.removeCallbacks(enableRecordRunnable);
            // true enables the button only after 2 s but shows the ring at once. false disables
            // the button right away and hides and resets the ring.
            if (state) {
                XhBaseApplication.mMainHandler.postDelayed(enableRecordRunnable, 2000);
            } else {
                recordIv.setEnabled(state);
            }

            if (state) {
                cmp.setVisibility(View.VISIBLE);
            } else {
                cmp.setVisibility(View.INVISIBLE);
                try {
                    cmp.initFirst();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast(getString(R.string.record_state_illegal));
            AppUtils.killCurrentActivity();
        }

    }

    @Override
    public void setValue(int value) {
        // Ring values are dropped while the button is disabled, including the first 2 s after
        // changRecord(true).
        if (recordIv.isEnabled()) {
            cmp.setValue(value);
        }
    }

    @Override
    public void showSkip(boolean isShow) {
        if (skipCurrentStepTv != null)
            skipCurrentStepTv.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            presenter.onResume();
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast(XhBaseApplication.getXhBaseApplication().getString(R.string.question_exception_call_xh));
            AppUtils.killCurrentActivity();
        }

    }

    @Override
    protected void onPause() {
        try {
            // The presenter pauses before super.onPause runs.
            presenter.onPause();
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast(XhBaseApplication.getXhBaseApplication().getString(R.string.question_exception_call_xh));
            AppUtils.killCurrentActivity();
        }
        super.onPause();
    }

    private void gotoNextStep() {
        try {
            // Player events that arrive after the activity has begun finishing do not advance the
            // flow.
            if (!isFinishing()) {
                presenter.playCompletion();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast(XhBaseApplication.getXhBaseApplication().getString(R.string.question_exception_call_xh));
            AppUtils.killCurrentActivity();
        }
    }

    /**
     * The back key does nothing. The screen closes only through the back arrow, finishSelf or the
     * error paths.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected void onDestroy() {
        try {
            ScreenLightUtil.keepOff(this);
            if (readQuesetionPlayerCallback != null) {
                // Removes the listener added in initView, so MediaWraper no longer calls into this
                // activity after it is destroyed.
                MediaWraper.removeListener(readQuesetionPlayerCallback);
            }
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast(getString(R.string.meomery_error));
            AppUtils.killCurrentActivity();
        }
        Log.e("time_test", System.currentTimeMillis() + "  销毁时间");
        super.onDestroy();
    }

    @Override
    public void setAnswerTips() {
        // Shows the presenter's answer time in the same mm:ss form as the countdown; 90 gives
        // "01:30".
        int mpLengthNumber = presenter.getNewAnswerTime();
        String lengthTimeFormat = String.format("%02d:%02d", mpLengthNumber / 60, mpLengthNumber % 60);
        timeTipsTv.setText(lengthTimeFormat);
    }

    // Decodes base64 data-URI images and scales them down to the screen width.
    private Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            int winWidth = wm.getDefaultDisplay().getWidth();
            // source must contain a comma. The text after the first comma is decoded as Base64;
            // without a comma, reading _source[1] throws.
            String _source[] = source.split(",");
            byte[] decodedString = Base64.decode(_source[1], Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            BitmapDrawable exerciseDrawable = new BitmapDrawable(bitmap);
            // Images wider than the screen get width winWidth and height scaled by
            // DrawableUtils.getimage's factor. Narrower images keep their own size.
            if (exerciseDrawable.getIntrinsicWidth() > winWidth) {
                exerciseDrawable.setBounds(0, 0, winWidth, (int) (DrawableUtils.getimage(exerciseDrawable.getIntrinsicWidth(), winWidth)
                        * exerciseDrawable.getIntrinsicHeight()));
            } else
                exerciseDrawable.setBounds(0, 0,
                        exerciseDrawable.getIntrinsicWidth(),
                        exerciseDrawable.getIntrinsicHeight());

            return exerciseDrawable;
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only logs the change; no views or state are rebuilt here.
        super.onConfigurationChanged(newConfig);
        XHLog.e("dddddddddd", "重新开始onConfigurationChanged");

    }
}
