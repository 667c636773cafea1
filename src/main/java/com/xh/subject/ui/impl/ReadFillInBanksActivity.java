/*
 * Runs one composite question whose children are a read-aloud item and a fill-in-the-blank item,
 * both shown on one screen. The current stage is held by the presenter as a HomeWorkState. The
 * presenter loads the question from the intent, fills the views through setView and drives the
 * screen through updateTime, changRecord, showSkip and the other view methods. updateTime shows
 * the countdown and passes every positive tick back to presenter.countDownTime; at zero it either
 * stops the count or completes the step, depending on the stage. Audio played through MediaWraper
 * feeds the same countdown via ReadQuesetionPlayerCallback, and its completion, stop or error
 * moves on through gotoNextStep.
 */
package com.xh.subject.ui.impl;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.bugly.crashreport.CrashReport;
import com.xh.inputmethod.InputMethodConfig;
import com.xh.inputmethod.constant.BooleanExtras;
import com.xh.module_base.base.BaseActivity;
import com.xh.module_base.base.XHApplication;
import com.xh.module_base.service.PlayerCallback;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.util.ScreenLightUtil;
import com.xh.module_base.util.Utils;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.db.local.Answer;
import com.xh.module_bookshelf.utils.HtmlUtil;
import com.xh.module_bookshelf.utils.MemoryCache;
import com.xh.module_bookshelf.widget.BlankAnswer;
import com.xh.module_bookshelf.widget.FillInBankTextView;
import com.xh.module_seaworld.common.services.MediaWraper;
import com.xh.subject.R;
import com.xh.subject.presenter.impl.ReadFillInBanksPresenter;
import com.xh.subject.ui.IReadFillInBanksView;
import com.xh.subject.widgit.CircularMusicProgressBar;
import com.xh.subject.widgit.enums.HomeWorkState;
import com.xh.voicengine.VoiceEngine;

import java.util.List;

public class ReadFillInBanksActivity extends BaseActivity<IReadFillInBanksView, ReadFillInBanksPresenter> implements IReadFillInBanksView {
    /** 跟读题的标题*/
    private TextView readTitleTv;
    /** 跟读题的内容*/
    private TextView radContentTv;
    private ImageView readQuestionsImg;
    private TextView readStatusTv;
    /**
     * Holds the pending task that enables the record button after a delay. It is kept so
     * changRecord can cancel it before scheduling a new one or disabling recording.
     */
    private Runnable enableRecordRunnable;
    /** 录音状态下的自定义进度条*/
    private CircularMusicProgressBar cmp;
    /** 录音按钮*/
    private ImageView recordIv;
    /** 题目的名字，例如：第xx题*/
    private TextView questionNameTv;
    /** 当前的题目*/
    private TextView unitTitleTv;
    /** 题目的提示语*/
    private TextView tipsContentTv;
    /** 提示语的标题*/
    private TextView promptDescTv;
    /** 跳过*/
    private TextView skipCurrentStepTv;
    /** 作答时间的提示*/
    private TextView timeTipsTv;
    private NestedScrollView questionScroll;
    /** 填空题的图片*/
    private ImageView questionPicIv;
    /** 填空题的输入题目控件*/
    private FillInBankTextView fillInBankQuestionTextView;
    /** 大图*/
    private ImageView bigQuestionIv;
    /** 整题目的题干内容*/
    private TextView questionStemContentTv;
    /** 整题目的解析*/
    private TextView questionExplainContentTv;
    /**
     * Registered with MediaWraper in initView and unregistered in onDestroy.
     */
    ReadQuesetionPlayerCallback readQuesetionPlayerCallback;

    /**
     * Receives the image markup found in the short-answer child's stem during setView.
     */
    String imgContent = "";
    /**
     * Set while a skip tap is being handled, so that re-entrant taps return early.
     */
    boolean isStopping = false;
    @Override
    public int getLayoutResId() {
        // With pan mode the window keeps its size and shifts its content, so the focused blank
        // stays above the soft keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return R.layout.activity_read_fill_in_banks;
    }


    @Override
    public ReadFillInBanksPresenter initPresenter() {
        return new ReadFillInBanksPresenter();
    }

    @Override
    public void finishSelf() {
        this.finish();
    }

    @Override
    public void initView() {
        // Turns off suggestions in the input method config while blanks are being filled.
        InputMethodConfig.getInstance(XHApplication.getXHApplication()).updateConfig(BooleanExtras.SUGGESTION_ENABLE, false);
        ScreenLightUtil.keepOn(this);
        readQuestionsImg = (ImageView) findViewById(R.id.read_question_img);
        radContentTv = (TextView) findViewById(R.id.read_content);
        readStatusTv = (TextView) findViewById(R.id.read_status_tv);
        cmp = (CircularMusicProgressBar) findViewById(R.id.album_show);
        recordIv = (ImageView) findViewById(R.id.record_iv);
        // The record button stays disabled until the delayed task from changRecord(true) enables
        // it.
        recordIv.setEnabled(false);
        unitTitleTv = (TextView) findViewById(R.id.unit_title_tv);
        questionNameTv = (TextView) findViewById(R.id.unit_title_tv);
        skipCurrentStepTv = (TextView) findViewById(R.id.skip_current_step_tv);
        tipsContentTv = (TextView) findViewById(R.id.tips_content_tv);
        promptDescTv = (TextView) findViewById(R.id.prompt_desc_tv);
        timeTipsTv = (TextView) findViewById(R.id.time_tips_tv);
        questionScroll = (NestedScrollView) findViewById(R.id.question_content_sc);

        //问题图片及内容
        questionPicIv = (ImageView) findViewById(R.id.question_pic_iv);
        fillInBankQuestionTextView = (FillInBankTextView) findViewById(R.id.content_read_tv);
        // Both focus flags let the blank view take focus from a touch so the keyboard can target
        // it.
        fillInBankQuestionTextView.setFocusable(true);
        fillInBankQuestionTextView.setFocusableInTouchMode(true);
        bigQuestionIv = (ImageView) findViewById(R.id.big_question_pic_iv);
        readTitleTv = (TextView) findViewById(R.id.read_title_tv);
        questionStemContentTv = (TextView) findViewById(R.id.question_stem_content_tv);
        questionExplainContentTv = (TextView) findViewById(R.id.question_explain_tv);

        // An existing callback object is reused rather than replaced.
        if (readQuesetionPlayerCallback == null) {
            readQuesetionPlayerCallback = new ReadQuesetionPlayerCallback();
        }
        MediaWraper.addListener(readQuesetionPlayerCallback);

        // Loading runs after every view and the player listener are ready, because the presenter
        // fills the views from it.
        presenter.initData(getIntent());

        questionScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int i, int i1, int i2, int i3) {
            }
        });
    }


    @Override
    public void setView(String unitName, String readLabel, String promptContent, Questions readQuestion) {
        readTitleTv.setText(readLabel);
        questionNameTv.setText(readLabel);
        unitTitleTv.setText(unitName);
        promptDescTv.setText(promptContent);
        //简答题的问题
        String questionsContent = "";
        //跟读题的内容
        String readContent = "";
        Questions readQuestionsItem = null;
        Questions shortQuestionsItem = null;
        // getSons must not be null, or the loop below throws NullPointerException.
        List<Questions> questionsList = readQuestion.getSons();
        //题目
        questionStemContentTv.setText(HtmlUtil.splitAndFilterString(readQuestion.getQuestion().getStemContent()));
        questionExplainContentTv.setText(HtmlUtil.splitAndFilterString(readQuestion.getQuestion().getExplainContent()));
        // Each child is classified by its first answer. Input type 2 marks the short-answer child;
        // anything else, including a child with no answers, becomes the read-aloud child. If
        // several children fall into the same kind, the last one wins.
        for (Questions questionsItem : questionsList) {
            // 简答题
            if (!Utils.isListEmpty(questionsItem.getAnswerList()) && ((Answer) questionsItem.getAnswerList().get(0)).getInputType() == 2) {
                questionsContent = questionsItem.getQuestion().getStemContent();
                shortQuestionsItem = questionsItem;
            } else {// 读题
                readQuestionsItem = questionsItem;
            }
        }
        if (readQuestionsItem != null) {
            // Answers are dropped from the read-aloud stem before filtering, so the passage is
            // shown without them.
            readContent = HtmlUtil.splitAndFilterString(HtmlUtil.dropAnswers(readQuestionsItem.getQuestion().getStemContent()));
            radContentTv.setText(readContent);
        }

        imgContent = HtmlUtil.getImg(questionsContent);
        // Non-breaking-space entities and </br> tags are removed before stringFilterWithAnswer
        // prepares the text for the blank view.
        questionsContent = questionsContent.replaceAll("&nbsp;", "").replaceAll("</br>", "");
        questionsContent = HtmlUtil.stringFilterWithAnswer(questionsContent);
        //设置各种属性
        try {

            if (shortQuestionsItem != null) {
                // The answer list is given to the blank view before its text content is set.
                fillInBankQuestionTextView.setQuestionsAnswerList(shortQuestionsItem.getAnswerList());
            }
            getResources().getDimension(R.dimen.sp_26);
            fillInBankQuestionTextView.setTextSize(26f);
            int mContextColor = Color.parseColor("#333333");
            fillInBankQuestionTextView.setTextColor(mContextColor);
            fillInBankQuestionTextView.setTextContent(questionsContent, 0);

            //设置其余图片
            if (shortQuestionsItem != null) {
                // Three images are placed: the short-answer child's into the small picture, the
                // parent's into the big picture, and the read child's beside the read text. setImg
                // changes a view only when its stem contains an img tag.
                setImg(shortQuestionsItem.getQuestion().getId(), shortQuestionsItem.getQuestion().getStemContent(), questionPicIv);
            }
            setImg(readQuestion.getQuestion().getId(), readQuestion.getQuestion().getStemContent(), bigQuestionIv);
            if (readQuestionsItem != null) {
                setImg(readQuestionsItem.getQuestion().getId(), readQuestionsItem.getQuestion().getStemContent(), readQuestionsImg);
            }
            // The keyboard is requested for the blank view. Any exception in this block is only
            // printed, and the labels set above remain in place.
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(fillInBankQuestionTextView,0);
            imm.showSoftInput(fillInBankQuestionTextView,0);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void addListener() {
        findViewById(R.id.come_back_iv).setOnClickListener(this);
        findViewById(R.id.parent_rl).setOnClickListener(this);
        findViewById(R.id.question_content_sc).setOnClickListener(this);
        findViewById(R.id.iv_show_desc).setOnClickListener(this);
        findViewById(R.id.record_iv).setOnClickListener(this);

        skipCurrentStepTv.setOnClickListener(this);
    }

    @Override
    public void onViewClick(View v) {

        // Tapping the scroll area or the background dismisses the keyboard.
        if (v.getId() == R.id.question_content_sc) {
            hideSoft(v);
        } else if (v.getId() == R.id.parent_rl) {
            hideSoft(v);
        } else if (v.getId() == R.id.come_back_iv) {
            // The voice engine's callback is cleared before stopping, so nothing it reports while
            // stopping is delivered to this closing screen.
            VoiceEngine.setCallback(null);
            VoiceEngine.stop();
            hideSoft(v);
            finishSelf();

        } else if (v.getId() == R.id.unit_title_tv) {
            // 点击标题不做处理
        } else if (v.getId() == R.id.skip_current_step_tv) {
            // Taps are ignored while another skip is in progress or while updateTime has disabled
            // the button.
            if (isStopping || !skipCurrentStepTv.isEnabled()) {
                return;
            }
            presenter.removeRunnable();
            // 防止跳过被重复触发
            isStopping = true;
            HomeWorkState state = presenter.getDoHomeWorkState();
            // In INTRODUCE, the timer label is reset to the preparation time (for example, 75 s
            // shows 01:15) and the audio is stopped.
            if (state == HomeWorkState.INTRODUCE) {
                //介绍阶段，重置时间为准备时间
                int curreentTime = presenter.getPrepareTime();
                String timeStr = String.format("%02d:%02d", curreentTime / 60, curreentTime % 60);
                timeTipsTv.setText(timeStr);
                MediaWraper.stop();
            } else if (state == HomeWorkState.PREPARE) {
                //准备阶段，点击跳过按钮，直接让倒计时结束
                updateTime(0);
            }
            // The flag is cleared before the handler returns, so it blocks only re-entrant taps.
            isStopping = false;
        } else if (v.getId() == R.id.iv_show_desc) {
            if (promptDescTv.getVisibility() == View.GONE) {
                promptDescTv.setVisibility(View.VISIBLE);
            } else {
                promptDescTv.setVisibility(View.GONE);
            }
        }else if(v.getId()==R.id.record_iv){

            // Disabling the button first also stops setValue from updating the ring, since
            // setValue checks recordIv.isEnabled(), before presenter.stopRecord runs.
            recordIv.setEnabled(false);
            cmp.setVisibility(View.INVISIBLE);
            try {
                cmp.initFirst();
            } catch (Exception e) {
                e.printStackTrace();
            }
            presenter.stopRecord();
        }
    }

    @Override
    public void changRecord(final boolean isRecord) {
        try {
            // Any pending enable is cancelled first, so a quick true followed by false cannot
            // re-enable recording after it has been turned off.
            XHApplication.mMainHandler.removeCallbacks(enableRecordRunnable);
            if (isRecord) {
                enableRecordRunnable = new Runnable() {
                    @Override
                    public void run() {
                        recordIv.setEnabled(isRecord);
                        readStatusTv.setVisibility(View.VISIBLE);
                    }
                };
                // The progress ring appears at once, but the button and status label follow 2000
                // ms later. For example, true at t=0 enables the button at t=2 s unless false
                // arrives first.
                XHApplication.mMainHandler.postDelayed(enableRecordRunnable, 2000);
            } else {
                readStatusTv.setVisibility(View.GONE);
                recordIv.setEnabled(isRecord);
            }

            if (isRecord) {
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
            // Any failure here is treated as fatal: an error toast is shown, the exception goes to
            // the crash reporter and the activity is killed.
            e.printStackTrace();
            CustomToastUtil.showErrorToast(getString(R.string.record_state_illegal));
            CrashReport.postCatchedException(e);
            AppUtils.killCurrentActivity();
        }
    }

    @Override
    public void setValue(int value) {
        // The ring ignores values while the button is disabled, which covers the first 2 s of
        // recording and everything after a stop.
        if (recordIv.isEnabled()) {
            cmp.setValue(value);
        }
    }

    @Override
    public void showTipsContent(String content) {
        if (tipsContentTv != null) {
            tipsContentTv.setText(content);
        }
    }

    @Override
    public void showSkip(boolean is) {
        if (skipCurrentStepTv != null) {
            skipCurrentStepTv.setVisibility(is ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void updateTime(int currentSecond) {

        // Negative input is shown and handled as zero.
        if (currentSecond < 0) {
            currentSecond = 0;
        }
        try {
            // When skipping is allowed, the button is enabled on nonzero seconds but left as it is
            // at zero. When skipping is not allowed, it is always disabled.
            if (presenter.isCanSkip()) {
                if (currentSecond != 0) {
                    skipCurrentStepTv.setEnabled(true);
                }
            } else {
                //不能跳过
                skipCurrentStepTv.setEnabled(false);
            }

            // For example, 125 seconds formats as 02:05.
            String timeStr = String.format("%02d:%02d", currentSecond / 60, currentSecond % 60);

            timeTipsTv.setText(timeStr);

            /**
             * 如果此时是播放音频，直接返回，不用减时间了
             */
            if (presenter.isPlayingAudio()) {
                return;
            }
            // Each positive second goes back to presenter.countDownTime, which keeps the countdown
            // going from the presenter's side.
            if (currentSecond > 0) {
                presenter.countDownTime(currentSecond);
            } else {
                /**
                 * 如果不在作答期间，则表示倒计时时间一到进入下一步，
                 * 如果在作答期间，则停止倒计时
                 */
                if (presenter.getDoHomeWorkState() == HomeWorkState.ANSWER) {
                    // At zero, ANSWER stops the countdown, ANSWER_PRE_DI does nothing and every
                    // other stage completes the step through playCompletion.
                    presenter.countDownStop();
                } else {
                    if (presenter.getDoHomeWorkState() != HomeWorkState.ANSWER_PRE_DI) {
                        presenter.playCompletion();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // As in changRecord, a failure while counting down shows a toast, is reported and
            // kills the activity.
            CustomToastUtil.showErrorToast(XHApplication.getXHApplication().getString(R.string.mp_count_down_exception));
            CrashReport.postCatchedException(e);
            AppUtils.killCurrentActivity();
        }
    }

    @Override
    public List<BlankAnswer> getUserAnswer() {
        // Blank entry is stopped before the answers are collected.
        fillInBankQuestionTextView.stopFillInBlank();
        return fillInBankQuestionTextView.getUserAnswer();
    }

    @Override
    public void setAnswerTips() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume hides the keyboard and disables the blank view. The view is re-enabled only
        // while presenter.getCurrentIndex() is below 1.
        hideSoft(fillInBankQuestionTextView);
        fillInBankQuestionTextView.setEnabled(false);
        if(presenter.getCurrentIndex()<1){
            fillInBankQuestionTextView.setEnabled(true);
        }
        fillInBankQuestionTextView.hideSoft();
        presenter.onResume();
    }

    @Override
    protected void onPause() {
        // The blank view is disabled before the presenter pauses.
        fillInBankQuestionTextView.setEnabled(false);
        presenter.onPause();
        super.onPause();
    }

    private void gotoNextStep() {
        try {
            // When the activity is finishing, player events no longer advance the question.
            if (!isFinishing()) {
                presenter.playCompletion();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Failing to advance shows a toast, is reported and kills the activity.
            CustomToastUtil.showErrorToast(XHApplication.getXHApplication().getString(R.string.question_exception_call_xh));
            CrashReport.postCatchedException(e);
            AppUtils.killCurrentActivity();
        }

    }

    /**
     * 播放状态监听器
     */
    public class ReadQuesetionPlayerCallback extends PlayerCallback {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // A playback error advances the question the same way a normal completion does.
            gotoNextStep();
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
            // A stopped playback also advances to the next step.
            gotoNextStep();
        }

        @Override
        public void onProgressChanged(MediaPlayer mp, int errorCode, float ratio) {
            super.onProgressChanged(mp, errorCode, ratio);
            if (mp != null && mp.isPlaying()) {
                // Outside ANSWER_PRE_DI, playback progress becomes the countdown. For example,
                // 30000 ms at ratio 0.5 gives 15, shown as 00:15. updateTime then returns without
                // ticking if presenter.isPlayingAudio() is true.
                if (presenter.getDoHomeWorkState() != HomeWorkState.ANSWER_PRE_DI) {
                    updateTime((int) (mp.getDuration() * (1 - ratio) / 1000));
                }
            }
        }
    }

    /**
     * 设置图片
     *
     * @param id
     * @param imgAreaContent
     * @param imgView
     */
    public void setImg(String id, String imgAreaContent, ImageView imgView) {
        try {
            // Only stems with an img tag change the view; the others leave it as laid out. The
            // bitmap comes from MemoryCache, keyed by the question id.
            if (imgAreaContent.contains("<img")) {
                String bitmapStr = HtmlUtil.getBit(imgAreaContent);
                imgView.setImageBitmap(MemoryCache.getInstance().stringtoBitmap(id, bitmapStr));
                imgView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A decoding failure kills the activity before the toast is shown.
            AppUtils.killCurrentActivity();
            CustomToastUtil.showErrorToast(getString(com.xh.module_bookshelf.R.string.illegal_state));
        }
    }


    @Override
    protected void onDestroy() {
        Log.e("time_test", System.currentTimeMillis() + "  销毁时间");
        try {
            ScreenLightUtil.keepOff(this);
            // Passing null clears every task queued on the application-wide main handler, not only
            // this screen's, including any pending enableRecordRunnable.
            XHApplication.mMainHandler.removeCallbacksAndMessages(null);
            if (readQuesetionPlayerCallback != null) {
                // Unregistering stops player events from reaching gotoNextStep and the presenter
                // after destruction.
                MediaWraper.removeListener(readQuesetionPlayerCallback);
            }
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast(getString(R.string.meomery_error));
            CrashReport.postCatchedException(e);
            AppUtils.killCurrentActivity();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Making the root focusable lets it take focus away from the blank view.
        findViewById(R.id.parent_rl).setFocusable(true);
        findViewById(R.id.parent_rl).setFocusableInTouchMode(true);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideSoft(fillInBankQuestionTextView);
            // Consuming the back key here means it only hides the keyboard and never closes the
            // screen; the come-back image is the way out.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
