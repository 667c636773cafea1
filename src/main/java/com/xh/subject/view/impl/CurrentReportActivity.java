/*
 * Shows the report for the current oral follow-reading attempt: overall score, a grade background,
 * a unit label, per-sentence records, attempt counters and the highest submitted score. initView
 * binds the views, prepares the list and then hands the launching intent to the presenter. The
 * view callbacks setView, setTitle, setScore, changeState and changePlayState fill in and update
 * the screen. Clicks on play, over and the select icon are routed by identity in onViewClick.
 * playSentenceTempIv keeps the icon of the last sentence tapped so it can be reset later.
 */
package com.xh.subject.view.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.module_base.base.BaseActivity;
import com.xh.module_base.util.JsonUtil;
import com.xh.module_base.util.OnClickHelper;
import com.xh.module_bookshelf.utils.HorizontalDividerItemDecoration;
import com.xh.module_bookshelf.widget.QuestionOralTextView;
import com.xh.subject.R;
import com.xh.subject.model.bean.Record;
import com.xh.subject.presenter.impl.CurrentReportPresenter;
import com.xh.subject.view.IReportAct;
import com.xh.subject.widget.ScoreTextView;
import com.xh.voicengine.entity.MeasureResult;

import java.util.List;

/**
 * 当前口语跟读报告页面
 */
public class CurrentReportActivity extends BaseActivity<IReportAct, CurrentReportPresenter>
        implements IReportAct {

    private TextView score, unit, over, currentTimeTv, totalTimeTv,talAvgTv;//  talAvgTv 上交最高成绩

    private TextView time;//  未使用
    private LinearLayout parent;
    private ImageView play;
    private LinearLayout selectll;
    private RecyclerView list;
    private ImageView selectAvgIv;//选择平均成绩录音上传

    /**
     * This is set when a row's play icon is tapped, and cleared visually by changePlayState or by
     * a later tap while a sentence is still playing.
     */
    private ImageView playSentenceTempIv = null;//播放录音图标

    boolean isCanListenAudio = true;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_report_current;
    }

    @Override
    public void initView() {
        parent = findViewById(R.id.parent);
        selectll = findViewById(R.id.select_ll);
        isCanListenAudio = true;

        play = findViewById(R.id.play_audio);
        selectAvgIv = findViewById(R.id.select_avg_iv);
        score = findViewById(R.id.score);
        unit = findViewById(R.id.unit);
        list = findViewById(R.id.list);
        over = findViewById(R.id.over);
        time = findViewById(R.id.time);
        currentTimeTv = findViewById(R.id.current_time);
        talAvgTv = findViewById(R.id.tal_avg);//上交最高成绩
        totalTimeTv = findViewById(R.id.total_time);//总次数

        // The select icon starts selected, and each tap flips it.
        selectAvgIv.setSelected(true);

        initWorkRecycle();
        // The list's layout manager and decoration are in place before the presenter starts, so
        // setView only needs to attach an adapter.
        presenter.init(getIntent());
    }

    @Override
    public void addListener() {
        // All three views share the activity as their listener, and onViewClick tells them apart
        // by reference.
        over.setOnClickListener(this);
        play.setOnClickListener(this);
        selectAvgIv.setOnClickListener(this);

    }

    protected void initWorkRecycle() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        list.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).build());
        // Change animations are turned off so that rebinding a row, such as toggling its play
        // icon, does not cross-fade; the null check covers a list with no animator.
        SimpleItemAnimator simpleItemAnimator = (SimpleItemAnimator) list.getItemAnimator();
        if (simpleItemAnimator != null) {
            simpleItemAnimator.setSupportsChangeAnimations(false);
        }
        list.setLayoutManager(layoutManager);
    }

    @Override
    public void up() {

    }

    /**
     * super is not called, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void disableUp() {

    }

    @Override
    public void onViewClick(View v) {
        if (v == null) {
            return;
        }
        if (v == play) {
            presenter.play();
        } else if (v == over) {
            presenter.redo();
        } else if (v == selectAvgIv) {
            selectAvgIv.setSelected(!selectAvgIv.isSelected());
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void setView(int sc, int bg, String u, List<Record> list, boolean... isFinish) {
        score.setText(String.valueOf(sc));
        parent.setBackgroundResource(bg);
        // The bad-grade background turns the button into a redo button. Otherwise, when
        // isFinish[0] is true, it becomes a finish button and the select row appears. In any other
        // case the button keeps its current look.
        if (bg == R.mipmap.grades_bad) {
            over.setSelected(true);
            over.setText("重做");
            over.setBackground(ContextCompat.getDrawable
                    (this, R.drawable.corner12_white_f13223));
        } else if (isFinish[0]) {
            over.setText("完成");
            selectll.setVisibility(View.VISIBLE);
            over.setBackground(ContextCompat.getDrawable
                    (this, R.drawable.bg_over));

        }
        // The flag is read once per setView and captured by the adapter below, so a later change
        // shows only after the next setView.
        final boolean showExplain = presenter.isShowExplain();
        unit.setText(u);
        // A null or empty list returns before a new adapter is made, so any earlier adapter stays
        // attached.
        if (list == null || list.size() == 0) {
            return;
        }
        this.list.setAdapter(new BaseQuickAdapter<Record, BaseViewHolder>(R.layout.item_report, list) {
            @Override
            protected void convert(BaseViewHolder helper, final Record item) {
                QuestionOralTextView t = helper.getView(R.id.tv_question_content);

                final ImageView iv = helper.getView(R.id.play_sentence_iv);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap that the helper treats as a repeat within 2000 ms is ignored.
                        if (OnClickHelper.isFastDoubleClick(2000L)) {
                            return;
                        }
                        //滑动后 左右切会将上一个播放的图标算进去 导致左右切后会将这个播放器的图标改成播放状态
                        //避免出现
                        if (playSentenceTempIv != null && presenter.isSentencePlaying()) {
                            // If nothing is playing, the previous icon is left as it is and only
                            // the new one is selected.
                            playSentenceTempIv.setSelected(false);
                        }
                        iv.setSelected(true);
                        // The icon is remembered so changePlayState can clear it later.
                        playSentenceTempIv = iv;
                        presenter.playSentence(item);
                    }
                });
                TextView tv = helper.getView(R.id.explain_content_tv);
                tv.setText(item.getExplainContent());
                if (showExplain) {
                    tv.setVisibility(View.VISIBLE);
                } else {
                    tv.setVisibility(View.GONE);
                }
                // The record's JSON content is parsed on every bind.
                MeasureResult bean = JsonUtil.fromJson(item.getContent(), MeasureResult.class);
                t.setShowDataWithBean(presenter.getQuestions(item.getIQuestId()), bean);
                int scoreI;
                // A score of 92.6 shows as 92, and a missing score shows as 0.
                if (bean.getScore() != null) {
                    scoreI = bean.getScore().intValue();
                } else {
                    scoreI = 0;
                }

                ((ScoreTextView) helper.getView(R.id.score)).setScore(scoreI);

            }
        });
    }

    @Override
    public void changeState(boolean isRecord) {
        if (play != null) {
            // The play icon stays selected while isRecord is true.
            play.setSelected(isRecord);
        }
    }

    @Override
    public void changePlayState() {
        if (playSentenceTempIv != null) {
            playSentenceTempIv.setSelected(false);
        }
    }

    @Override
    public void setTitle(int current, int max) {
        // For current 2 and max 3, the labels read "第2遍" and "共3遍".
        currentTimeTv.setText("第" + current + "遍");
        totalTimeTv.setText("共" + max + "遍");

    }

    @Override
    public void setScore(int score) {
        // For a score of 95, the text reads "上交最高成绩：95分". Any exception is printed and swallowed
        // rather than thrown.
        try {
            talAvgTv.setText("上交最高成绩：" + score + "分");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public CurrentReportPresenter initPresenter() {
        return new CurrentReportPresenter();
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
        // The presenter's setScore runs on every resume, after presenter.onResume.
        presenter.setScore();
    }
}
