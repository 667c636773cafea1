/*
 * Binds each difficult-word entry to a row. The index label is the entry's own index text for word
 * tasks and the 1-based position otherwise, followed by a dot. The row also shows colored text
 * built from the entry's words and an integer score. The needPlay flag selects a layout with a
 * play icon and registers that icon for child clicks.
 */
package com.xh.subject.view.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.module_base.util.StringUtil;
import com.xh.subject.R;
import com.xh.subject.bean.local.LocalDifficultEntity;
import com.xh.subject.util.LocalDifficultUtil;
import com.xh.subject.widget.ScoreTextView;
import com.xh.voicengine.utils.ColorSentenceUtil;

import java.util.List;

/**
 * 难词Adapter
 */
public class DifficultWordAdapter extends BaseQuickAdapter<LocalDifficultEntity, BaseViewHolder> {
    private boolean needPlay;//是否需要播放小喇叭

    public DifficultWordAdapter(List<LocalDifficultEntity> data) {
        this(data, false);
    }

    public DifficultWordAdapter(List<LocalDifficultEntity> data, boolean needPlay) {
        super(data);
        this.needPlay = needPlay;
        this.mLayoutResId = needPlay ? R.layout.item_difficult_word_play : R.layout.item_difficult_word;
    }

    @Override
    protected void convert(BaseViewHolder helper, LocalDifficultEntity item) {
        int position = helper.getAdapterPosition();
        // For a non-word-task entry at position 2, the label reads "3.". The divider is hidden
        // only on position 0.
        helper.setGone(R.id.view_divider, position != 0)
                .setText(R.id.tv_index_info, (item.isWordTask() ?
                        StringUtil.getSafeString(item.getIndexInfo()) : String.valueOf(position + 1)) + ".");

        TextView tvContent = helper.getView(R.id.tv_content);
        tvContent.setText(ColorSentenceUtil.toColorful("", LocalDifficultUtil.getWords(item)));

        ScoreTextView tvScore = helper.getView(R.id.tv_score);
        // The cast drops any fractional part, so 64.5 shows as 64.
        int score = (int) item.getScore();
        tvScore.setScore(score);
        if (needPlay) {
            // Child clicks on iv_play go to the adapter's item-child-click listener, and only the
            // play layout has that icon.
            helper.addOnClickListener(R.id.iv_play);
        }
    }
}
