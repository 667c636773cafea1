/*
 * Renders each listening question as a row with a numbered HTML stem and a line of lettered answer
 * buttons that are built at bind time. convert draws the stem and its number.
 * dynamicAdditionAnwerChoice then picks how many options to show, taking the count from the
 * question's answer, its answer list or the per-book answer database, and creates one button per
 * option. Tapping a button clears the selection on every sibling through initView, selects the
 * tapped button and passes the question and its letter to the ChoiceQuestionAnswerListener set
 * through setEditOrGetBeanListener.
 */
package com.xh.subject.common.adapter;

import android.app.Application;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.module_base.util.CollectionUtil;
import com.xh.module_base.util.DrawableUtils;
import com.xh.module_base.util.OnClickHelper;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.db.SubjectDBUtil;
import com.xh.module_bookshelf.db.local.Answer;
import com.xh.module_bookshelf.db.service.AnswerService;
import com.xh.module_bookshelf.utils.HtmlUtil;
import com.xh.subject.R;
import com.xh.subject.widget.interfaces.ChoiceQuestionAnswerListener;
import com.xh.xhcore.common.base.XhBaseApplication;

import java.util.List;

public class ListenQuestionContentAdapter extends BaseQuickAdapter<Questions, BaseViewHolder> {

    /**
     * Receives each letter tap. While it is null, taps still move the highlight but are reported
     * nowhere.
     */
    ChoiceQuestionAnswerListener editOrGetBeanListener;

    public ListenQuestionContentAdapter(List<Questions> data) {
        super(R.layout.item_listen_question_content, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final Questions item) {
        // The stem goes through HtmlUtil.dropAnswers before rendering, and the image getter
        // resolves any img tags left inside it.
        Spanned htmlContent = Html.fromHtml(
                HtmlUtil.dropAnswers(item.getQuestion().getStemContent()),
                DrawableUtils.getImageGetter(),
                null);

        helper.setText(R.id.item_system_content_tv, htmlContent);
        TextView textView = helper.getView(R.id.item_system_content_tv);
        textView.getPaint().setAntiAlias(true);
        // 1 is the value of Paint.HINTING_ON.
        textView.getPaint().setHinting(1);

        //现在将序号填上
        helper.setText(R.id.item_pos_tv,
                (helper.getAdapterPosition() + 1) + "、");

        LinearLayout answerUserChoiceLL = helper.getView(R.id.answer_user_choice_ll);
        // Rows are recycled, so the old buttons are cleared before new ones are added; without
        // this, a rebound row would gain a second set of buttons.
        answerUserChoiceLL.removeAllViews();

        //生成动态答案View
        dynamicAdditionAnwerChoice(answerUserChoiceLL, item);

    }

    /**
     * Picks the option count in this order: a loaded answer, then the first entry of the answer
     * list, then the database row for the question id. The database row is read only when both of
     * the others are absent and the book has an answer service. Example: no answer, an empty list
     * and a stored num of 4 give buttons A to D.
     */
    private void dynamicAdditionAnwerChoice(final LinearLayout linearLayout, final Questions customContent) {
        int num = 0;

        AnswerService answerService = SubjectDBUtil.getAnswerService(customContent.getBookId());
        if (customContent.getAnswer() == null && CollectionUtil.isListEmpty(customContent.getAnswerList()) && answerService != null) {
            Answer byId = answerService.getAnser(customContent.getQuestion().getId());
            if (byId != null) {
                num = byId.getNum();
            }
        }else if (customContent.getAnswer() == null && !CollectionUtil.isListEmpty(customContent.getAnswerList())){
            num = customContent.getAnswerList().get(0).getNum();
        }else if (customContent.getAnswer() != null) {
            num = customContent.getAnswer().getNum();
        }
        // A count of 0 falls back to three options, A to C. The count is 0 when the database row
        // or the service is missing or when the stored value is 0.
        if (num == 0){
            num = 3;
        }

        final Application xhBaseApplication = XhBaseApplication.getXhBaseApplication();

        final int dp24 = (int) xhBaseApplication.getResources().getDimension(R.dimen.dp_24);
        for (int i = 0; i < num; i++) {
            final TextView textView = new TextView(xhBaseApplication);

            textView.setGravity(Gravity.CENTER);
            textView.setWidth((int) xhBaseApplication.getResources().getDimension(R.dimen.dp_120));
            textView.setHeight((int) xhBaseApplication.getResources().getDimension(R.dimen.dp_48));
            textView.setTextSize(xhBaseApplication.getResources().getDimension(R.dimen.sp_32));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    XhBaseApplication.getXhBaseApplication().getResources().getDimensionPixelSize(R.dimen.sp_18));
            textView.setBackgroundResource(R.drawable.corner10_white_blue_fuben);
            String letter = "";
            // Only indices 0 to 4 get a letter. A sixth or later button stays blank; tapping it
            // still highlights it but returns before the listener is called.
            if (i == 0) {
                letter = "A";
            } else if (i == 1) {
                letter = "B";
            } else if (i == 2) {
                letter = "C";
            } else if (i == 3) {
                letter = "D";
            } else if (i == 4) {
                letter = "E";
            }
            textView.setText(letter);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps that the helper flags as repeats within 500 ms are dropped before any
                    // highlight changes.
                    if (OnClickHelper.isFastDoubleClick(500)) {
                        return;
                    }

                    try {
                        TextView tappedTextView = (TextView) view;
                        String userAnswer = tappedTextView.getText().toString().trim();

                        // Selection lives only in the views. Every sibling is cleared first so
                        // that one button stays selected, and a rebind creates fresh, unselected
                        // buttons.
                        initView(linearLayout);

                        tappedTextView.setSelected(true);
                        if (TextUtils.isEmpty(userAnswer))
                            return;

                        if (editOrGetBeanListener != null) {
                            editOrGetBeanListener.choiceClick(customContent, userAnswer);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            textView.setTextColor(ContextCompat.getColorStateList(xhBaseApplication, R.color.color_white_black));
            linearLayout.addView(textView);
            // The cast holds because addView gave the child the LinearLayout's default params. The
            // left margin set afterwards applies on the next layout pass and spaces the buttons
            // dp_24 apart.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            layoutParams.setMargins(dp24, 0, 0, 0);
        }
    }


    /**
     * Clears the selected state of every child, so the following setSelected(true) leaves exactly
     * one option highlighted.
     */
    private void initView(LinearLayout linearLayout) {
        int childCount = linearLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = linearLayout.getChildAt(i);
            childAt.setSelected(false);
        }
    }

    public void setEditOrGetBeanListener(ChoiceQuestionAnswerListener editOrGetBeanListener) {
        this.editOrGetBeanListener = editOrGetBeanListener;
    }
}
