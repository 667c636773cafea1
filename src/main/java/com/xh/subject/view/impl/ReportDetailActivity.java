/*
 * Shows a stored report read-only: the unit name, the score, each answered question in index order
 * with its parsed result, and difficult-word and difficult-sentence lists that have no playback.
 * initView finds the views, wires click handlers and then passes the launching Intent to
 * presenter.init. The other IReportDetailAct methods are how the presenter's data reaches the
 * screen. Questions, the book id and score formatting come from presenter lookups made while each
 * row binds.
 */
package com.xh.subject.view.impl;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jakewharton.rxbinding3.view.RxView;
import com.xh.module_base.base.BaseActivity;
import com.xh.module_base.help.RxClickHelper;
import com.xh.module_base.util.CollectionUtil;
import com.xh.module_base.util.JsonUtil;
import com.xh.module_base.util.ReportErrorUtil;
import com.xh.module_base.util.StringUtil;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.db.local.Question;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.xh.module_bookshelf.utils.HtmlUtil;
import com.xh.module_bookshelf.widget.QuestionOralTextView;
import com.xh.subject.R;
import com.xh.subject.bean.local.LocalDifficultEntity;
import com.xh.subject.bean.local.Transcript;
import com.xh.subject.net.bean.Work;
import com.xh.subject.presenter.impl.ReportDetailPresenter;
import com.xh.subject.view.IReportDetailAct;
import com.xh.subject.view.OralReportBannerView;
import com.xh.subject.view.adapter.DifficultSentenceAdapter;
import com.xh.subject.view.adapter.DifficultWordAdapter;
import com.xh.subject.widget.dialog.TranscriptSummaryDialog;
import com.xh.voicengine.entity.MeasureResult;

import java.util.Collections;
import java.util.List;

public class ReportDetailActivity extends BaseActivity<IReportDetailAct, ReportDetailPresenter>
        implements IReportDetailAct {
    private TextView score;
    private TextView tvUnitTitle;
    private RecyclerView recyclerView;

    //单词句子相关
    private OralReportBannerView ivBg;
    private LinearLayout llDifficultWord;
    private RecyclerView recyclerViewWord;
    private LinearLayout llDifficultSentence;
    private RecyclerView recyclerViewSentence;
    private TextView tvSentenceImprove;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_report_detail;
    }

    @Override
    public void initView() {
        ivBg = findViewById(R.id.iv_bg);
        score = findViewById(R.id.score);
        tvUnitTitle = findViewById(R.id.iv_title);
        recyclerView = findViewById(R.id.recycler_view);
        llDifficultWord = findViewById(R.id.ll_difficult_word);
        recyclerViewWord = findViewById(R.id.recycler_view_word);
        llDifficultSentence = findViewById(R.id.ll_difficult_sentence);
        recyclerViewSentence = findViewById(R.id.recycler_view_sentence);
        tvSentenceImprove = findViewById(R.id.tv_sentence_improve);

        View reportView = findViewById(R.id.iv_report_error);
        if (reportView != null) {
            reportView.setVisibility(View.VISIBLE);
            // A plain listener without the Rx click wrapper used for the other controls, so taps
            // here are not rate-limited by it.
            reportView.setOnClickListener(v -> ReportErrorUtil.showDialog(presenter.getParentQuestionId()));
        }

        View tip = findViewById(R.id.iv_tip);
        if (tip != null) {
            addDisposable(RxClickHelper.click(tip,
                    o -> TranscriptSummaryDialog.newInstance().show(getSupportFragmentManager(), "")));
        }

        TextView finish = findViewById(R.id.back);
        if (finish != null) {
            // Back finishes right away. The system back key keeps its default behaviour because
            // onBackPressed is not overridden.
            addDisposable(RxView.clicks(finish).subscribe(o -> finish()));
        }

        if (tvSentenceImprove != null) {
            addDisposable(RxClickHelper.click(tvSentenceImprove, v -> {
                if (presenter != null) {
                    presenter.jumpToDifficultImprovePage(1);
                }
            }));
        }
        configRecyclerView(recyclerView);

        presenter.init(getIntent());
    }

    @Override
    public ReportDetailPresenter initPresenter() {
        return new ReportDetailPresenter();
    }

    @Override
    public void setName(String name) {
        if (tvUnitTitle == null) return;

        // A null or empty name clears the title instead of showing stale text.
        tvUnitTitle.setText(StringUtil.isEmpty(name) ? "" : name);
    }

    @Override
    public void setScore(float score, float allScore) {
        if (this.score != null) {
            String s = String.valueOf(score);
            // Drops only a literal ".0" ending: 92.0 shows as "92", while 92.5 is unchanged.
            this.score.setText(s.endsWith(".0") ? s.substring(0, s.length() - 2) : s);
        }
        if (ivBg != null) {
            ivBg.changeBackgroundByScore(score, allScore);
        }
    }

    @Override
    public void updateDetailList(Transcript transcript) {
        // Works on the transcript's own list: a null or empty list leaves the adapter unset.
        List<Work> list = transcript.getHomework();
        if (CollectionUtil.isListEmpty(list)) {
            return;
        }
        // Sorts in place by ascending index, so rows with index 3, 1, 2 display as 1, 2, 3.
        Collections.sort(list, (o1, o2) -> o1.getIndex() - o2.getIndex());


        boolean isShowExplain = presenter.isShowExplain();
        BaseQuickAdapter<Work, BaseViewHolder> uploadBaseAdapter = new BaseQuickAdapter<Work, BaseViewHolder>(R.layout.item_report, list) {
            @Override
            protected void convert(BaseViewHolder helper, Work work) {
                View viewById = helper.getView(R.id.play_sentence_iv);
                // Playback is not offered in this view, so the play icon is hidden on every row.
                viewById.setVisibility(View.GONE);
                QuestionOralTextView oralTest = helper.getView(R.id.tv_question_content);
                TextView explainTv = helper.getView(R.id.explain_content_tv);
                // Both lookups use the same question id. The first supplies only the explanation
                // text.
                Question question = presenter.getQuestion(work.getQuestionId());
                Questions smQuestions = presenter.getSmQuestions(work.getQuestionId());
                // Rows without a small-question bean hide their content and return before binding.
                if (smQuestions == null) {
                    explainTv.setVisibility(View.GONE);
                    oralTest.setVisibility(View.GONE);
                    helper.getView(R.id.score).setVisibility(View.GONE);
                    return;
                }
                // Re-shows views that a recycled row may have hidden in the branch above.
                oralTest.setVisibility(View.VISIBLE);
                helper.getView(R.id.score).setVisibility(View.VISIBLE);
                // The bean gets the presenter's book id before it is rendered.
                smQuestions.setBookId(presenter.getBookId());
                // The explanation goes through HtmlUtil before display, and isShowExplain decides
                // whether it is visible.
                explainTv.setText(HtmlUtil.splitAndFilterString(question.getExplainContent()));
                explainTv.setVisibility(isShowExplain ? View.VISIBLE : View.GONE);

                String textContent = work.getTextContent();
                MeasureResult result = JsonUtil.fromJson(textContent, MeasureResult.class);
                // A missing score counts as 0, and intValue drops the fraction.
                int scoreText = result.getScore() == null ? 0 : result.getScore().intValue();
                oralTest.setShowDataWithBean(smQuestions, result);
                TextView scoreView = helper.getView(R.id.score);
                // The presenter formats the score into the view.
                presenter.setScore(scoreView, scoreText);
            }
        };
        recyclerView.setAdapter(uploadBaseAdapter);
    }

    @Override
    public void bindDifficultWord(List<LocalDifficultEntity> list) {
        //有可能是空的
        if (CollectionUtil.isListEmpty(list)) return;

        if (llDifficultWord == null) return;
        if (recyclerViewWord == null) return;

        llDifficultWord.setVisibility(View.VISIBLE);

        configRecyclerView(recyclerViewWord);

        // Built with the one-argument constructor and no child click listener, so items here are
        // display-only.
        DifficultWordAdapter wordAdapter = new DifficultWordAdapter(list);
        recyclerViewWord.setAdapter(wordAdapter);
    }

    @Override
    public void bindDifficultSentence(List<LocalDifficultEntity> list) {
        //有可能是空的
        if (CollectionUtil.isListEmpty(list)) return;

        if (llDifficultSentence == null) return;
        if (recyclerViewSentence == null) return;

        llDifficultSentence.setVisibility(View.VISIBLE);

        configRecyclerView(recyclerViewSentence);

        DifficultSentenceAdapter sentenceAdapter = new DifficultSentenceAdapter(list);
        // The son-question list is passed for rendering, as in the playable report, but no play
        // listener is attached.
        sentenceAdapter.setQuestionsList(presenter.getSonQuestions());
        recyclerViewSentence.setAdapter(sentenceAdapter);


    }

    /**
     * Builds a vertical linear layout with a divider from the recyclerviewflexibledivider library.
     * A new divider is added on every call.
     */
    protected void configRecyclerView(RecyclerView rv) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        //垂直方向
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //添加自定义分割线
        HorizontalDividerItemDecoration divider = new HorizontalDividerItemDecoration.Builder(this)
                .build();
        rv.addItemDecoration(divider);
        //解决调用 notifyItemChanged 导致的闪烁问题
        RecyclerView.ItemAnimator itemAnimator = rv.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        //设置layoutManager
        rv.setLayoutManager(linearLayoutManager);
    }
}
