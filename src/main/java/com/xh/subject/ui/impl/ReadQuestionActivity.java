/*
 * Runs one read-aloud question screen: it shows the question stem, titles and prompt, a mm:ss
 * countdown, a record button with a progress ring, and a skip control. The view works with
 * ReadQuestionPresenter: the presenter drives the HomeWorkState steps and calls back into
 * updateTime, changRecord, setValue and the other view methods, while clicks and player events
 * call into the presenter. Audio events from MediaWraper reach the presenter's playCompletion
 * through ReadQuesetionPlayerCallback and gotoNextStep. The listener is registered in initView and
 * removed in onDestroy. Most handlers catch any exception, show an error toast, report it to
 * CrashReport and close the activity.
 */
package com.xh.subject.ui.impl;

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

import com.tencent.bugly.crashreport.CrashReport;
import com.xh.module_base.base.BaseActivity;
import com.xh.module_base.base.XHApplication;
import com.xh.module_base.service.PlayerCallback;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.util.DrawableUtils;
import com.xh.module_base.util.ScreenLightUtil;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.utils.HtmlUtil;
import com.xh.module_seaworld.common.services.MediaWraper;
import com.xh.subject.R;
import com.xh.subject.presenter.impl.ReadQuestionPresenter;
import com.xh.subject.ui.IReadQuestionView;
import com.xh.subject.widgit.CircularMusicProgressBar;
import com.xh.subject.widgit.enums.HomeWorkState;
import com.xh.voicengine.VoiceEngine;
import com.xh.xhcore.common.util.XHLog;

/**
 * View half of an MVP pair: initPresenter creates the presenter, and the rest of the class reaches
 * it through the inherited presenter field.
 */
public class ReadQuestionActivity extends BaseActivity<IReadQuestionView, ReadQuestionPresenter>
        implements IReadQuestionView {

    private View comback;
    private CircularMusicProgressBar cmp;//进度条
    private ImageView recordIv, ivShowDesc;//  录音点击框   显示提示框的点击事件
    private TextView readContentTv, readTitleTv, timeTipsTv, promptDescTv,
            skipCurrentStepTv, unitTitleTv, tipsContentTv, readStatusTv;//  问题内容显示  标题   显示时间   提示内容  显示 “跳过此环节”
    /**
     * Kept in a field so that onDestroy can remove the same instance that initView registered with
     * MediaWraper.
     */
    ReadQuesetionPlayerCallback readQuesetionPlayerCallback;
    /**
     * Re-entry guard for the skip click; it is set and cleared within one pass of onViewClick.
     */
    boolean isStopping = false;//是否正在快进点击
    /**
     * The pending delayed task that enables the record button, kept so cancelEnableRecord can
     * remove it before it runs; null when nothing is pending.
     */
    private Runnable enableRecordRunnable;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_read_question;
    }

    @Override
    public void initView() {
        try {
            ScreenLightUtil.keepOn(this);
            comback = this.findViewById(R.id.come_back_iv);//返回键
            cmp = (CircularMusicProgressBar) this.findViewById(R.id.album_show);//录音停止  转动
            recordIv = (ImageView) this.findViewById(R.id.record_iv);//准备录音点击控件
            ivShowDesc = (ImageView) this.findViewById(R.id.iv_show_desc);//提示点击控件
            // The button stays disabled until the presenter calls changRecord(true), and it turns
            // on only after that method's 2-second delay.
            recordIv.setEnabled(false);//记录控件初始不可用
            readStatusTv = (TextView) this.findViewById(R.id.read_status_tv);//录音中 播放文字说明 --->英文
            readStatusTv.setVisibility(View.GONE);
            readContentTv = (TextView) this.findViewById(R.id.content_read_tv);//题干内容
            tipsContentTv = (TextView) this.findViewById(R.id.tips_content_tv);//中央提示
            unitTitleTv = (TextView) this.findViewById(R.id.unit_title_tv);//显示课程标题
            unitTitleTv = (TextView) this.findViewById(R.id.unit_title_tv);//顶部课程标题
            readTitleTv = (TextView) this.findViewById(R.id.read_title_tv);//朗读内容标题
            timeTipsTv = (TextView) this.findViewById(R.id.time_tips_tv);//显示时间控件
            skipCurrentStepTv = (TextView) this.findViewById(R.id.skip_current_step_tv);//跳过此环节
            promptDescTv = (TextView) this.findViewById(R.id.prompt_desc_tv);//显示提示内容
            // An existing callback object is reused instead of being created again.
            if (readQuesetionPlayerCallback == null) {
                readQuesetionPlayerCallback = new ReadQuesetionPlayerCallback();
            }
            // Registered before presenter.initData starts the question, so playback events from
            // that point on reach this callback.
            MediaWraper.addListener(readQuesetionPlayerCallback);//设置播放完成回调用
            presenter.initData(getIntent());//开始出题
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast(XHApplication.getXHApplication().getString(R.string.question_exception_call_xh));
            CrashReport.postCatchedException(e);
            AppUtils.killCurrentActivity();
        }
    }

    @Override
    public void addListener() {
        this.ivShowDesc.setOnClickListener(this);
        this.recordIv.setOnClickListener(this);
        this.skipCurrentStepTv.setOnClickListener(this);
        this.comback.setOnClickListener(this);
    }

    /**
     * 控件点击事件
     *
     * @param v
     */
    @Override
    public void onViewClick(View v) {
        int cid = v.getId();
        try {
            if (cid == R.id.come_back_iv) {//返回键
                // The VoiceEngine callback is cleared first, then the engine is stopped, and only
                // then is the activity finished.
                VoiceEngine.setCallback(null);
                VoiceEngine.stop();
                finishSelf();

            } else if (cid == R.id.iv_show_desc) {//显示提示框
                if (promptDescTv.getVisibility() == View.GONE) {
                    promptDescTv.setVisibility(View.VISIBLE);
                } else {
                    promptDescTv.setVisibility(View.GONE);
                }
            } else if (cid == R.id.record_iv) {//录音按钮
                // A pending delayed enable is cancelled so it cannot turn the button back on after
                // the user stops. The button is disabled to block a second stop, and the ring is
                // hidden and reset. A failure in initFirst is only logged, so stopRecord still
                // runs.
                cancelEnableRecord();
                recordIv.setEnabled(false);
                cmp.setVisibility(View.INVISIBLE);
                try {
                    cmp.initFirst();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                presenter.stopRecord();//停止录音
            } else if (cid == R.id.skip_current_step_tv) {//跳过此环节
                // The click is ignored while a skip is already running or while the skip control
                // is disabled.
                if (isStopping || !skipCurrentStepTv.isEnabled()) {
                    return;
                }
                // Removes the presenter's pending timer task so the countdown does not tick while
                // the step is being skipped.
                presenter.removeRunnable();//处理快进时时间问题
                isStopping = true;
                HomeWorkState doHomeWorkState = presenter.getDoHomeWorkState();//获取当前步骤
                // During INTRODUCE the preparation time is shown before the intro audio stops, for
                // example 75 s gives "01:15".
                if (doHomeWorkState == HomeWorkState.INTRODUCE) {//如果是介绍
                    int prepareTime = presenter.getPrepareTime();//获取准备时间并格式化
                    String str = String.format("%02d:%02d", prepareTime / 60, prepareTime % 60);
                    timeTipsTv.setText(str);
                    MediaWraper.stop();//停止介绍
                } else if (doHomeWorkState == HomeWorkState.PREPARE) {//如果是准备
                    // During PREPARE, updateTime(0) takes its zero branch. If no audio is playing,
                    // the state is neither ANSWER nor ANSWER_PRE_DI, so presenter.playCompletion
                    // ends the step.
                    updateTime(0);
                }
                isStopping = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast(XHApplication.getXHApplication().getString(R.string.question_exception_call_xh));
            CrashReport.postCatchedException(e);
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

    /**
     * 设置题干内容
     *
     * @param unitTitle    课程标题
     * @param title        问题标题
     * @param promptDesc   提示文字
     * @param fromJsonBean 问题内容
     * 
     */
    @Override
    public void setView(String unitTitle, String title, String promptDesc, Questions fromJsonBean) {
        try {
            // The stem HTML has its answers removed by HtmlUtil and is rendered with the image
            // getter from DrawableUtils, not with this class's imageGetter field.
            Spanned question_desc = Html.fromHtml(HtmlUtil.dropAnswers(fromJsonBean.getQuestion().getStemContent()), DrawableUtils.getImageGetter(), null);
            readContentTv.setText(question_desc);//设置题干信息
            readTitleTv.setText(title);//朗读标题
            promptDescTv.setText(promptDesc);//提示内容
            unitTitleTv.setText(unitTitle);//课程标题
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast(XHApplication.getXHApplication().getString(R.string.question_exception_call_xh));
            CrashReport.postCatchedException(e);
            AppUtils.killCurrentActivity();
        }
    }

    /**
     * Completion, error and stop each advance the question through gotoNextStep, and progress
     * ticks turn into the remaining time on screen.
     */
    public class ReadQuesetionPlayerCallback extends PlayerCallback {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            gotoNextStep();
            // The step is advanced first, and then the superclass result is returned as the
            // error-handled flag.
            return super.onError(mp, what, extra);
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            super.onCompletion(mp);
            gotoNextStep();
        }

        @Override
        public void onStop() {
            super.onStop();
            gotoNextStep();
        }

        @Override
        public void onProgressChanged(MediaPlayer mp, int progress, float newPercent) {
            super.onProgressChanged(mp, progress, newPercent);
            if (mp != null) {
                if (mp.isPlaying()) {//是否正在播放
                    if (presenter.getDoHomeWorkState() == HomeWorkState.ANSWER_PRE_DI) {//遇到第一个元音播放引起时间的红动 不能执行
                        return;
                    }
                    // Remaining seconds are duration × (1 − percent) / 1000, cut down to an int.
                    // For example, 30000 ms at 0.25 gives 22500 / 1000 = 22.5, which becomes 22.
                    // During ANSWER_PRE_DI no update is made.
                    updateTime((int) (mp.getDuration() * (1 - newPercent) / 1000));
                }
            }
        }
    }


    /********
     * 回调方法
     *********************/
    //显示时间
    @Override
    public void updateTime(int currentTimeNumber) {
        // Negative values are clamped to zero, so the display never shows a negative time.
        if (currentTimeNumber < 0)
            currentTimeNumber = 0;
        try {
            // The skip control is enabled only when the presenter allows skipping and time is
            // left. At zero with skipping allowed, it keeps whatever enabled state it had before.
            if (presenter.isCanSkip()) {// 看当前是不是can skip,
                if (currentTimeNumber != 0)
                    skipCurrentStepTv.setEnabled(true);
            } else
                skipCurrentStepTv.setEnabled(false);
            String str = String.format("%02d:%02d", currentTimeNumber / 60, currentTimeNumber % 60);
            XHLog.e("clientTimer", "currentTimeNumber = " + currentTimeNumber);
            timeTipsTv.setText(str);
            // Only while no audio is playing does a positive value reschedule the countdown. At
            // zero, ANSWER stops the countdown, ANSWER_PRE_DI does nothing, and every other state
            // finishes the step.
            if (!presenter.isPlayingAudio()) {//判断当前是否在播放,防止重复播放
                if (currentTimeNumber > 0) {
                    presenter.countDownTime(currentTimeNumber);//刷新定时计时器
                } else {
                    if (presenter.getDoHomeWorkState() == HomeWorkState.ANSWER) {//处理预加载一个元音引起的问题，防止时间问题
                        presenter.countDownStop();
                        return;
                    }
                    if (presenter.getDoHomeWorkState() == HomeWorkState.ANSWER_PRE_DI) {//预加载一个元音不应该播放完成状况
                        return;
                    }
                    presenter.playCompletion();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast(XHApplication.getXHApplication().getString(R.string.mp_count_down_exception));
            CrashReport.postCatchedException(e);
            AppUtils.killCurrentActivity();
        }
    }

    //显示新的答题时间
    @Override
    public void setAnswerTips() {
        // The presenter's new answer time is shown as mm:ss, for example 90 gives "01:30".
        int answerNewTime = presenter.getNewAnswerTime();
        String str = String.format("%02d:%02d", answerNewTime / 60, answerNewTime % 60);
        timeTipsTv.setText(str);// 更新秒数
    }

    //    设置中央提示内容
    @Override
    public void showTipsContent(String content) {
        // The null check lets the presenter call this even if the view was never bound.
        if (tipsContentTv != null)
            tipsContentTv.setText(content);
    }


    //处理录音模块
    @Override
    public void changRecord(final boolean state) {
        try {
            // Any earlier pending enable is cancelled first, so at most one delayed enable exists
            // at a time.
            cancelEnableRecord();
            if (state) {
                // Enabling waits 2000 ms on the shared main handler. The task clears its own field
                // so that cancelEnableRecord later sees nothing pending.
                enableRecordRunnable = new Runnable() {
                    @Override
                    public void run() {
                        enableRecordRunnable = null;
                        recordIv.setEnabled(state);
                    }
                };
                XHApplication.mMainHandler.postDelayed(enableRecordRunnable, 2000);
            } else {
                // Disabling takes effect at once, with no delay.
                recordIv.setEnabled(state);
            }
            if (state) {
                cmp.setVisibility(View.VISIBLE);
            } else {
                // When recording is off, the ring is hidden and reset. A failure in initFirst is
                // only logged, so the state change still completes.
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
            CrashReport.postCatchedException(e);
            AppUtils.killCurrentActivity();
        }
    }

    //    刷新停止录音的界面
    @Override
    public void setValue(int value) {
        // Progress is drawn only while the record button is enabled, so values that arrive before
        // the delayed enable or after a stop are dropped.
        if (recordIv.isEnabled()) {
            cmp.setValue(value);
        }
    }

    //    展示跳转总开关
    @Override
    public void showSkip(boolean isShow) {
        if (skipCurrentStepTv != null)
            skipCurrentStepTv.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The presenter resumes after super.onResume, and in onPause it pauses before
            // super.onPause.
            presenter.onResume();
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast(XHApplication.getXHApplication().getString(R.string.question_exception_call_xh));
            CrashReport.postCatchedException(e);
            AppUtils.killCurrentActivity();
        }
    }

    @Override
    protected void onPause() {
        try {
            presenter.onPause();
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast(XHApplication.getXHApplication().getString(R.string.question_exception_call_xh));
            CrashReport.postCatchedException(e);
            AppUtils.killCurrentActivity();
        }
        super.onPause();
    }

    /**
     * Removes the pending enable task from the main handler and clears the field; nothing happens
     * when none is pending.
     */
    private void cancelEnableRecord() {
        if (enableRecordRunnable != null) {
            XHApplication.mMainHandler.removeCallbacks(enableRecordRunnable);
            enableRecordRunnable = null;
        }
    }

    /**
     * Player events that arrive while the activity is finishing do not advance the presenter.
     */
    private void gotoNextStep() {
        try {
            if (!isFinishing()) {
                presenter.playCompletion();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast(XHApplication.getXHApplication().getString(R.string.question_exception_call_xh));
            CrashReport.postCatchedException(e);
            AppUtils.killCurrentActivity();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * Expects a source string of the form "prefix,base64data" and decodes the part after the first
     * comma into a bitmap. A source with no comma throws ArrayIndexOutOfBoundsException.
     */
    private Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            String base64Code = source.split(",")[1];
            byte[] bytes = Base64.decode(base64Code, Base64.DEFAULT);
            Bitmap bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            drawable = new BitmapDrawable(bm);
            // Images wider than the screen are shrunk to screen width, and their height is scaled
            // by the factor from DrawableUtils.getimage. Narrower images keep their own size.
            if (drawable.getIntrinsicWidth() > width) {
                double image = DrawableUtils.getimage(drawable.getIntrinsicWidth(), width);
                drawable.setBounds(0, 0, width, (int) (image * drawable.getIntrinsicHeight()));
            } else {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
            return drawable;
        }
    };

    @Override
    protected void onDestroy() {
        try {
            // Turns off keep-screen-on and removes the player listener. Errors here are reported,
            // but super.onDestroy still runs afterwards.
            ScreenLightUtil.keepOff(this);
            if (readQuesetionPlayerCallback != null) {
                MediaWraper.removeListener(readQuesetionPlayerCallback);
            }
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast(getString(R.string.meomery_error));
            CrashReport.postCatchedException(e);
            AppUtils.killCurrentActivity();
        }
        Log.e("time_test", System.currentTimeMillis() + "  销毁时间");
        super.onDestroy();
    }

    /**
     * Left empty, so the system back key does nothing and the screen is left only through the
     * come_back_iv button.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The configuration change is only logged. No view is rebuilt and the presenter is not
        // told.
        super.onConfigurationChanged(newConfig);
        XHLog.e("dddddddddd", "重新开始onConfigurationChanged");
    }
}
