/*
 * Binds each dialogue entry to a report row: the question stem as HTML, the learner's score
 * rounded to one decimal place, and the standard answer text. Clicks on the audio view are
 * registered as child clicks, so they reach the adapter's item-child-click listener rather than
 * being handled here. getItemAnswerContent builds the answer text from the first answer only.
 */
package com.xh.module_seaworld.common.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.module_bookshelf.book.model.bean.AnswerDetail;
import com.xh.module_bookshelf.db.local.Answer;
import com.xh.module_seaworld.R;
import com.xh.module_seaworld.common.bean.XHDialogueEntity;
import com.xh.module_seaworld.common.util.HtmlUtil;
import com.xh.module_seaworld.common.util.SeaWorldUtils;

import java.util.List;
import java.util.Locale;

public class SeaReportDetailAdapter extends BaseQuickAdapter<XHDialogueEntity, BaseViewHolder> {

    public SeaReportDetailAdapter(int layoutResId, List<XHDialogueEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, XHDialogueEntity item) {

        ((TextView) helper.getView(R.id.sw_tv_sententce_question)).setText(HtmlUtil.fromHtml(
                item.getQuestion().getStemContent()
        ));

        // The score comes from getMyScore, so it already includes the help penalty. It is
        // multiplied by 10, rounded, cast to float and divided by 10; for example 7.26 becomes
        // 72.6, then 73, then 7.3. Because %s formats the float, a whole score prints with ".0",
        // as in 8.0.
        helper.addOnClickListener(R.id.sw_tv_my_answer_audio)
                .setText(R.id.sw_tv_my_answer_score, String.format(Locale.getDefault(), "我的得分:%s分",
                        ((float) Math.round(item.getMyScore() * 10) / 10)))
                .setText(R.id.sw_tv_standard_answer, getItemAnswerContent(item));

    }

    /**
     * Type 3 returns one detail's content, and type 5 joins every detail with "&", as in "yes&no".
     * An empty answer list, another content type, a null type 3 detail or an empty type 5 join all
     * return the fallback sentence.
     */
    private String getItemAnswerContent(XHDialogueEntity item) {
        List<Answer> answers = item.getAnswerList();
        String answercontent = "sorry,no answer,You may not be able to continue";
        if (SeaWorldUtils.isListEmpty(answers)) {
            return answercontent;
        }
        Answer answer = answers.get(0);

        if (answer.getContentType() == 3) {
            AnswerDetail answerDetail = SeaWorldUtils.getAnswerDetail(answer);
            if (answerDetail != null) {
                answercontent = answerDetail.getAnswerContent();
            }
        } else if (answer.getContentType() == 5) {
            List<AnswerDetail> answerDetails = SeaWorldUtils.getAnswerDetails(answer);
            StringBuilder sb = new StringBuilder();
            int size = answerDetails.size();
            for (int i = 0; i < size; i++) {
                if (i == size - 1) {
                    sb.append(answerDetails.get(i).getAnswerContent());
                } else {
                    sb.append(answerDetails.get(i).getAnswerContent());
                    sb.append("&");
                }

            }
            if (!TextUtils.isEmpty(sb.toString())) {
                answercontent = sb.toString();
            }
        }
        return answercontent;
    }
}
