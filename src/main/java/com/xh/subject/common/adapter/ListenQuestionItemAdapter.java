/*
 * Binds listening questions into rows that show a numbered stem, decoded stem images and lettered
 * answer buttons. convert turns each <br/> in the stem into a line break and reloads the stem from
 * the book's QuestionService when it is blank. A stem with img tags has its images decoded into
 * ImageViews by dynamicAdditionImageView and shows only its number as text.
 * dynamicAdditionAnwerChoice then rebuilds one button per option. A tap clears its siblings
 * through initView, selects itself and hands only the letter to the EditOrGetBeanListener.
 */
package com.xh.subject.common.adapter;

import android.app.Application;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.module_base.util.CollectionUtil;
import com.xh.module_base.util.OnClickHelper;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.db.SubjectDBUtil;
import com.xh.module_bookshelf.db.service.QuestionService;
import com.xh.module_bookshelf.utils.HtmlUtil;
import com.xh.module_bookshelf.utils.MemoryCache;
import com.xh.subject.R;
import com.xh.subject.widget.interfaces.EditOrGetBeanListener;
import com.xh.xhcore.common.base.XhBaseApplication;

import java.util.List;

@Deprecated
public class ListenQuestionItemAdapter extends BaseQuickAdapter<Questions, BaseViewHolder> {

    /**
     * These data-URL prefixes are removed from an img src so that only the base64 payload is
     * handed on for decoding.
     */
    private static final String SRC_START_WITH_DATA = "data:image/png;base64,";
    private static final String SRC_START_WITH_DATA1 = "data:image/jpeg;base64,";
    private static final String SRC_START_WITH_DATA2 = "data:image/jpg;base64,";
    /**
     * Set through setEditOrGetBeanListener. When it is null, taps only move the highlight.
     */
    EditOrGetBeanListener editOrGetBeanListener;

    public ListenQuestionItemAdapter(List<Questions> data) {
        super(R.layout.item_listen_question, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final Questions item) {
        int adapterPosition = helper.getAdapterPosition();
        QuestionService questionService = SubjectDBUtil.getQuestionService(item.getBookId());
        String trim = "";
        // Any exception here, including a null stem or a missing QuestionService, is printed and
        // leaves trim as it was, at worst the empty string; the row then shows just its number.
        try {
            trim = item.getQuestion().getStemContent().replace("<br/>", "\n").trim();
            // 题干内容为空时从数据库重新查询
            if (trim == null || "".equals(trim)){
                trim = questionService.getContent(item.getQuestion().getId()).replace("<br/>", "\n").trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Example: at position 2, a stem with an img tag shows "3 . " and its images, while a
        // text-only stem shows "3. " followed by the stem.
        if (trim.contains("<img")) {
            List<String> imgSrcList = HtmlUtil.getImgSrcList(trim);
            // The images go into answer_choice_ll, a different container from the row of answer
            // buttons.
            dynamicAdditionImageView(imgSrcList, item, (LinearLayout) helper.getView(R.id.answer_choice_ll));

            helper.setText(R.id.question_stem_tv, (adapterPosition + 1) + " . ");
        } else {
            helper.setText(R.id.question_stem_tv, (adapterPosition + 1) + ". " + trim);
        }

        LinearLayout answerUserChoiceLL = helper.getView(R.id.answer_user_choice_ll);

        //动态生成答案View
        dynamicAdditionAnwerChoice(answerUserChoiceLL, item);
    }

    /**
     * 动态增加ImageView
     */
    private void dynamicAdditionImageView(List<String> list, Questions questions, LinearLayout linearLayout) {
        final Application xhBaseApplication = XhBaseApplication.getXhBaseApplication();
        // Walks backwards so that removing a child does not shift the indices still to be visited.
        // Only ImageViews left from a previous bind are removed; other children stay.
        for (int i = linearLayout.getChildCount() - 1; i >= 0; i--) {
            if (linearLayout.getChildAt(i) instanceof ImageView) {
                linearLayout.removeViewAt(i);
            }
        }
        for (String img : list) {
            ImageView imageView = new ImageView(xhBaseApplication);
            String dealImgSrc;
            // The prefix is detected with contains, but substring cuts its length from index 0, as
            // for a src that begins with the prefix. For example, data:image/png;base64, followed
            // by the payload leaves just the payload. A src with none of the three prefixes is
            // passed on whole.
            if (img.contains(SRC_START_WITH_DATA)) {
                dealImgSrc = img.substring(SRC_START_WITH_DATA.length());
            } else if (img.contains(SRC_START_WITH_DATA1)) {
                dealImgSrc = img.substring(SRC_START_WITH_DATA1.length());
            } else if (img.contains(SRC_START_WITH_DATA2)) {
                dealImgSrc = img.substring(SRC_START_WITH_DATA2.length());
            } else {
                dealImgSrc = img;
            }
            // The payload is handed to MemoryCache together with the question id, and the returned
            // bitmap is shown in a new ImageView appended to the container.
            Bitmap bitmap = MemoryCache.getInstance().stringtoBitmap(questions.getQuestion().getId(), dealImgSrc);
            imageView.setImageBitmap(bitmap);
            linearLayout.addView(imageView);
        }
    }

    private void dynamicAdditionAnwerChoice(final LinearLayout linearLayout, final Questions customContent) {
        // The option count is taken from getAnswer(), or from the first entry of the answer list
        // while getAnswer() is not loaded. A count of 0 adds no buttons.
        int num = customContent.getAnswer() != null ? customContent.getAnswer().getNum()
                : CollectionUtil.isListEmpty(customContent.getAnswerList()) ? 0 : customContent.getAnswerList().get(0).getNum();
        // Cleared on every bind so that a recycled row never keeps buttons from another question.
        linearLayout.removeAllViews();
        final Application xhBaseApplication = XhBaseApplication.getXhBaseApplication();

        final int dp24 = (int) xhBaseApplication.getResources().getDimension(R.dimen.dp_24);
        for (int i = 0; i < num; i++) {
            final TextView textView = new TextView(xhBaseApplication);

            textView.setGravity(Gravity.CENTER);
            textView.setWidth((int) xhBaseApplication.getResources().getDimension(R.dimen.dp_120));
            textView.setHeight((int) xhBaseApplication.getResources().getDimension(R.dimen.dp_48));
            // The sp_32 dimension is read as pixels and applied with COMPLEX_UNIT_PX, so it is not
            // scaled a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, xhBaseApplication.getResources().getDimension(R.dimen.sp_32));
            textView.setBackgroundResource(R.drawable.corner10_white_blue);
            String letter = "";
            // Indices past 4 leave the letter empty. Such a button can still be selected, but its
            // tap stops before the listener is called.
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
                    // Taps that the helper flags as repeats within 500 ms are ignored before any
                    // highlight changes.
                    if (OnClickHelper.isFastDoubleClick(500)) {
                        return;
                    }

                    try {
                        TextView tappedTextView = (TextView) view;
                        String userAnswer = tappedTextView.getText().toString().trim();

                        // Deselecting every sibling before selecting the tapped button keeps a
                        // single option highlighted. The choice is not stored anywhere, so a
                        // rebind shows no option selected.
                        initView(linearLayout);

                        tappedTextView.setSelected(true);
                        if (TextUtils.isEmpty(userAnswer))
                            return;

                        if (editOrGetBeanListener != null) {
                            // Only the letter is passed on; the question is not part of the call.
                            editOrGetBeanListener.onClickBean(userAnswer);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            textView.setTextColor(ContextCompat.getColorStateList(xhBaseApplication, R.color.color_white_black));
            linearLayout.addView(textView);
            // The cast holds because addView assigned the LinearLayout's default params. The left
            // margin takes effect at the next layout pass and spaces the buttons dp_24 apart.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            layoutParams.setMargins(dp24, 0, 0, 0);
        }
    }

    /**
     * Clears the selected state of every child so that only the next tapped button ends up
     * highlighted.
     */
    private void initView(LinearLayout linearLayout) {
        int childCount = linearLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = linearLayout.getChildAt(i);
            childAt.setSelected(false);
        }
    }

    public void setEditOrGetBeanListener(EditOrGetBeanListener editOrGetBeanListener) {
        this.editOrGetBeanListener = editOrGetBeanListener;
    }
}
