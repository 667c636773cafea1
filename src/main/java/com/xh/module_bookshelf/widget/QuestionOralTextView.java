/*
 * Displays a question's oral text in one of two styles. handle picks the text: answer-detail
 * content first, then the stem, otherwise empty. It renders that text plainly when evaluatingData
 * is null, or through QuestionTextHelper with the evaluation JSON otherwise. Every setter of
 * question or evaluation data re-renders immediately, and a CallBack then styles the view; without
 * one, a fresh DefCallBack applies a default text colour in the plain case. Word highlighting sits
 * on top of the rendered text as a single remembered background span.
 */
package com.xh.module_bookshelf.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.xh.module_base.R;
import com.xh.module_bookshelf.book.model.bean.AnswerDetail;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.db.local.Question;
import com.xh.module_bookshelf.help.AnswerHelper;
import com.xh.module_bookshelf.help.QuestionTextHelper;
import com.xh.tingsd.commoncore.help.JsonHelper;
import com.xh.tingsd.commoncore.help.WordFindHelper;
import com.xh.voicengine.entity.MeasureResult;

public class QuestionOralTextView extends AppCompatTextView {
    private Questions question;
    private String evaluatingData;
    private CallBack callBack;

    public QuestionOralTextView(Context context) {
        super(context);
    }

    public QuestionOralTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionOralTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each setter calls handle, so setting the question and the data separately renders twice;
     * setShowData sets both and renders once.
     */
    public void setQuestion(Questions question) {
        this.question = question;
        handle();
    }
    public void setEvaluatingData(String evaluatingData) {
        this.evaluatingData = evaluatingData;
        handle();
    }
    /**
     * The result is serialized to JSON, the same form setEvaluatingData takes.
     */
    public void setEvaluatingDataBean(MeasureResult result) {
        this.setEvaluatingData(JsonHelper.toJson(result));
    }
    /**
     * Null data switches the view back to the plain style.
     */
    public void removeEvaluatingData() {
        this.setEvaluatingData(null);
    }

    public void setShowData(Questions question, String evaluatingData) {
        this.question = question;
        this.evaluatingData = evaluatingData;
        handle();
    }
    public void setShowDataWithBean(Questions question, MeasureResult result) {
        this.question = question;
        this.evaluatingData = JsonHelper.toJson(result);
        handle();
    }


    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * question may be null; the text is then empty, but the chosen style and the callback still
     * run with a null question.
     */
    public void handle() {
        String showContent = "";
        if (question != null) {
            showContent = getShowContent(question);
        }
        if (evaluatingData == null) {
            normal(question, showContent);
        } else {
            evaluating(question, showContent, evaluatingData);
        }
    }

    /**
     * 不评测的样式
     */
    protected void normal(Questions question, String showContent) {
        setText(QuestionTextHelper.toShowText(showContent));
        getCallBack().normal(this, question, showContent);
    }

    /**
     * 正在评测的样式
     */
    protected void evaluating(Questions question, String showContent, String evaluatingData) {

        QuestionTextHelper.handle(this, evaluatingData, showContent);
        getCallBack().evaluating(this, question, showContent, evaluatingData);
    }


    /**
     * 获取显示的文本
     */
    public String getShowContent(Questions question) {
        // A parsable answer detail takes priority over the stem, so a stored answer's content is
        // shown in place of the question text.
        AnswerDetail answerDetail = AnswerHelper.getAnswerDetail(question.getAnswer());
        if (answerDetail != null) {
            return answerDetail.getAnswerContent();
        }
        Question bean = question.getQuestion();
        if (bean != null) {
            return bean.getStemContent();
        }
        return "";
    }

    /**
     * Never returns null; when no callback is set, a new DefCallBack is created on each call.
     */
    public CallBack getCallBack() {
        return callBack == null ? new DefCallBack() : callBack;
    }

    /**
     * Checks the currently displayed text, so the result depends on the last render.
     */
    public boolean isOldData() {
        return QuestionTextHelper.isOldText(String.valueOf(getText()));
    }


    /**
     * The one highlight span applied by addSelectWord, or null; it is kept so cleanSelectWord can
     * remove exactly that span.
     */
    private BackgroundColorSpan selectWordSpanner;

    /**
     * 添加背景色选中一个单词(将此改为背景色)
     *
     * @param findResult 查询结果
     */
    public void addSelectWord(WordFindHelper.FindResult findResult) {
        // Only one word is highlighted at a time: the previous span is removed before the new one
        // is added.
        cleanSelectWord();

        //设置文字内容
        CharSequence charSequence = getText();
        selectWordSpanner = new BackgroundColorSpan(Color.parseColor("#edeef2"));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(charSequence);
        // The range runs from getStart to getSubTextEnd of the find result; both offsets must lie
        // within the current text, or setSpan throws.
        spannableStringBuilder.setSpan(selectWordSpanner, findResult.getStart(), findResult.getSubTextEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(spannableStringBuilder);

    }

    public void cleanSelectWord() {
        //如果记录的选中单词为空,直接return
        if (selectWordSpanner == null) {
            return;
        }
        CharSequence charSequence = getText();
        Spannable spannableStringBuilder = new SpannableStringBuilder(charSequence);
        spannableStringBuilder.removeSpan(selectWordSpanner);
        setText(spannableStringBuilder);
        selectWordSpanner = null;
    }


    /**
     * Default styling: plain text gets color_text3 from the base module's resources, while
     * evaluating adds nothing.
     */
    public static class DefCallBack implements CallBack {
        @Override
        public void normal(QuestionOralTextView customTextView, Questions question, String showContent) {
            int color = customTextView.getResources().getColor(R.color.color_text3);
            customTextView.setTextColor(color);
        }

        @Override
        public void evaluating(QuestionOralTextView customTextView, Questions question, String showContent, String evaluatingData) {
        }
    }

    public interface CallBack {
        /**
         * 不评测的样式
         */
        void normal(QuestionOralTextView customTextView, Questions question, String showContent);

        /**
         * 正在评测的样式
         */
        void evaluating(QuestionOralTextView customTextView, Questions question, String showContent, String evaluatingData);
    }

}
