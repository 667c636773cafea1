/*
 * Runs a two-part question: a reading passage plus a fill-in-the-blanks part typed on the
 * keyboard. A presenter drives it through timed homework states. presenter.initData loads the
 * question and calls setView, which splits the child questions, fills the texts, blanks and
 * pictures. updateTime shows the mm:ss countdown. It also decides whether to keep counting, stop
 * answering or move on. A player listener registered with MediaWraper in initView turns audio
 * progress into the countdown. Completion, error and stop events advance the flow through
 * presenter.playCompletion. onDestroy removes that listener and every pending main-handler post.
 */
package com.xh.subject.view.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.xh.inputmethod.InputMethodConfig;
import com.xh.inputmethod.constant.BooleanExtras;
import com.xh.module_base.base.BaseActivity;
import com.xh.module_base.service.PlayerCallback;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CollectionUtil;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.util.ReportErrorUtil;
import com.xh.module_base.util.ScreenLightUtil;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.utils.HtmlUtil;
import com.xh.module_bookshelf.utils.MemoryCache;
import com.xh.module_bookshelf.widget.BlankAnswer;
import com.xh.module_bookshelf.widget.FillInBankTextView;
import com.xh.module_seaworld.common.services.MediaWraper;
import com.xh.subject.R;
import com.xh.subject.bean.HomeWorkState;
import com.xh.subject.helper.ExamProgressHelper;
import com.xh.subject.presenter.impl.ReadFillInBanksPresenter;
import com.xh.subject.view.IReadFillInBanksView;
import com.xh.subject.widget.CircularMusicProgressBar;
import com.xh.tingsd.commoncore.call.Action;
import com.xh.tingsd.commonui.widget.report.QuestionReportView;
import com.xh.voicengine.VoiceEngine;
import com.xh.xhcore.common.base.XhBaseApplication;

import java.util.List;

public class ReadFillInBanksActivity extends BaseActivity<IReadFillInBanksView, ReadFillInBanksPresenter> implements
        IReadFillInBanksView {
    private ImageView readQuestionsImg, ivShowDesc;
    private TextView radContentTv;
    private TextView readStatusTv;
    /**
     * Holds the pending delayed enable of the record button, kept so a later changRecord call can
     * cancel it.
     */
    private Runnable enableRecordRunnable;
    private CircularMusicProgressBar cmp;
    private ImageView recordIv;
    private TextView unitTitleTv;
    private TextView questionNameTv;
    private TextView skipCurrentStepTv;
    private TextView tipsContentTv;
    private TextView promptDescTv;
    private TextView timeTipsTv;
    private NestedScrollView questionScroll;
    private ImageView questionPicIv;
    private FillInBankTextView fillInBankQuestionTextView;
    private ImageView bigQuestionIv;
    private TextView readTitleTv;
    private TextView questionStemContentTv;
    private TextView questionExplainContentTv;

    @Override
    public int getLayoutResId() {
        // Pan mode shifts the window instead of resizing it when the keyboard opens over the
        // blanks.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return R.layout.activity_read_fill_in_banks;
    }

    @Override
    public void initView() {
        // Switches off the input method's suggestion feature while answering.
        InputMethodConfig.getInstance(XhBaseApplication.getXhBaseApplication())
                .updateConfig(BooleanExtras.SUGGESTION_ENABLE, false);
        ScreenLightUtil.keepOn(this);
        readQuestionsImg = findViewById(R.id.read_question_img);
        ivShowDesc = findViewById(R.id.iv_show_desc);
        radContentTv = findViewById(R.id.read_content);
        readStatusTv = findViewById(R.id.read_status_tv);
        cmp = findViewById(R.id.album_show);
        recordIv = findViewById(R.id.record_iv);
        // The record button stays disabled until changRecord(true) has waited its two seconds.
        recordIv.setEnabled(false);
        unitTitleTv = findViewById(R.id.unit_title_tv);
        questionNameTv = findViewById(R.id.unit_title_tv);
        skipCurrentStepTv = findViewById(R.id.skip_current_step_tv);
        tipsContentTv = findViewById(R.id.tips_content_tv);
        promptDescTv = findViewById(R.id.prompt_desc_tv);
        timeTipsTv = findViewById(R.id.time_tips_tv);
        questionScroll = findViewById(R.id.question_content_sc);
        questionPicIv = findViewById(R.id.question_pic_iv);
        fillInBankQuestionTextView = findViewById(R.id.content_read_tv);
        fillInBankQuestionTextView.setFocusable(true);
        fillInBankQuestionTextView.setFocusableInTouchMode(true);
        bigQuestionIv = findViewById(R.id.big_question_pic_iv);
        readTitleTv = findViewById(R.id.read_title_tv);
        questionStemContentTv = findViewById(R.id.question_stem_content_tv);
        questionExplainContentTv = findViewById(R.id.question_explain_tv);

        QuestionReportView questionReportView = findViewById(R.id.iv_report_error_view);
        questionReportView.setVisibility(View.VISIBLE);
        questionReportView.setCallBack(new Action<String>() {
            @Override
            public void apply(String s) {
                // The error report dialog is keyed on the parent question's id.
                ReportErrorUtil.showDialog(presenter.getParentQuestionId());
            }
        });
        // The listener is created only once and registered with MediaWraper; onDestroy removes it.
        if (readQuesetionPlayerCallback == null) {
            readQuesetionPlayerCallback = new ReadQuesetionPlayerCallback();
        }
        MediaWraper.addListener(readQuesetionPlayerCallback);
        presenter.initData(getIntent());
        questionScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

            }
        });
    }

    @Override
    public ReadFillInBanksPresenter initPresenter() {
        return new ReadFillInBanksPresenter();
    }

    @Override
    public void finishSelf() {
        finish();
    }

    /**
     * Holds the img markup taken from the fill-in stem in setView; it stays "" when there is no
     * fill-in part.
     */
    String imgContent = "";

    @Override
    public void setView(String unitTitle, String title, String audioContent, Questions response) {
        readTitleTv.setText(title);
        questionNameTv.setText(title);
        unitTitleTv.setText(unitTitle);
        promptDescTv.setText(audioContent);
        List<Questions> sons = response.getSons();
        questionStemContentTv.setText(HtmlUtil.splitAndFilterString(response.getQuestion().getStemContent()));
        questionExplainContentTv.setText(HtmlUtil.splitAndFilterString(response.getQuestion().getExplainContent()));

        Questions radStem = null;
        Questions fillInblink = null;
        String fillInBlinkStem = "";
        String radStemString;
        for (Questions son : sons) {
            if (!CollectionUtil.isListEmpty(son.getAnswerList()) && son.getAnswerList().get(0).getInputType() == ExamProgressHelper.ANSWER_INPUT_KEYBOARD) {
                fillInBlinkStem = son.getQuestion().getStemContent();
                fillInblink = son;
            } else {
                radStem = son;
            }
        }
        if (radStem != null) {
            radStemString = HtmlUtil.splitAndFilterString(HtmlUtil.dropAnswers(radStem.getQuestion().getStemContent()));
            radContentTv.setText(radStemString);
        }
        // Without a keyboard child, fillInBlinkStem is still "" here, so the blanks view gets
        // empty text.
        imgContent = HtmlUtil.getImg(fillInBlinkStem);

        // Non-breaking-space entities and </br> tags are removed before the answer filter runs.
        // Neither pattern contains regex metacharacters, so replaceAll matches them literally.
        fillInBlinkStem = fillInBlinkStem.replaceAll("&nbsp;", "").replaceAll("</br>", "");
        fillInBlinkStem = HtmlUtil.stringFilterWithAnswer(fillInBlinkStem);
        try {
            if (fillInblink != null) {
                // The answer list is handed to the view before the text content is set below.
                fillInBankQuestionTextView.setQuestionsAnswerList(fillInblink.getAnswerList());
            }
            getResources().getDimension(R.dimen.sp_26);
            fillInBankQuestionTextView.setTextSize(26.0F);
            fillInBankQuestionTextView.setTextColor(Color.parseColor("#333333"));
            fillInBankQuestionTextView.setTextContent(fillInBlinkStem, 0);

            if (fillInblink != null) {
                setImg(fillInblink.getQuestion().getId(), fillInblink.getQuestion().getStemContent(), questionPicIv);
            }

            // setImg shows a picture only when the stem holds an "<img" tag; otherwise the view
            // keeps its layout visibility.
            setImg(response.getQuestion().getId(), response.getQuestion().getStemContent(), bigQuestionIv);
            if (radStem != null) {
                setImg(radStem.getQuestion().getId(), radStem.getQuestion().getStemContent(), readQuestionsImg);
            }

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(fillInBankQuestionTextView, 0);
            imm.showSoftInput(fillInBankQuestionTextView, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addListener() {
        // Taps on the background and the scroll area only hide the keyboard, giving the user a way
        // to dismiss it.
        findViewById(R.id.come_back_iv).setOnClickListener(this);
        findViewById(R.id.parent_rl).setOnClickListener(this);
        findViewById(R.id.question_content_sc).setOnClickListener(this);
        findViewById(R.id.iv_show_desc).setOnClickListener(this);
        findViewById(R.id.record_iv).setOnClickListener(this);
        skipCurrentStepTv.setOnClickListener(this);
    }

    @Override
    public void onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.question_content_sc) {
            hideSoft(v);
        } else if (id == R.id.parent_rl) {
            hideSoft(v);
        } else if (id == R.id.come_back_iv) {
            // The voice engine's callback is cleared before it is stopped; then the keyboard is
            // hidden and the screen finishes.
            VoiceEngine.setCallback(null);
            VoiceEngine.stop();
            hideSoft(v);
            finishSelf();
        } else if (id == R.id.skip_current_step_tv) {
            // Skipping is ignored while the button is disabled. isStopping is set around the
            // handling and cleared when it is done.
            if (!isStopping && skipCurrentStepTv.isEnabled()) {
                presenter.removeRunnable();
                isStopping = true;
                HomeWorkState homeWorkState = presenter.getDoHomeWorkState();
                // In INTRODUCE the full prepare time is shown (e.g. 90 gives "01:30") and the
                // introduction audio is stopped. If the listener's onStop is delivered, it then
                // calls gotoNextStep.
                if (homeWorkState == HomeWorkState.INTRODUCE) {
                    int prepareTime = presenter.getPrepareTime();
                    String timeText = String.format(
                            "%02d:%02d",
                            prepareTime / 60,
                            prepareTime % 60);
                    timeTipsTv.setText(timeText);
                    MediaWraper.stop();
                } else if (homeWorkState == HomeWorkState.PREPARE) {
                    int prepareTime = 0;
                    updateTime(prepareTime);
                }
                isStopping = false;
            }
        } else if (id == R.id.iv_show_desc) {
            // The icon's selected state follows the description's visibility.
            if (promptDescTv.getVisibility() == View.GONE) {
                promptDescTv.setVisibility(View.VISIBLE);
                ivShowDesc.setSelected(true);
            } else {
                ivShowDesc.setSelected(false);
                promptDescTv.setVisibility(View.GONE);
            }
        } else if (id == R.id.record_iv) {
            // Tapping record ends the recording: the button is disabled, and the progress ring is
            // hidden and reset before the presenter stops recording.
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

    /**
     * 点击开始录音后，先进行2秒倒计时
     */
    @Override
    public void changRecord(final boolean state) {
        try {
            // Any earlier pending enable is cancelled first. So changRecord(true) followed by
            // changRecord(false) within two seconds leaves the button disabled.
            XhBaseApplication.mMainHandler.removeCallbacks(enableRecordRunnable);
            if (state) {
                enableRecordRunnable = new Runnable() {
                    @Override
                    public void run() {
                        recordIv.setEnabled(state);
                        readStatusTv.setVisibility(View.VISIBLE);
                    }
                };
                XhBaseApplication.mMainHandler.postDelayed(enableRecordRunnable, 2000);
            } else {
                readStatusTv.setVisibility(View.GONE);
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
        // Volume values reach the ring only while the record button is enabled. They are dropped
        // during the two-second delay and after recording stops.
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
    public void showSkip(boolean hasNext) {
        if (skipCurrentStepTv != null) {
            skipCurrentStepTv.setVisibility(hasNext ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void updateTime(int totalSeconds) {
        // Negative values are clamped to zero, so the display never shows a negative time.
        totalSeconds = totalSeconds < 0 ? 0 : totalSeconds;
        try {
            // Skip is enabled only when the presenter allows it and time remains. At zero with
            // skipping allowed, the button keeps whatever state it had.
            if (presenter.isCanSkip()) {
                if (totalSeconds != 0) {
                    skipCurrentStepTv.setEnabled(true);
                }
            } else {
                skipCurrentStepTv.setEnabled(false);
            }
            // For example, 125 seconds is shown as "02:05".
            String timeText = String.format("%02d:%02d", totalSeconds / 60, totalSeconds % 60);
            timeTipsTv.setText(timeText);
            // While the presenter reports audio playing, the progress callback supplies the time
            // and nothing is scheduled here. Otherwise a positive value continues the countdown.
            // Zero ends the answer phase in ANSWER, does nothing in ANSWER_PRE_DI, and advances
            // with playCompletion in any other state.
            if (!presenter.isPlayingAudio()) {
                if (totalSeconds > 0) {
                    presenter.countDownTime(totalSeconds);
                } else {
                    if (presenter.getDoHomeWorkState() == HomeWorkState.ANSWER) {
                        presenter.countDownStop();
                    } else {
                        if (presenter.getDoHomeWorkState() != HomeWorkState.ANSWER_PRE_DI) {
                            presenter.playCompletion();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast(XhBaseApplication.getXhBaseApplication().getString(R
                    .string.mp_count_down_exception));
            AppUtils.killCurrentActivity();
        }
    }

    @Override
    public List<BlankAnswer> getUserAnswer() {
        // Blank entry is stopped before the typed answers are read.
        fillInBankQuestionTextView.stopFillInBlank();
        return fillInBankQuestionTextView.getUserAnswer();
    }

    @Override
    public void setAnswerTips() {

    }


    boolean isStopping = false;

    @Override
    protected void onResume() {
        super.onResume();
        // The keyboard is hidden on every resume. The blanks view is editable only while the
        // presenter's current index is below 1.
        hideSoft(fillInBankQuestionTextView);
        fillInBankQuestionTextView.setEnabled(false);
        if (presenter.getCurrentIndex() < 1) {
            fillInBankQuestionTextView.setEnabled(true);
        }
        fillInBankQuestionTextView.hideSoft();
        presenter.onResume();
    }

    @Override
    protected void onPause() {
        // The blanks view is disabled before the presenter pauses, so no typing happens while the
        // screen is paused.
        fillInBankQuestionTextView.setEnabled(false);
        presenter.onPause();
        super.onPause();
    }

    /**
     * Advances only while the activity is not finishing; any failure shows a toast and kills the
     * activity.
     */
    private void gotoNextStep() {
        try {
            if (!isFinishing()) {
                presenter.playCompletion();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast(XhBaseApplication.getXhBaseApplication().getString(R.string.question_exception_call_xh));
            AppUtils.killCurrentActivity();
        }
    }

    ReadQuesetionPlayerCallback readQuesetionPlayerCallback;

    /**
     * Audio completion, error and stop all advance the flow through gotoNextStep, and progress
     * events feed the countdown.
     */
    public class ReadQuesetionPlayerCallback extends PlayerCallback {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            gotoNextStep();
            // The flow advances before the base handler runs, and the base handler's result is
            // returned unchanged.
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
        public void onProgressChanged(MediaPlayer mp, int currentPosition, float progress) {
            super.onProgressChanged(mp, currentPosition, progress);
            if (mp != null && mp.isPlaying()) {
                if (presenter.getDoHomeWorkState() != HomeWorkState.ANSWER_PRE_DI) {
                    // Remaining seconds are computed as duration × (1 − progress) / 1000,
                    // truncated. For example, 30000 ms at progress 0.25 gives 22, shown as
                    // "00:22". The countdown is not touched during ANSWER_PRE_DI.
                    updateTime((int) (mp.getDuration() * (1 - progress) / 1000));
                }
            }
        }
    }

    @Override
    protected void onDestroy() {

        Log.e("time_test", System.currentTimeMillis() + "  销毁时间");
        try {
            ScreenLightUtil.keepOff(this);
            // This clears every pending post on the application-wide main handler, including the
            // delayed record-enable runnable.
            XhBaseApplication.mMainHandler.removeCallbacksAndMessages(null);
            if (readQuesetionPlayerCallback != null) {
                MediaWraper.removeListener(readQuesetionPlayerCallback);
            }
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast(getString(R.string.meomery_error));
            AppUtils.killCurrentActivity();
        }
        super.onDestroy();
    }

    /**
     * The bitmap is decoded from the stem's image data through MemoryCache, keyed by the question
     * id. Content without "<img" leaves the view untouched. A failure kills the activity and shows
     * an error toast.
     */
    public void setImg(String questionId, String content, ImageView img) {
        try {
            if (content.contains("<img")) {
                String bit = HtmlUtil.getBit(content);
                Bitmap bitmap = MemoryCache.getInstance().stringtoBitmap(questionId, bit);
                img.setImageBitmap(bitmap);
                img.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.killCurrentActivity();
            CustomToastUtil.showErrorToast(getString(com.xh.module_bookshelf.R.string.illegal_state));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        findViewById(R.id.parent_rl).setFocusable(true);
        findViewById(R.id.parent_rl).setFocusableInTouchMode(true);

        // Back is consumed and only hides the keyboard; leaving the screen goes through the
        // come-back icon.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideSoft(fillInBankQuestionTextView);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
