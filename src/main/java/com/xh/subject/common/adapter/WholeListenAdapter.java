/*
 * Shows each question's stem as rendered HTML, highlights the row at the current position and can
 * show an explanation under it. The stem passes through HtmlUtil.dropAnswers and
 * splitAndFilterString before Html.fromHtml. The highlight is the selected state of the stem view,
 * which is compared against mCurrentPosition on every bind. setCurrentPosition moves the highlight
 * and refreshes the affected rows, while setShowExplainContent only changes the flag that is read
 * at bind time.
 */
package com.xh.subject.common.adapter;

import android.text.Html;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.module_base.util.DrawableUtils;
import com.xh.module_base.util.JsoupUtil;
import com.xh.module_base.util.StringUtil;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.db.local.Question;
import com.xh.module_bookshelf.utils.HtmlUtil;
import com.xh.subject.R;

import java.util.List;

public class WholeListenAdapter extends BaseQuickAdapter<Questions, BaseViewHolder> {

    /**
     * -1 means no row is highlighted.
     */
    private int mCurrentPosition = -1;

    /**
     * Read in convert. Changing it does not refresh any rows by itself, so the caller has to
     * notify the adapter before the change shows.
     */
    private boolean showExplainContent = false;

    public WholeListenAdapter(List<Questions> data) {
        super(R.layout.item_whole_listen_text, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Questions commonQuestions) {
        int position = baseViewHolder.getAdapterPosition();

        Question questionPartBeanX = commonQuestions.getQuestion();

        CharSequence charSequence;
        TextView view = baseViewHolder.getView(R.id.tv_question_tem_content);
        String formatStems = HtmlUtil.dropAnswers(questionPartBeanX.getStemContent());
        formatStems = HtmlUtil.splitAndFilterString(formatStems);
        charSequence = Html.fromHtml(formatStems, DrawableUtils.getImageGetter(), null);
        view.setText(charSequence);
        view.setSelected(mCurrentPosition == position);

        String explainContent = JsoupUtil.text(questionPartBeanX.getExplainContent());

        // In this BaseViewHolder, setGone(id, true) makes the view visible and false hides it. The
        // explanation shows only when the flag is on and the plain text extracted by JsoupUtil is
        // not empty.
        if(showExplainContent && StringUtil.isNotEmpty(explainContent)) {

            baseViewHolder.setGone(R.id.tv_explain_content, true);

            baseViewHolder.setText(R.id.tv_explain_content, explainContent);
        }else {
            baseViewHolder.setGone(R.id.tv_explain_content, false);
        }
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    /**
     * 设置当前位置
     */
    public void setCurrentPosition(int position) {
        // Positions past the end are ignored. Negative positions are accepted and clear the
        // highlight.
        if (position >= getItemCount()) return;

        int oriPosition = mCurrentPosition;

        // Example: moving from 2 to 5 redraws row 2 here and row 5 below, which clears the old
        // highlight and draws the new one.
        if (oriPosition != position) {
            mCurrentPosition = position;
            notifyItemChanged(oriPosition);
        }

        //设置当前位置选中状态
        mCurrentPosition = position;
        // A negative position redraws every row, since no single row holds the highlight.
        if (position < 0) {
            notifyDataSetChanged();
        } else {
            notifyItemChanged(position);
        }
    }

    public boolean isShowExplainContent() {
        return showExplainContent;
    }

    public void setShowExplainContent(boolean showExplainContent) {
        this.showExplainContent = showExplainContent;
    }
}
