/*
 * Shows a saved transcript as a read-only report. It reuses the report layout, hides the play
 * button, the bottom button row and the extra text view, and lists each Work of the transcript
 * with its question stem, an optional explanation, a coloured sentence and a score.
 * ReportDetailPresenter reads the intent in initView and calls back setName and setview. Each row
 * looks up two question objects by id through the presenter and is scored like the live report,
 * either locally from Base64 text against a template or from a JSON MeasureResult. Only the back
 * view reacts to clicks, and it finishes the activity.
 */
package com.xh.subject.ui.impl;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.module_base.base.BaseActivity;
import com.xh.module_base.util.EncryptUtil;
import com.xh.module_base.util.JsonUtil;
import com.xh.module_base.widget.BabushkaText;
import com.xh.module_base.widget.CommonDialogUtils;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.db.local.Question;
import com.xh.module_bookshelf.utils.HorizontalDividerItemDecoration;
import com.xh.module_bookshelf.utils.HtmlUtil;
import com.xh.module_bookshelf.utils.ScoreUtil;
import com.xh.subject.R;
import com.xh.subject.bean.local.Template;
import com.xh.subject.bean.local.Transcript;
import com.xh.subject.model.TemplateModel;
import com.xh.subject.net.bean.Work;
import com.xh.subject.presenter.impl.ReportDetailPresenter;
import com.xh.subject.ui.IReportDetailAct;
import com.xh.subject.widgit.dialog.DialogUtils;
import com.xh.subject.widgit.manager.AnswerManager;
import com.xh.voicengine.entity.MeasureResult;
import com.xh.voicengine.utils.ColorSentenceUtil;
import com.xh.xhcore.common.util.XHLog;

import java.util.List;

public class ReportDetailActivity extends BaseActivity<IReportDetailAct, ReportDetailPresenter> implements IReportDetailAct {

    private RelativeLayout parent;
    private TextView back;
    private ImageView play;
    private TextView score;
    private TextView text;
    private TextView unit;
    private RecyclerView list;
    private LinearLayout bts;
    private ImageView ivBg;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_report;
    }

    @Override
    public void initView() {
        parent = findViewById(R.id.parent);
        back = findViewById(R.id.back);
        play = findViewById(R.id.play);
        ivBg = findViewById(R.id.iv_bg);
        // This screen offers no playback or upload, so those parts of the shared layout are hidden
        // before the presenter fills in the data.
        findViewById(R.id.pager_over_tv).setVisibility(View.GONE);
        play.setVisibility(View.GONE);
        score = findViewById(R.id.score);
        text = findViewById(R.id.text);
        unit = findViewById(R.id.unit);
        list = findViewById(R.id.list);
        bts = findViewById(R.id.bts);
        bts.setVisibility(View.GONE);
        text.setVisibility(View.GONE);
        initWorkRecycle();
        back.setOnClickListener(this);
        presenter.init(getIntent());
    }

    protected void initWorkRecycle() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        list.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).build());

        final SimpleItemAnimator animator = (SimpleItemAnimator) list.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
        list.setLayoutManager(layoutManager);
    }

    @Override
    public ReportDetailPresenter initPresenter() {
        return new ReportDetailPresenter();
    }

    @Override
    public void onViewClick(View view) {
        // super.onViewClick runs first; after that, only the back view is handled.
        super.onViewClick(view);
        if (view == null) {
            return;
        }
        if (view == back) {
            finish();
        }
    }

    @Override
    public void setName(String name) {
        // The try keeps a failing setText from ending the presenter's callback.
        try {
            unit.setText(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setview(int resId, final Transcript transcript) {
        String score = String.valueOf(transcript.getScore());
        // A score printed as 85.0 shows as 85, while 85.5 stays as it is.
        this.score.setText(score.endsWith(".0") ? score.substring(0, score.length() - 2) : score);
        ivBg.setImageResource(resId);
        List<Work> works = transcript.getHomework();
        // With no works the method returns before any adapter is set, so the list stays empty.
        if (null == works || works.size() == 0) return;
        // Only the first work is checked up front; if its question is missing, a dialog shows that
        // work's catalog id and no list is built.
        Question question = presenter.getQuestion(works.get(0).getQuestionId());
        if (question == null) {
            CommonDialogUtils.showConfirmDialog("题目有纠正，无法查看\n题目id:" + works.get(0).getCatalogId(), "确定", true, false);
            return;
        }
        final boolean isShowExplain = presenter.isShowExplain();
        BaseQuickAdapter<Work, BaseViewHolder> adapter = new BaseQuickAdapter<Work, BaseViewHolder>(R.layout.item_report, works) {
            // Belongs to this adapter and holds showTemplateException's return value, so a false
            // return lets the dialog be tried again on a later bind.
            private boolean templateExceptionShown;

            @Override
            protected void convert(BaseViewHolder item, Work bean) {
                ImageView playSentenceIv = item.getView(R.id.play_sentence_iv);
                playSentenceIv.setVisibility(View.GONE);
                BabushkaText title = item.getView(R.id.title);
                TextView explainAnswer = item.getView(R.id.explain_content_tv);
                String id = bean.getQuestionId();
                Question question = presenter.getQuestion(id);
                // A row needs both the local Question, for types and explanation, and the
                // Questions object, for the stem and answer.
                Questions questions = presenter.getSmQuestions(bean.getQuestionId());
                int score = 0;
                // convert runs on every bind, so a missing question brings up this dialog each
                // time the row is bound. The row's texts are cleared.
                if (questions == null || question == null) {
                    CommonDialogUtils.showConfirmDialog("题目有纠正，无法查看\n题目id:" + bean.getCatalogId(), "确定", true, false);
                    title.setText("");
                    explainAnswer.setText("");
                    item.setText(R.id.question_content_tv, "");
                    item.setText(R.id.score, "");
                    return;
                }
                String s1 = HtmlUtil.splitAndFilterString(HtmlUtil.dropBit(questions.getQuestion().getStemContent()));
                // The book id is set on the Questions object before the answer string is built
                // from it.
                questions.setBookId(presenter.getBookId());
                String answer = AnswerManager.getInstance().getAnswerString(1, questions);
                TextView questionContentTv = item.getView(R.id.question_content_tv);
                questionContentTv.setText(s1);
                questionContentTv.setVisibility(s1.equals(answer) ? View.GONE : View.VISIBLE);
                // The explanation comes from the local Question, filtered the same way as the
                // stem.
                explainAnswer.setText(HtmlUtil.splitAndFilterString(question.getExplainContent()));
                explainAnswer.setVisibility(isShowExplain ? View.VISIBLE : View.GONE);
                if (question == null) {
                    answer = "";
                }

                // Question user types 1302 and 2002 expect evaluation mode 2 and all others mode
                // 1; for example 2002 gives 2 and 1001 gives 1.
                int type = 1302 != question.getQuestionUserType() && 2002 != question.getQuestionUserType() ? 1 : 2;
                String text = bean.getTextContent();
                if (EncryptUtil.isBase64(text)) {
                    // The template is looked up from this row's own question types, unlike the
                    // live report.
                    Template template = new TemplateModel().getTemplate(question.getQuestionUserType(), question.getQuestionSystemType());
                    // A mode that differs from type shows the mismatch dialog at most once per
                    // adapter when it succeeds, and the row's score stays at 0.
                    if (template.getEvaluationMode() != type) {
                        if (!templateExceptionShown) {
                            templateExceptionShown = DialogUtils.showTemplateException(template.getEvaluationMode(), type);
                        }
                        presenter.setScore((TextView) item.getView(R.id.score), score);
                        return;
                    }
                    XHLog.e("template", "questionUserType = " + question.getQuestionUserType() + "  template = " + template.getEvaluationMode() + "   type = " + type);
                    // The decoded text is scored against the answer string rather than against the
                    // stem.
                    score = ScoreUtil.getScore(title, new String(Base64.decode(text, Base64.DEFAULT)), answer, template.getEvaluationMode());
                } else {
                    MeasureResult measureResult = JsonUtil.fromJson(text, MeasureResult.class);
                    if (null != measureResult.getScore())
                        score = measureResult.getScore();
                    // Without word details the title falls back to the plain answer string.
                    List<MeasureResult.MeasureWord> ds = measureResult.getDetails();
                    if (null != ds)
                        title.setText(ColorSentenceUtil.toColorful("", ds));
                    else
                        title.setText(answer);
                }
                TextView mScore = item.getView(R.id.score);
                // Formatting of the number is left to the presenter.
                presenter.setScore(mScore, score);
            }
        };
        list.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        System.gc();
        super.onDestroy();
    }
}
