/*
 * Shows the report for the current attempt: a total score, a background chosen by grade, and one
 * row per Record with a colored sentence, a score, an optional explanation and a button that plays
 * that sentence. The activity registers itself as the click listener and onViewClick sends play
 * and redo clicks to the presenter. playSentenceTempIv is shared by every row and remembers the
 * last sentence button tapped, so a new tap or changePlayState can clear its selected state. Pause
 * and resume are forwarded to the presenter, and each resume also asks it to refresh the score.
 */
package com.xh.subject.ui.impl;

import android.support.v4.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.module_base.base.BaseActivity;
import com.xh.module_base.util.EncryptUtil;
import com.xh.module_base.util.JsonUtil;
import com.xh.module_base.util.OnClickHelper;
import com.xh.module_base.widget.BabushkaText;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.utils.HorizontalDividerItemDecoration;
import com.xh.module_bookshelf.utils.HtmlUtil;
import com.xh.module_bookshelf.utils.ScoreUtil;
import com.xh.subject.R;
import com.xh.subject.bean.local.Template;
import com.xh.subject.model.TemplateModel;
import com.xh.subject.model.bean.Record;
import com.xh.subject.presenter.impl.CurrentReportPresenter;
import com.xh.subject.ui.IReportAct;
import com.xh.subject.widgit.dialog.DialogUtils;
import com.xh.subject.widgit.manager.AnswerManager;
import com.xh.voicengine.entity.MeasureResult;
import com.xh.voicengine.utils.ColorSentenceUtil;

import java.util.List;

public class CurrentReportActivity extends BaseActivity<IReportAct, CurrentReportPresenter> implements IReportAct {

    private LinearLayout parent;
    private LinearLayout selectll;
    private TextView now;
    private TextView total;
    private ImageView play;
    private ImageView selectAvgIv;
    private TextView score;
    private TextView unit;
    private RecyclerView list;
    private TextView over, time, currentTimeTv, talAvgTv, totalTimeTv;

    boolean isCanListenAudio = true;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_report_current;
    }

    @Override
    public void initView() {
        parent = (LinearLayout) findViewById(R.id.parent);
        selectll = (LinearLayout) findViewById(R.id.select_ll);
        isCanListenAudio = true;
        now = (TextView) findViewById(R.id.now);
        total = (TextView) findViewById(R.id.total);
        play = (ImageView) findViewById(R.id.play_audio);
        selectAvgIv = (ImageView) findViewById(R.id.select_avg_iv);
        score = (TextView) findViewById(R.id.score);
        unit = (TextView) findViewById(R.id.unit);
        list = (RecyclerView) findViewById(R.id.list);
        over = (TextView) findViewById(R.id.over);
        time = (TextView) findViewById(R.id.time);
        currentTimeTv = (TextView) findViewById(R.id.current_time);
        talAvgTv = (TextView) findViewById(R.id.tal_avg);
        totalTimeTv = (TextView) findViewById(R.id.total_time);

        // The average selector starts selected; each click on it toggles that state.
        selectAvgIv.setSelected(true);

        initWorkRecycle();
        presenter.init(getIntent());
    }

    @Override
    public void addListener() {
        // All three clicks reach onViewClick, which tells the views apart by reference against
        // these fields.
        over.setOnClickListener(this);
        play.setOnClickListener(this);
        selectAvgIv.setOnClickListener(this);
    }

    protected void initWorkRecycle() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        list.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).build());
        SimpleItemAnimator animator = (SimpleItemAnimator) list.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
        list.setLayoutManager(mLayoutManager);
    }

    @Override
    public void onViewClick(View view) {
        if (view == null) return;
        if (view == play) {
            presenter.play();
        } else if (view == over) {
            presenter.redo();
        } else if (view == selectAvgIv) {
            selectAvgIv.setSelected(!selectAvgIv.isSelected());
        }
    }

    /**
     * Last sentence play button tapped in any row; a later tap replaces it, and changePlayState
     * deselects it.
     */
    ImageView playSentenceTempIv = null;

    @Override
    public void setView(int score, int parentBG, String explain, final List<Record> records, boolean... overall) {
        this.score.setText(String.valueOf(score));
        parent.setBackgroundResource(parentBG);
        // A bad grade turns over into a selected redo button on a red background; otherwise, when
        // overall[0] is true, it becomes the finish button and the selector row is shown; in
        // neither case the layout's own look is kept.
        if (parentBG == R.mipmap.grades_bad) {
            over.setSelected(true);
            over.setText("重做");
            over.setBackground(ContextCompat.getDrawable(this, R.drawable.corner12_white_f13223));
        } else if (overall[0]) {
            over.setText("完成");
            selectll.setVisibility(View.VISIBLE);
            over.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_over));
        }
        // Read once here, so every row of this adapter uses the same setting.
        final boolean showExplain = presenter.isShowExplain();
        unit.setText(explain);
        // With null or empty records the score, background and unit text are still set, but no new
        // adapter is attached.
        if (records == null || records.size() == 0) {
            return;
        }
        BaseQuickAdapter<Record, BaseViewHolder> adapter = new BaseQuickAdapter<Record, BaseViewHolder>(R.layout.item_report, records) {
            // Holds what showTemplateException returned; once true, this adapter makes no further
            // attempts to show the dialog.
            private boolean templateExceptionShown;

            @Override
            protected void convert(BaseViewHolder helper, final Record item) {
                // The stem is hidden when it matches the mode-1 answer string from AnswerManager;
                // any failure, such as a missing question, is printed and the rest of the row is
                // still bound.
                try {
                    Questions q = presenter.getQuestions(item.getIQuestId());

                    String dropAnswers = HtmlUtil.splitAndFilterString(HtmlUtil.dropAnswers(q.getQuestion().getStemContent()));
                    String dropAnswers1 = AnswerManager.getInstance().getAnswerString(1, q);
                    TextView question_content_tv = helper.getView(R.id.question_content_tv);
                    question_content_tv.setText(dropAnswers);
                    question_content_tv.setVisibility(dropAnswers.equals(dropAnswers1) ? View.GONE : View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                final ImageView playSentenceIv = helper.getView(R.id.play_sentence_iv);
                playSentenceIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps within 2000 ms of the previous one are ignored.
                        if (OnClickHelper.isFastDoubleClick(2000)) {
                            return;
                        }
                        // The previous button is deselected only while the presenter reports a
                        // sentence playing; the tapped button is then selected and stored before
                        // playback starts.
                        if (playSentenceTempIv != null) {
                            if (presenter.isSentencePlaying()) {
                                playSentenceTempIv.setSelected(false);
                            }
                        }

                        playSentenceIv.setSelected(true);
                        playSentenceTempIv = playSentenceIv;
                        presenter.playSentence(item);

                    }
                });
                BabushkaText t = helper.getView(R.id.title);
                TextView testScoreTv = helper.getView(R.id.score);
                TextView explain_content_tv = helper.getView(R.id.explain_content_tv);
                explain_content_tv.setText(item.getExplainContent());
                explain_content_tv.setVisibility(showExplain ? View.VISIBLE : View.GONE);

                // For example, user question type 1302 or 2002 gives mode 2, while 1301 or any
                // other type gives mode 1.
                int evaluationMode = item.getUserQuestions() != 1302 && item.getUserQuestions() != 2002 ? 1 : 2;
                int sc = 0;
                String content = item.getContent();
                // Content comes in two forms: Base64 text is decoded, stripped of notes and scored
                // by ScoreUtil against the decoded item text; anything else is parsed as a
                // MeasureResult JSON whose word details color the title.
                if (EncryptUtil.isBase64(content)) {
                    String content2 = HtmlUtil.dropNotes(new String(Base64.decode(content, Base64.DEFAULT)));
                    // The types come from presenter.getQ(), not from this row's Record.
                    int questionUserType = presenter.getQ().getQuestion().getQuestionUserType();
                    int questionSystemType = presenter.getQ().getQuestion().getQuestionSystemType();
                    // type 1301 is scored with the template of type 2001 / system type 20
                    if (questionUserType == 1301) {
                        questionUserType = 2001;
                        questionSystemType = 20;
                    }
                    Template template = new TemplateModel().getTemplate(questionUserType, questionSystemType);
                    // On a mode mismatch the dialog is shown once and the row's score is set to 0.
                    if (template.getEvaluationMode() != evaluationMode) {
                        if (!templateExceptionShown) {
                            templateExceptionShown = DialogUtils.showTemplateException(template.getEvaluationMode(), evaluationMode);
                        }
                        presenter.setScore(testScoreTv, sc);
                        return;
                    }
                    // The value passed to ScoreUtil is the template's evaluation mode, which at
                    // this point equals evaluationMode.
                    int templateId = template.getEvaluationMode();
                    sc = ScoreUtil.getScore(t, new String(Base64.decode(item.getText(), Base64.DEFAULT)), content2, templateId);
                } else {
                    MeasureResult measureResult = JsonUtil.fromJson(content, MeasureResult.class);
                    if (measureResult != null) {
                        List<MeasureResult.MeasureWord> details = measureResult.getDetails();
                        if (details != null) {
                            t.setText(ColorSentenceUtil.toColorful("", details));
                        } else {
                            t.setText("unknown");
                        }
                        // A missing score leaves sc at 0.
                        if (measureResult.getScore() != null) {
                            sc = measureResult.getScore();
                        }
                    } else {
                        t.setText("unknown");
                    }
                }
                // Rows whose content cannot be parsed still get a score of 0.
                presenter.setScore(testScoreTv, sc);
            }
        };
        list.setAdapter(adapter);
    }

    @Override
    public void changeState(boolean isPlay) {
        // Does nothing if play has not been bound.
        if (play != null) {
            play.setSelected(isPlay);
        }
    }

    @Override
    public void changePlayState() {
        if (playSentenceTempIv != null) {
            playSentenceTempIv.setSelected(false);
        }
    }

    @Override
    public void setTitle(int currentTime, int total) {
        // With currentTime 2 and total 3 the labels read 第2遍 and 共3遍.
        currentTimeTv.setText("第" + currentTime + "遍");
        totalTimeTv.setText("共" + total + "遍");
    }

    @Override
    public void setScore(int scr) {

        try {
            // Any exception from setting the text is printed and the label is left unchanged.
            talAvgTv.setText("上交最高成绩：" + scr + "分");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has no effect in this activity.
     */
    @Override
    public void disableUp() {

    }

    /**
     * Has no effect in this activity.
     */
    @Override
    public void up() {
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
        // The no-argument setScore on the presenter runs after every resume, following
        // presenter.onResume.
        presenter.setScore();
    }

    @Override
    public CurrentReportPresenter initPresenter() {
        return new CurrentReportPresenter();
    }

    /**
     * super.onBackPressed is not called, so a back press does not close this activity from here.
     */
    @Override
    public void onBackPressed() {
    }
}
