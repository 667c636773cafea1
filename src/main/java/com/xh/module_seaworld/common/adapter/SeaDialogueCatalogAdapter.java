/*
 * Binds each dialogue entry to a row that shows the question stem as HTML, the text of the first
 * answer and a collapsible explanation panel. Which panels are open is tracked by question id in
 * openedInfoCache, not in the views. Because rows are recycled, convert sets each panel's
 * visibility again from that cache. The explain switch toggles the id in and out of the cache, and
 * the close button only removes it. release must be the last call, because it nulls the cache that
 * convert and both click listeners read.
 */
package com.xh.module_seaworld.common.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.module_bookshelf.book.model.bean.AnswerDetail;
import com.xh.module_bookshelf.db.local.Answer;
import com.xh.module_seaworld.R;
import com.xh.module_seaworld.common.bean.XHDialogueEntity;
import com.xh.module_seaworld.common.util.HtmlUtil;
import com.xh.module_seaworld.common.util.SeaWorldUtils;
import com.xh.xhcore.common.util.XHLog;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 目录适配器
 */

public class SeaDialogueCatalogAdapter extends BaseQuickAdapter<XHDialogueEntity, BaseViewHolder> {
    private static final String TAG = "SeaDialogueCatalogAdapt";
    private boolean showWordSwitch = true;
    /*用来缓存已经展开生词的questionid*/
    private List<String> openedInfoCache = new ArrayList<>();

    public SeaDialogueCatalogAdapter(int layoutResId, List<XHDialogueEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, XHDialogueEntity item) {
        // The id is captured as final for the click listeners. getQuestion throws
        // NullPointerException if the entry has no question.
        final String questionId = item.getQuestion().getId();
        //设置问题内容
        ((TextView) helper.getView(R.id.sw_tv_sententce_question)).setText(HtmlUtil.fromHtml(
                item.getQuestion().getStemContent()
        ));
        //设置回答的内容
        helper.setText(R.id.sw_tv_sententce_answer, getItemAnswerContent(item));

        TextView tv_explain = helper.getView(R.id.sw_tv_explain);
        // An empty or null explanation is replaced by a fixed message, so the panel never renders
        // blank.
        tv_explain.setText(HtmlUtil.fromHtml(TextUtils.isEmpty(item.getExplain()) ? "Sorry,题库把解释弄丢了" : item.getExplain(), false));
        final View explainContainer = helper.getView(R.id.sw_rl_explain_container);
        // Recycled rows keep the previous item's visibility, so it is reset here from the cache
        // for this item's id.
        explainContainer.setVisibility(openedInfoCache.contains(questionId) ? View.VISIBLE : View.GONE);

        // The switch is shown only when there is explanation text, so the fallback message can
        // appear only if the id is already cached.
        helper.setVisible(R.id.sw_tv_explain_switch, !TextUtils.isEmpty(item.getExplain()));

        helper.getView(R.id.sw_tv_explain_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is a toggle: an id not in the cache opens the panel and is added, and an id
                // already in the cache closes the panel and is removed.
                if (!openedInfoCache.contains(questionId)) {
                    XHLog.d(TAG, "未展开,展开生词" + questionId);
                    explainContainer.setVisibility(View.VISIBLE);
                    openedInfoCache.add(questionId);
                } else {
                    XHLog.d(TAG, "已展开生词,不做处理");
                    explainContainer.setVisibility(View.GONE);
                    openedInfoCache.remove(questionId);
                    XHLog.d(TAG, "收起生词" + questionId);
                }
            }
        });

        // Close acts only when the id is cached; otherwise it just logs and leaves the view
        // unchanged.
        helper.getView(R.id.sw_tv_explain_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!openedInfoCache.contains(questionId)) {
                    XHLog.d(TAG, "生词未展开,你是怎么点到这里的" + questionId);
                } else {
                    explainContainer.setVisibility(View.GONE);
                    openedInfoCache.remove(questionId);
                    XHLog.d(TAG, "收起生词" + questionId);
                }
            }
        });
    }

    /**
     * Only the first answer is read. Type 3 uses its single detail, type 5 joins all its details
     * with "&", and any other type, an empty list or no usable detail keeps the fallback text.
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
            // The separator goes between items and not after the last one; for example, details
            // "yes" and "no" produce "yes&no".
            for (int i = 0; i < size; i++) {
                if (i == size - 1) {
                    sb.append(answerDetails.get(i).getAnswerContent());
                } else {
                    sb.append(answerDetails.get(i).getAnswerContent());
                    sb.append("&");
                }

            }
            // A type 5 answer with no details, or with only empty ones, leaves the builder empty,
            // so the fallback text is returned.
            if (!TextUtils.isEmpty(sb.toString())) {
                answercontent = sb.toString();
            }
        }
        return answercontent;
    }

    /**
     * The null check makes a second release call a no-op.
     */
    public void release() {
        if (openedInfoCache != null) {
            openedInfoCache.clear();
            openedInfoCache = null;
        }
    }
}
