/*
 * Shows the report for a just-finished oral exercise: the score, one row per recorded sentence
 * with playback, and optional difficult-word and difficult-sentence lists, plus buttons to upload,
 * redo or leave. initView finds the views, wires their click handlers and then hands the launching
 * Intent to presenter.init. The other IReportPreview methods are how results reach the screen. All
 * three lists share two fields: playSentenceTempIv, the play icon currently marked as playing, and
 * isCanListenAudio, which a 30-minute timer started in setView switches off. Pause, resume and
 * destroy are forwarded to the presenter.
 */
package com.xh.subject.view.impl;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.module_base.base.BaseActivity;
import com.xh.module_base.help.RxClickHelper;
import com.xh.module_base.util.CollectionUtil;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.util.JsonUtil;
import com.xh.module_base.util.OnClickHelper;
import com.xh.module_base.util.ReportErrorUtil;
import com.xh.module_base.util.SimpleTipDialog;
import com.xh.module_base.widget.SimpleXHDialogListener;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.utils.HorizontalDividerItemDecoration;
import com.xh.module_bookshelf.widget.QuestionOralTextView;
import com.xh.subject.R;
import com.xh.subject.bean.event.FinishBean;
import com.xh.subject.bean.event.RefreshHomeEvent;
import com.xh.subject.bean.local.LocalDifficultEntity;
import com.xh.subject.model.bean.Record;
import com.xh.subject.presenter.impl.ReportPresenter;
import com.xh.subject.view.IReportPreview;
import com.xh.subject.view.OralReportBannerView;
import com.xh.subject.view.adapter.DifficultSentenceAdapter;
import com.xh.subject.view.adapter.DifficultWordAdapter;
import com.xh.subject.widget.ScoreTextView;
import com.xh.subject.widget.dialog.TranscriptSummaryDialog;
import com.xh.voicengine.entity.MeasureResult;

import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class ReportActivity extends BaseActivity<IReportPreview, ReportPresenter> implements IReportPreview {
    /**
     * Starts true and is set false only when the timer from startListenLimitTimer completes. Each
     * of the three play-click handlers in this class checks it and shows an error toast instead of
     * playing once it is false.
     */
    private boolean isCanListenAudio = true;
    private TextView tvTitle;
    private TextView score;
    private TextView tvRedo;
    private TextView tvDone;
    private TextView tvDoneRedo;
    private RecyclerView recyclerView;

    //单词句子相关
    private OralReportBannerView ivBg;
    private LinearLayout llDifficultWord;
    private RecyclerView recyclerViewWord;
    private LinearLayout llDifficultSentence;
    private RecyclerView recyclerViewSentence;
    private TextView tvSentenceImprove;

    /**
     * The play icon last marked selected, from any of the three lists. A new play click deselects
     * it while the presenter still reports playback, and changePlayState deselects it when
     * playback state changes.
     */
    private ImageView playSentenceTempIv = null;


    @Override
    public int getLayoutResId() {
        return R.layout.activity_report;
    }

    /**
     * Each optional control is null-checked before its handler is wired, so a layout without that
     * view just skips the handler. Click subscriptions go through addDisposable so the base
     * activity holds them.
     */
    @Override
    public void initView() {
        ivBg = findViewById(R.id.iv_bg);
        llDifficultWord = findViewById(R.id.ll_difficult_word);
        recyclerViewWord = findViewById(R.id.recycler_view_word);
        llDifficultSentence = findViewById(R.id.ll_difficult_sentence);
        recyclerViewSentence = findViewById(R.id.recycler_view_sentence);
        tvSentenceImprove = findViewById(R.id.tv_sentence_improve);

        score = findViewById(R.id.score);
        tvTitle = findViewById(R.id.iv_title);
        recyclerView = findViewById(R.id.recycler_view);
        tvDoneRedo = findViewById(R.id.tv_done_redo);
        tvDone = findViewById(R.id.tv_done);
        if (tvDone != null) {
            // Done uploads the result. Both redo-style buttons below call the same presenter.redo.
            addDisposable(RxClickHelper.click(tvDone, o -> presenter.upload()));
        }
        if (tvDoneRedo != null) {
            addDisposable(RxClickHelper.click(tvDoneRedo, o -> presenter.redo()));
        }

        tvRedo = findViewById(R.id.tv_redo);
        if (tvRedo != null) {
            addDisposable(RxClickHelper.click(tvRedo, o -> presenter.redo()));
        }

        TextView back = findViewById(R.id.back);
        if (back != null) {
            // The back view opens a confirmation dialog instead of finishing directly, and the
            // system back key is disabled in onBackPressed.
            addDisposable(RxClickHelper.click(back, unit -> showBackTipDialog()));
        }

        View reportView = findViewById(R.id.iv_report_error);
        if (reportView != null) {
            reportView.setVisibility(View.VISIBLE);
            addDisposable(RxClickHelper.click(reportView, o -> ReportErrorUtil.showDialog(presenter.getParentQuestionId())));
        }
        View tip = findViewById(R.id.iv_tip);
        if (tip != null) {
            addDisposable(RxClickHelper.click(tip, o -> TranscriptSummaryDialog.newInstance().show(getSupportFragmentManager(), "")));
        }

        if (tvSentenceImprove != null) {
            addDisposable(RxClickHelper.click(tvSentenceImprove, v -> {
                if (presenter != null) {
                    presenter.jumpToDifficultImprovePage(1);
                }
            }));
        }

        // Only the main list is set up here. The word and sentence lists are configured when their
        // data is bound.
        configRecyclerView(recyclerView);

        // Called last, so any view method it leads to finds every field and listener above already
        // set.
        presenter.init(getIntent());
    }

    @Override
    public ReportPresenter initPresenter() {
        return new ReportPresenter();
    }

    /**
     * An empty list returns early, and this is the only place the section is made visible. The
     * adapter's second argument comes from presenter.isWordTask.
     */
    @Override
    public void bindDifficultWord(List<LocalDifficultEntity> list) {
        //有可能是空的
        if (CollectionUtil.isListEmpty(list)) return;

        if (llDifficultWord == null) return;
        if (recyclerViewWord == null) return;

        llDifficultWord.setVisibility(View.VISIBLE);

        configRecyclerView(recyclerViewWord);

        boolean isJd = presenter.isWordTask();
        DifficultWordAdapter wordAdapter = new DifficultWordAdapter(list, isJd);
        wordAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.iv_play) {//播放
                // Drops a tap that OnClickHelper reports as coming too soon after the previous
                // one, using the 2000 argument as its window.
                if (OnClickHelper.isFastDoubleClick(2000)) {
                    return;
                }
                if (!isCanListenAudio) {
                    CustomToastUtil.showErrorToast("音频不可听(音频仅限30分钟内可听)");
                    return;
                }

                DifficultWordAdapter sa = (DifficultWordAdapter) adapter;
                // Guards against a position that is no longer inside the adapter, for example
                // after its data changed.
                if (sa == null || position >= sa.getItemCount()) {
                    return;
                }
                LocalDifficultEntity entity = sa.getItem(position);
                if (entity == null) return;
                // The previous icon is deselected only while the presenter reports playback.
                // Otherwise changePlayState is relied on to have cleared it.
                if (playSentenceTempIv != null && presenter.isSentencePlaying()) {
                    playSentenceTempIv.setSelected(false);
                }
                view.setSelected(true);
                // Assumes the iv_play child is an ImageView. The icon is remembered so a later
                // click or changePlayState can deselect it.
                playSentenceTempIv = (ImageView) view;
                String url = entity.getUrl();
                presenter.playDifficultItem(url);
            }
        });
        recyclerViewWord.setAdapter(wordAdapter);
    }

    /**
     * Works like bindDifficultWord, but the adapter also receives the presenter's son-question
     * list for rendering, and its flag is always true.
     */
    @Override
    public void bindDifficultSentence(List<LocalDifficultEntity> list) {
        //有可能是空的
        if (CollectionUtil.isListEmpty(list)) return;

        if (llDifficultSentence == null) return;
        if (recyclerViewSentence == null) return;

        llDifficultSentence.setVisibility(View.VISIBLE);

        configRecyclerView(recyclerViewSentence);

        DifficultSentenceAdapter sentenceAdapter = new DifficultSentenceAdapter(list, true);
        sentenceAdapter.setQuestionsList(presenter.getSonQuestionsList());
        sentenceAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.iv_play) {//播放
                if (OnClickHelper.isFastDoubleClick(2000)) {
                    return;
                }
                if (!isCanListenAudio) {
                    CustomToastUtil.showErrorToast("音频不可听(音频仅限30分钟内可听)");
                    return;
                }

                DifficultSentenceAdapter sa = (DifficultSentenceAdapter) adapter;
                if (sa == null || position >= sa.getItemCount()) {
                    return;
                }
                LocalDifficultEntity entity = sa.getItem(position);
                if (entity == null) return;
                if (playSentenceTempIv != null && presenter.isSentencePlaying()) {
                    playSentenceTempIv.setSelected(false);
                }
                view.setSelected(true);
                playSentenceTempIv = (ImageView) view;
                String url = entity.getUrl();
                presenter.playDifficultItem(url);
            }
        });
        recyclerViewSentence.setAdapter(sentenceAdapter);
    }

    /**
     * Returns silently before the presenter exists. FinishBean is posted as soon as the dialog
     * opens, whatever the user then chooses. The message depends on presenter.isHomeWork.
     */
    public void showBackTipDialog() {
        if (presenter == null) return;

        EventBus.getDefault().post(new FinishBean());
        SimpleTipDialog.show(getString(presenter.isHomeWork() ? R.string.homework_not_upload : R.string.train_not_upload), new SimpleXHDialogListener() {
            // Only the positive action is handled: it closes the dialog, posts RefreshHomeEvent
            // and then finishes this activity.
            @Override
            public void onPositiveAction(Dialog dialog) {
                dialog.dismiss();
                EventBus.getDefault().post(new RefreshHomeEvent());
                ReportActivity.this.finish();
            }
        });
    }


    @Override
    @Deprecated
    public void changeState(boolean isStop) {
    }


    /**
     * super is not called, so the system back key does nothing here. Leaving goes through the back
     * view and its dialog.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Sets a vertical linear layout and adds a divider on each call. Change animations are turned
     * off only when the animator is a SimpleItemAnimator.
     */
    protected void configRecyclerView(RecyclerView rv) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        //垂直方向
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //添加自定义分割线
        RecyclerView.ItemDecoration divider = new HorizontalDividerItemDecoration.Builder(this)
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

    @Override
    protected void onPause() {
        // The presenter is paused before the activity's own onPause, and resumed after
        // super.onResume below.
        if (presenter != null) {
            presenter.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }



    /**
     * Dereferences the views from initView without null checks, so the layout must contain them.
     * ivBg.isBad picks the buttons: a bad result shows only the single redo button, otherwise done
     * and redo show.
     */
    @Override
    public void setView(String title, List<Record> consList) {
        tvTitle.setText(title);
        if (ivBg.isBad()) {
            tvDoneRedo.setVisibility(View.VISIBLE);

            tvDoneRedo.setText("重做");
            tvDone.setVisibility(View.GONE);
            tvRedo.setVisibility(View.GONE);
        } else {
            tvDone.setVisibility(View.VISIBLE);
            tvRedo.setVisibility(View.VISIBLE);

            tvDoneRedo.setVisibility(View.GONE);
        }
        // With no records the method returns here, before the listening timer starts, so
        // isCanListenAudio stays true.
        if (CollectionUtil.isListEmpty(consList)) {
            return;
        }

        // Read once, so every row uses the same setting for showing its explanation.
        boolean isShowExplain = presenter.isShowExplain();
        BaseQuickAdapter<Record, BaseViewHolder> adapter = new BaseQuickAdapter<Record, BaseViewHolder>(R.layout.item_report_cons, consList) {

            @Override
            protected void convert(BaseViewHolder helper, final Record data) {
                // Each row looks up its question by the record's question id.
                ImageView viewById = helper.getView(R.id.play_sentence_iv);
                Questions questions = presenter.getQuestions(data.getIQuestId());
                // With no matching question the row is hidden and its play listener cleared, so a
                // recycled holder shows nothing from its previous item.
                if (questions == null) {
                    viewById.setOnClickListener(null);
                    helper.itemView.setVisibility(View.GONE);
                    return;
                }
                // The row is made visible again because a recycled holder may have been hidden by
                // the branch above.
                helper.itemView.setVisibility(View.VISIBLE);


                // The listener captures this row's record, so playSentence gets the item bound now
                // and not a stale one.
                viewById.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (OnClickHelper.isFastDoubleClick(2000)) {
                            return;
                        }
                        if (!isCanListenAudio) {
                            CustomToastUtil.showErrorToast("音频不可听(音频仅限30分钟内可听)");
                            return;
                        }

                        if (playSentenceTempIv != null && presenter.isSentencePlaying()) {
                            playSentenceTempIv.setSelected(false);
                        }
                        viewById.setSelected(true);
                        playSentenceTempIv = viewById;
                        presenter.playSentence(data);
                    }
                });
                QuestionOralTextView oralTest = helper.getView(R.id.tv_question_content);
                TextView explainTv = helper.getView(R.id.explain_content_tv);
                explainTv.setText(data.getExplainContent());
                explainTv.setVisibility(isShowExplain ? View.VISIBLE : View.GONE);

                String content = data.getContent();

                // The stored content is JSON parsed into a MeasureResult. A null score shows as 0,
                // and intValue drops the fraction, so 87.6 shows as 87.
                MeasureResult result = JsonUtil.fromJson(content, MeasureResult.class);
                oralTest.setShowData(questions, content);
                int scoreText = result.getScore() == null ? 0 : result.getScore().intValue();

                ScoreTextView scoreView = helper.getView(R.id.score);
                scoreView.setScore(scoreText);

                // setGone shows the divider only when its condition is true. With 3 rows,
                // positions 0 and 1 get a divider and position 2, the last, does not.
                helper.setGone(R.id.report_divider, helper.getAdapterPosition() != getItemCount() - 1);
            }
        };
        recyclerView.setAdapter(adapter);

        // Each successful setView starts a new, independent timer.
        startListenLimitTimer();
    }

    /**
     * The regex strips only a trailing ".0": 85.0 shows as "85", while 85.5 stays "85.5". Both
     * values also drive the banner background.
     */
    @Override
    public void setScore(float score, float allScore) {
        if (this.score != null) {
            this.score.setText(String.valueOf(score).replaceAll("\\.0$", ""));
        }
        if (ivBg != null) {
            ivBg.changeBackgroundByScore(score, allScore);
        }
    }

    @Override
    public void disableUp() {
        // Closes the report immediately, with no confirmation dialog.
        finish();
    }

    @Override
    public void changePlayState() {
        // Only the selection state is cleared. The field keeps pointing at the icon.
        if (playSentenceTempIv != null) {
            playSentenceTempIv.setSelected(false);
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is torn down before the base activity's own onDestroy.
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    public void startListenLimitTimer() {
        // interval emits once a minute, starting one minute after subscription.
        Observable<Long> timer = Observable.interval(1, TimeUnit.MINUTES);
        // take(30) completes after the 30th tick, about 30 minutes after this call, and only then
        // clears isCanListenAudio. If the subscription is disposed earlier, completion never runs
        // and the flag stays true.
        addDisposable(timer.take(30).doOnComplete(() -> isCanListenAudio = false).subscribe());
    }

}
