/*
 * Binds each difficult-sentence entry to a row showing its index label, its text and its integer
 * score. The question shown with the text comes from the list passed to setQuestionsList, matched
 * by id ignoring case and remembered per adapter position. A cached entry is reused only while its
 * id still matches, so a position that now holds a different entry falls back to a fresh scan. The
 * needPlay flag, fixed at construction, chooses the layout that has a play icon and registers that
 * icon for child clicks.
 */
package com.xh.subject.view.adapter;

import android.util.SparseArray;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.module_base.util.CollectionUtil;
import com.xh.module_base.util.StringUtil;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.db.local.Question;
import com.xh.module_bookshelf.widget.QuestionOralTextView;
import com.xh.subject.R;
import com.xh.subject.bean.local.LocalDifficultEntity;
import com.xh.subject.widget.ScoreTextView;

import java.util.List;

/**
 * 难句Adapter
 */
public class DifficultSentenceAdapter extends BaseQuickAdapter<LocalDifficultEntity, BaseViewHolder> {
    private List<Questions> questionsList;//后台数据
    /**
     * Cache keyed by adapter position, not by question id. Entries are cleared by
     * setQuestionsList, and a cached entry is used only when its id matches.
     */
    private SparseArray<Questions> cacheQuestionList;
    private boolean needPlay;//是否需要播放小喇叭

    public DifficultSentenceAdapter(List<LocalDifficultEntity> data) {
        this(data, false);
    }

    public DifficultSentenceAdapter(List<LocalDifficultEntity> data,boolean needPlay) {

        super(data);
        this.questionsList = null;
        this.cacheQuestionList = new SparseArray<>();
        this.needPlay = needPlay;
        // super(data) receives no layout, so the layout id is assigned here, before any view
        // holder is inflated.
        this.mLayoutResId = needPlay ? R.layout.item_difficult_sentence_play:R.layout.item_difficult_sentence;
    }

    public void setQuestionsList(List<Questions> questionsList) {
        this.questionsList = questionsList;
        // Cached entries point into the previous list, so they are dropped whenever a new list
        // arrives.
        this.cacheQuestionList.clear();
    }

    @Override
    protected void convert(BaseViewHolder helper, LocalDifficultEntity item) {
        int position = helper.getAdapterPosition();
        // With this library's setGone(id, visible), the divider shows on every row except position
        // 0.
        helper.setGone(R.id.view_divider,position != 0)
                .setText(R.id.tv_index_info,String.format("第%s句",item.getIndexInfo()));

        QuestionOralTextView tvContent = helper.getView(R.id.tv_content);
        Questions questions = findQuestion(item.getQuestionId(), position);
        // When no question is found, findQuestion returns null and null is passed on here.
        tvContent.setShowData(questions,item.getResultContent());

        ScoreTextView tvScore = helper.getView(R.id.tv_score);
        // The cast drops any fractional part, so 87.9 becomes 87.
        int score = (int)item.getScore();
        tvScore.setScore(score);
        if(needPlay){
            // This is done only in the play layout, which is the one that contains iv_play; taps
            // then reach the adapter's item-child-click listener.
            helper.addOnClickListener(R.id.iv_play);
        }
    }

    /**
     * 查找该Position对应的Question
     *
     * @param questionId 题目唯一标识
     * @param index      当前列表位置
     * @return 查询到的题目
     */
    private Questions findQuestion(String questionId, int index) {
        // An empty id returns null without reading or writing the cache.
        if (StringUtil.isEmpty(questionId)) {
            return null;
        }
        Questions cacheQuestion = cacheQuestionList.get(index);
        if (cacheQuestion != null && cacheQuestion.getQuestion() != null
                && StringUtil.equalsIgnoreCase(cacheQuestion.getQuestion().getId(), questionId)) {
            return cacheQuestion;
        }
        if (CollectionUtil.isListEmpty(questionsList)) {
            return null;
        }
        // This is a linear scan where the first id match wins, and entries whose Question is null
        // are skipped.
        for (Questions questions : questionsList) {
            Question question = questions.getQuestion();
            if (question == null) {
                continue;
            }
            if (StringUtil.equalsIgnoreCase(question.getId(), questionId)) {
                cacheQuestionList.put(index,questions);
                return questions;
            }
        }
        // A miss is not cached, so the next bind of this position scans the list again.
        return null;
    }
}
