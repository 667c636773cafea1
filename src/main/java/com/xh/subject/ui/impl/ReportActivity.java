/*
 * Shows the result screen after a practice or homework run: a total score, a background image
 * picked by the caller, and one row per answered Record with its sentence coloured and scored.
 * ReportPresenter drives it: initView wires the buttons and the list, then presenter.init reads
 * the intent and calls back through setView, changeState, changePlayState, disableUp and the other
 * IReportAct methods. Playback of the whole recording and of single sentences goes through the
 * presenter and is gated by isCanListenAudio, which a one-second timer on the application's main
 * handler turns off when the countdown in fifteenMintues runs out. Since onBackPressed is empty,
 * leaving goes through the back view's confirm dialog or through the presenter's upload and redo
 * paths.
 */
package com.xh.subject.ui.impl;

import android.app.Dialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.module_base.base.BaseActivity;
import com.xh.module_base.base.XHApplication;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.util.EncryptUtil;
import com.xh.module_base.util.JsonUtil;
import com.xh.module_base.util.OnClickHelper;
import com.xh.module_base.widget.BabushkaText;
import com.xh.module_base.widget.CommonDialogUtils;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.utils.HorizontalDividerItemDecoration;
import com.xh.module_bookshelf.utils.HtmlUtil;
import com.xh.module_bookshelf.utils.ScoreUtil;
import com.xh.module_bookshelf.utils.VToast;
import com.xh.subject.R;
import com.xh.subject.bean.event.FinishBean;
import com.xh.subject.bean.local.Template;
import com.xh.subject.common.Settings;
import com.xh.subject.model.TemplateModel;
import com.xh.subject.model.bean.Record;
import com.xh.subject.presenter.impl.ReportPresenter;
import com.xh.subject.ui.IReportAct;
import com.xh.subject.widgit.dialog.DialogUtils;
import com.xh.subject.widgit.manager.AnswerManager;
import com.xh.view.TipDialogHelper;
import com.xh.view.XHAlertDialog;
import com.xh.voicengine.entity.MeasureResult;
import com.xh.voicengine.utils.ColorSentenceUtil;
import com.xh.xhcore.common.util.XHLog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ReportActivity extends BaseActivity<IReportAct, ReportPresenter> implements IReportAct {

    private RelativeLayout parent;
    private TextView back;
    private ImageView play;
    private TextView score;
    private TextView unit;
    private RecyclerView list;
    private TextView uplaod;
    private TextView over;
    private TextView redo;
    ImageView ivBg;
    /**
     * Checked by the header play button and by each row's sentence button before playback;
     * killCurrentPager clears it when the countdown ends, and initView sets it back to true.
     */
    boolean isCanListenAudio = true;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_report;
    }

    @Override
    public void initView() {
        isCanListenAudio = true;
        ivBg = findViewById(R.id.iv_bg);
        parent = findViewById(R.id.parent);
        back = findViewById(R.id.back);
        play = findViewById(R.id.play);
        score = findViewById(R.id.score);
        unit = findViewById(R.id.unit);
        list = findViewById(R.id.list);
        uplaod = findViewById(R.id.uplaod);
        over = findViewById(R.id.over);
        redo = findViewById(R.id.redo);
        back.setOnClickListener(this);
        play.setOnClickListener(this);
        uplaod.setOnClickListener(this);
        over.setOnClickListener(this);
        redo.setOnClickListener(this);
        initWorkRecycle();
        // The list gets its layout manager before presenter.init receives the intent, and this
        // first killCurrentPager call starts the once-a-second countdown.
        presenter.init(getIntent());
        killCurrentPager();
    }

    @Override
    public ReportPresenter initPresenter() {
        return new ReportPresenter();
    }

    @Override
    public void onViewClick(View view) {
        if (view == null) {
            return;
        }
        if (view == back) {
            // FinishBean is posted before the dialog appears, so it goes out even when the user
            // cancels and stays on this screen.
            EventBus.getDefault().post(new FinishBean());
            // The message depends on whether the presenter treats the run as homework; only the
            // positive action finishes the activity.
            TipDialogHelper.showNoTitleDialog(this, presenter.isHomeWork() ? getString(R.string.homework_not_upload) : getString(R.string.train_not_upload), null, null, new XHAlertDialog.DialogActionListener() {
                @Override
                public void onNegativeAction(Dialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onPositiveAction(Dialog dialog) {
                    dialog.dismiss();
                    finish();
                }

                @Override
                public void onReportAction(Dialog dialog) {

                }
            });
        } else if (view == play) {
            if (!isCanListenAudio) {
                CustomToastUtil.showErrorToast("音频不可听(音频仅限30分钟内可听)");
                return;
            }
            presenter.play();
        } else if (view == uplaod) {
            // the upload button has no action of its own
        } else if (view == over) {
            // over is selected only by setView when the bad-grade image is shown; it then acts as
            // redo, otherwise it uploads and posts FinishBean.
            if (view.isSelected()) {
                presenter.redo();
            } else {
                presenter.upload();
                EventBus.getDefault().post(new FinishBean());
            }
        } else if (view == redo) {
            presenter.redo();
        }
    }

    protected void initWorkRecycle() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        list.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).build());

        // The cast relies on the list's default item animator; turning off change animations
        // avoids the cross-fade when a row is notified as changed.
        final SimpleItemAnimator animator = (SimpleItemAnimator) list.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
        list.setLayoutManager(layoutManager);
    }

    @Override
    public void setScore(int score) {

    }

    @Override
    public void setTitle(int red, int blue) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    /**
     * The sentence icon currently shown as playing, shared across all rows so a new tap can
     * deselect the previous icon and changePlayState can clear it.
     */
    ImageView playSentenceTempIv = null;

    /**
     * Set once the template report dialog has been shown, so row binds do not open it again.
     */
    private boolean templateDialogShown = false;

    @Override
    public void setView(int score, int resId, String name, List<Record> works, boolean... isCheckCorrectly) {
        this.score.setText(String.valueOf(score));
        ivBg.setImageResource(resId);
        unit.setText(name);
        // For the bad-grade image the over button is selected, relabelled and restyled as a redo
        // button, and the separate redo and upload views are hidden.
        if (resId == R.mipmap.grades_bad_1) {
            over.setSelected(true);
            over.setText("重做");
            over.setBackgroundResource(R.drawable.new_redo_bg);
            redo.setVisibility(View.GONE);
            uplaod.setVisibility(View.GONE);
        }
        boolean isShowExplain = presenter.isShowExplain();
        // With null or empty works no adapter is set, so the list stays empty.
        if (null != works && works.size() != 0) {
            BaseQuickAdapter<Record, BaseViewHolder> adapter = new BaseQuickAdapter<Record, BaseViewHolder>(R.layout.item_report, works) {
                // Belongs to this adapter and holds showTemplateException's return value, so the
                // dialog is tried again on the next bind if that returns false, and a new setView
                // call starts over.
                private boolean templateExceptionShown;

                @Override
                protected void convert(BaseViewHolder item, Record bean) {
                    ImageView playSentenceIv = item.getView(R.id.play_sentence_iv);
                    Questions questions = presenter.getQuestions(bean.getIQuestId());
                    // When the question cannot be found, the row's fields are cleared.
                    if (questions == null) {
                        VToast.showShort("查询不到该句子");
                        playSentenceIv.setOnClickListener(null);
                        item.setText(R.id.question_content_tv, "");
                        item.setText(R.id.title, "");
                        item.setText(R.id.explain_content_tv, "");
                        item.setText(R.id.score, "");
                        return;
                    }
                    String s1 = HtmlUtil.splitAndFilterString(HtmlUtil.dropAnswers(questions.getQuestion().getStemContent()));
                    String answer = AnswerManager.getInstance().getAnswerString(1, questions);

                    TextView questionContentTv = item.getView(R.id.question_content_tv);

                    questionContentTv.setText(s1);
                    // The stem line is hidden when the filtered stem equals the answer string, so
                    // the same text is not shown twice.
                    questionContentTv.setVisibility(s1.equals(answer) ? View.GONE : View.VISIBLE);
                    playSentenceIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Taps within 2000 ms of the previous one are ignored.
                            if (OnClickHelper.isFastDoubleClick(2000)) return;
                            if (!isCanListenAudio) {
                                CustomToastUtil.showErrorToast("音频不可听(音频仅限30分钟内可听)");
                                return;
                            }
                            // The previous icon is deselected only while the presenter reports a
                            // sentence still playing; otherwise it is left as it is.
                            if (playSentenceTempIv != null && presenter.isSentencePlaying()) {
                                playSentenceTempIv.setSelected(false);
                            }
                            playSentenceIv.setSelected(true);
                            playSentenceTempIv = playSentenceIv;
                            presenter.playSentence(bean);
                        }
                    });

                    BabushkaText title = item.getView(R.id.title);
                    TextView explainAnswer = item.getView(R.id.explain_content_tv);
                    explainAnswer.setText(bean.getExplainContent());
                    explainAnswer.setVisibility(isShowExplain ? View.VISIBLE : View.GONE);
                    // Rows whose getUserQuestions is 1302 or 2002 expect evaluation mode 2 and all
                    // others mode 1; for example 1302 gives 2 and 1001 gives 1.
                    int templateType = 1302 != bean.getUserQuestions() && 2002 != bean.getUserQuestions() ? 1 : 2;
                    String text = bean.getContent();
                    int score = 0;
                    // Base64 text is scored locally against a template, and anything else is
                    // parsed as a JSON MeasureResult. The Base64 test and the decoding for scoring
                    // use getText, while dropNotes comes from the decoded getContent.
                    if (EncryptUtil.isBase64(bean.getText())) {
                        String dropNotes = HtmlUtil.dropNotes(new String(Base64.decode(text, Base64.DEFAULT)));
                        // The template comes from the presenter's getQ question, so every row uses
                        // the same one.
                        Template template = new TemplateModel().getTemplate(presenter.getQ().getQuestion().getQuestionUserType(), presenter.getQ().getQuestion().getQuestionSystemType(), presenter.getQ());
                        // With no template, or evaluation mode 0, a report dialog is shown once and
                        // the row keeps no score.
                        if (template == null) {
                            if (!templateDialogShown)
                                CommonDialogUtils.showConfirmDialog(XHApplication.getXHApplication().getString(R.string.template_evaluation_mode_cannot_0), "上报", true, false);
                            // templateDialogShown is an activity field, so at most one of these
                            // two dialogs appears across all rows and adapters.
                            templateDialogShown = true;
                            item.setText(R.id.title, "");
                            item.setText(R.id.score, "");
                            return;
                        } else if (template.getEvaluationMode() == 0) {
                            if (!templateDialogShown)
                                CommonDialogUtils.showConfirmDialog("题目ID: " + presenter.getQ().getQuestion().getId() + "\n" + XHApplication.getXHApplication().getString(R.string.exit_enter), "上报", true, false);
                            templateDialogShown = true;
                            item.setText(R.id.title, "");
                            item.setText(R.id.score, "");
                            return;
                        }
                        int evaluationMode = template.getEvaluationMode();
                        // A template mode that differs from templateType, for example mode 1 on a
                        // 1302 row, shows the mismatch dialog and leaves the score at 0.
                        if (evaluationMode != templateType) {
                            if (!templateExceptionShown) {
                                templateExceptionShown = DialogUtils.showTemplateException(evaluationMode, templateType);
                            }
                            presenter.setScore((TextView) item.getView(R.id.score), score);
                            return;
                        }
                        XHLog.e("template", "template = " + template.getEvaluationMode());
                        // ScoreUtil receives the title view together with the decoded text, the
                        // note-free reference and the mode, and returns the row's score.
                        score = ScoreUtil.getScore(title, new String(Base64.decode(bean.getText(), Base64.DEFAULT)), dropNotes, evaluationMode);
                    } else {
                        MeasureResult measureResult = JsonUtil.fromJson(text, MeasureResult.class);
                        // A missing score keeps 0; without word details the title shows a fixed
                        // placeholder.
                        if (null != measureResult.getScore())
                            score = measureResult.getScore();
                        List<MeasureResult.MeasureWord> ds = measureResult.getDetails();
                        if (null != ds)
                            title.setText(ColorSentenceUtil.toColorful("", ds));
                        else
                            title.setText("unknown");
                    }
                    TextView mScore = item.getView(R.id.score);
                    presenter.setScore(mScore, score);
                }
            };
            View inflate = View.inflate(this, R.layout.report_footer, null);
            // The footer is added once, when the adapter is built.
            adapter.addFooterView(inflate);
            list.setAdapter(adapter);
        }
    }

    @Override
    public void up() {
        try {
            Settings.getInstance().isXH();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void disableUp() {
        try {
            // Only setEnabled is guarded, and finish runs even if it throws.
            uplaod.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    public void changeState(boolean selected) {
        // The null check covers calls made before initView has bound play.
        if (null != play)
            play.setSelected(selected);
    }

    @Override
    public void changePlayState() {
        if (null != playSentenceTempIv)
            playSentenceTempIv.setSelected(false);
    }

    /**
     * Left empty so the hardware back key does nothing; the way out is the back view's dialog.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        // Removing the pending callback stops the countdown runnable from re-posting itself after
        // the activity is gone.
        XHApplication.mMainHandler.removeCallbacks(runnable);
        super.onDestroy();
        presenter.onDestroy();
    }

    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // handler自带方法实现定时器
            ReportActivity.this.killCurrentPager();
        }
    };

    // seconds left (30 minutes) during which the recordings may be played
    int fifteenMintues = 60 * 30;

    /**
     * Each call takes one from the counter and re-posts the runnable one second later. Starting at
     * 1800, the counter reaches 0 on the 1800th call, and the 1801st call, about 1800 seconds
     * after initView, clears isCanListenAudio without posting again.
     */
    public void killCurrentPager() {
        if (fifteenMintues > 0) {
            fifteenMintues--;
            XHApplication.mMainHandler.postDelayed(runnable, 1000);
        } else {
            isCanListenAudio = false;
        }
    }
}
