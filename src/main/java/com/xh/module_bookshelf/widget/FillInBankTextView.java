/*
 * Renders a fill-in-the-blank question as styled text and lets the user type answers into its
 * blanks with the soft keyboard. setTextContent turns tagged question markup into plain text with
 * a numbered run of underscores for each blank. It records each blank's character range in
 * tempList and adds spans for colour, the number badge and, for type 0, tapping. A tap, caught on
 * touch-down by the custom movement method, selects a blank as lastRangAnswer, and the custom
 * input connection then rewrites that range in sSContent as keys arrive. getUserAnswer reads every
 * range back without underscores; setQuestionsAnswerList must be called before setTextContent
 * because answer lengths size the blanks.
 */
package com.xh.module_bookshelf.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.util.OnClickHelper;
import com.xh.module_bookshelf.R;
import com.xh.module_bookshelf.db.local.Answer;
import com.xh.module_bookshelf.utils.BuglyCrashReportUtils;
import com.xh.xhcore.common.util.XHLog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 填空题组件
 */
public class FillInBankTextView extends AppCompatTextView {

    private static final String SRC = "<img src=\"file://";
    private static final String SRCLEN = "file://";

    /**
     * Text shown by the view; every blank edit rewrites it in place and pushes it to the view with
     * setText.
     */
    private SpannableStringBuilder sSContent;

    /**
     * One shared instance, so each setSpan moves it onto the newly deselected blank rather than
     * adding another span.
     */
    BackgroundColorSpan tvBlankBg = new BackgroundColorSpan(Color.TRANSPARENT);
    /**
     * Single shared highlight instance: setting it on one blank moves it off any other, so at most
     * one blank is highlighted at a time.
     */
    BackgroundColorSpan tvInputBlankBg = new BackgroundColorSpan(Color.parseColor("#F3f4f5"));

    /**
     * Created once per view and returned for every input connection request, so all keyboard input
     * reaches the selected blank.
     */
    XHInputConnection xhInputConnection = new XHInputConnection(this, true);

    Context context;

    /**
     * Characters typed into the currently selected blank, seeded from that blank's existing text
     * when it is selected.
     */
    String temptext = "";

    Paint mPaint = null;

    InputMethodManager inputMethodManager = null;

    //图片
    String imgContent = "";

    public FillInBankTextView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public FillInBankTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public FillInBankTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    /**
     * Reports every drawable as belonging to this view, so invalidation from any drawable in the
     * text causes this view to redraw.
     */
    @Override
    protected boolean verifyDrawable(Drawable who) {
        super.verifyDrawable(who);
        return true;
    }

    public void hideSoft() {
        if (xhInputConnection != null) {
            xhInputConnection.finishComposingText();
        }
    }

    /**
     * Ignores the editor attributes apart from logging them and always hands back the shared
     * connection.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        XHLog.e("outAttrs", "outAttrs = " + outAttrs.actionId);


        return xhInputConnection;
    }

    /**
     * Called by every constructor: sets text styling, asks for the soft keyboard right away and
     * installs the movement method that turns touches into blank selections.
     */
    void initView(Context context) {
        setOnLongClickListener(null);

        mPaint = new Paint();
        mPaint.setColor(Color.RED);
        setTextColor(Color.parseColor("#ff333333"));
        // Size 26 is taken in scaled pixels by this overload.
        setTextSize(26);

        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_FORCED);

        CustomLinkMovementMethod cc = new CustomLinkMovementMethod();

        setMovementMethod(cc);

    }

    //停止当前填空
    public void stopFillInBlank() {
        // Puts the plain background back over the selected blank and drops the input highlight
        // before clearing the selection.
        if (lastRangAnswer != null) {
            sSContent.setSpan(tvBlankBg, lastRangAnswer.getStart(), lastRangAnswer.getEnd(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            sSContent.removeSpan(tvInputBlankBg);
            lastRangAnswer = null;
        }
        setEnabled(false);

    }

    List<Answer> answerList;

    public void setQuestionsAnswerList(List<Answer> answerList) {
        this.answerList = answerList;
    }

    /**
     * Replaces each self-closing img tag with the fixed text "another url", so the tag markup
     * never reaches the displayed question.
     */
    public static String dropImg(String str) {
        Matcher m = Pattern.compile("<img\\s[^>]+/>").matcher(str);
        while (m.find()) {
            str = str.replace(m.group(), "another url");
        }
        return str;
    }

    public static String getImg(String str) {
        String imgSrc = null;
        if (str.contains(SRC)) {
            imgSrc = str.substring(str.indexOf(SRCLEN) + SRCLEN.length());
            imgSrc = imgSrc.substring(0, imgSrc.indexOf("\""));
        }
        return imgSrc;
    }

    int fillInBankType;

    /**
     * Order matters: initContent sets isLastAnswer, initUnlines builds the text using answer
     * lengths, reInitNowAnswer finds blank ranges in that text, and initSpanBuild styles those
     * ranges. Any exception shows a toast and closes the current activity.
     */
    public void setTextContent(String textContent, int fillInBankType) {
        this.fillInBankType = fillInBankType;
        try {
            String[] tmpContent = initContent(textContent);

            //格式内容
            StringBuffer buffer = new StringBuffer();

            initUnlines(tmpContent, buffer);

            //最终内容 （显示内容）
            String nowContent = buffer.toString();

            sSContent = new SpannableStringBuilder(nowContent);


            initNowAnswer(nowContent, tmpContent);


            initSpanBuild(nowContent);

            setText(sSContent);

        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast("填空题初始化失败");
            AppUtils.killCurrentActivity();
        }


    }


    /**
     * Strips paragraph, bold and non-breaking-space markup, then splits the question at each digit
     * followed by a closing answer tag. Example: "A1</answer>B2</answer>" becomes "A %dB %d" and
     * splits into ["A ", "B "].
     */
    private String[] initContent(String textContent) {
        /**
         * 去除无效字符
         */

        //初始化原始内容
        textContent = textContent.replaceAll("<p>", "");
        textContent = textContent.replaceAll("<b>", "");
        textContent = textContent.replaceAll("&nbsp;", "");


        imgContent = getImg(textContent);

        textContent = dropImg(textContent);

        String mTempContet = initAnswer(textContent);

        // String.split drops a trailing empty piece, so when the text ends with a closing tag the
        // last blank has no piece after it; this flag tells later steps to still add a blank after
        // the last piece.
        if (mTempContet.endsWith("</answer>")) {
            isLastAnswer = true;
        } else {
            isLastAnswer = false;
        }

        //格式化内容
        mTempContet = mTempContet.replaceAll(pattch, " %d");

        //最终内容
        return mTempContet.split("%d");
    }

    /**
     * Appends each piece followed by two spaces, its 1-based number and its underscores. The last
     * piece gets a blank only when isLastAnswer is set, so pieces and answers line up by index.
     */
    private void initUnlines(String[] tempContent, StringBuffer buffer) {
        try {
            //生成新的题干
            for (int i = 0; i < tempContent.length; i++) {
                String s = tempContent[i];
                if (i == tempContent.length - 1) {
                    if (isLastAnswer) {
                        buffer.append(s);
                        buffer.append("  " + (i + 1) + underLines(i));
                    } else {
                        buffer.append(s);
                    }

                } else {
                    buffer.append(s);
                    buffer.append("  " + (i + 1) + underLines(i));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast("填空题空设置异常");
            BuglyCrashReportUtils.uploadMessage(null, e.getMessage());
            AppUtils.killCurrentActivity();
        }

    }

    //生成下划线
    public String underLines(int i) {
        StringBuilder builder = new StringBuilder();
        int size = answerList.get(i).getContent().length() + 5;
        builder.append("   ");
        for (int j = 0; j < size; j++) {
            builder.append("_");
        }
        builder.append("  ");
        return builder.toString();
    }

    /**
     * 设置下划线和颜色设置
     *
     * @param mTempContet
     */
    private void initSpanBuild(String mTempContet) {
        try {
            int color = getResources().getColor(R.color.color_6A8AFE);
            for (int i = 0; i < tempList.size(); i++) {
                RangAnswer s = tempList.get(i);
                ForegroundColorSpan mForegroundColorSpan = new ForegroundColorSpan(color);

                if (fillInBankType == 0) {
                    sSContent.setSpan(new XHClickableSpanListener(i), s.getStart(), s.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置下划线
                }
                sSContent.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), s.getStart(), s.getEnd(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                sSContent.setSpan(mForegroundColorSpan, s.getStart(), s.getEnd(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                BackgroundColorSpan blankBg = new BackgroundColorSpan(Color.parseColor("#EAEDF7"));
                sSContent.setSpan(blankBg, s.getStart() - 5, s.getStart() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//题号背景

                sSContent.setSpan(new ForegroundColorSpan(Color.parseColor("#6A8AFE")), s.getStart() - 5, s.getStart() - 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);//题号文字颜色
            }
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast("设置点击下划线和背景色异常");
            BuglyCrashReportUtils.uploadMessage(null, e.getMessage());
            AppUtils.killCurrentActivity();
        }
    }

    /**
     * Matches one digit directly before a closing answer tag; each match becomes one blank marker.
     */
    String pattch = "[0-9]</answer>";

    /**
     * 初始化新的tmpCointent的新的答案位置序列和和新的文本
     */
    private void initNowAnswer(String tempContent, String[] tmpContent) {
        try {
            //重新赋值
            reInitNowAnswer(tempContent, tmpContent);
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast("填空题答案初始化异常");
            BuglyCrashReportUtils.uploadMessage(null, e.getMessage());
            AppUtils.killCurrentActivity();
        }

    }

    boolean isLastAnswer = false;

    List<RangAnswer> tempList = new ArrayList<>();

    /**
     * Finds each blank as the first underscore at or after the previous blank's end, with width 5
     * plus the answer length, which matches the underscore count written by underLines. The
     * previous entry always exists at i-1, because every piece except a non-answer last piece adds
     * one.
     */
    private void reInitNowAnswer(String mTempContet, String[] tmpContent) {

        tempList.clear();

        for (int i = 0; i < tmpContent.length; i++) {
            int start = -1;
            if (tempList.size() == 0) {
                start = mTempContet.indexOf("_");
            } else {
                start = mTempContet.indexOf("_", tempList.get(i - 1).getEnd());
            }

            if (i == tmpContent.length - 1) {
                if (isLastAnswer) {
                    Answer answer = answerList.get(i);
                    RangAnswer rangAnswer = new RangAnswer(start, start + 5 + answer.getContent().length());
                    tempList.add(rangAnswer);
                }
            } else {
                Answer answer = answerList.get(i);
                RangAnswer rangAnswer = new RangAnswer(start, start + 5 + answer.getContent().length());
                tempList.add(rangAnswer);
            }

        }
    }


    /**
     * Makes five searches for the nine-character closing tag, each starting just past the previous
     * hit, and stores each result as a range (start -1 when not found). The text is returned
     * unchanged.
     */
    private String initAnswer(String textContent) {
        rangAnswerLists.clear();
        for (int i = 0; i < 5; i++) {
            int start = -1;
            if (rangAnswerLists.size() > 0) {
                start = textContent.indexOf("</answer>", rangAnswerLists.get(i - 1).getStart() + 1);
            } else {
                start = textContent.indexOf("</answer>");
            }
            RangAnswer rangAnswer = new RangAnswer(start, start + 9);
            rangAnswerLists.add(rangAnswer);
        }
        return textContent;
    }

    List<RangAnswer> rangAnswerLists = new ArrayList<>();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    //计算点击的填空在屏幕上的坐标
    private int[] calcClickPosition(View view, int[] position, ClickableSpan span) {
        try {
            TextView textView = (TextView) view;
            Rect rect = new Rect();
            int spanStart = ((Spanned) textView.getText()).getSpanStart(span);
            Layout layout = textView.getLayout();
            int line = layout.getLineForOffset(spanStart);
            double xOffset = layout.getPrimaryHorizontal(spanStart);
            layout.getLineBounds(line, rect);
            int[] location = {0, 0};
            textView.getLocationOnScreen(location);
            rect.bottom += location[1] + textView.getCompoundPaddingTop() - textView.getScrollY();
            rect.left = (int) (rect.left + (location[0] + xOffset + textView.getCompoundPaddingLeft() - textView.getScrollX()));
            position[0] = rect.left;
            position[1] = (int) (rect.bottom - textView.getLineSpacingExtra() - textView.getLineSpacingMultiplier() * 20);
        } catch (Exception e) {
            e.printStackTrace();
        }
        XHLog.e("position", "x = " + position[0] + "y = " + position[1]);
        return position;
    }


    public class XHInputConnection extends BaseInputConnection {

        public XHInputConnection(View targetView, boolean fullEditor) {
            super(targetView, fullEditor);
        }


        /**
         * Adds committed text to the selected blank, cuts it to the blank width and pads it with
         * underscores. Example: width 8, "ca" plus "t" gives "cat_____". The replacement always
         * has the blank's length, so offsets in tempList stay valid. Rejected characters and input
         * with no blank selected are consumed without change.
         */
        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            if (!EnglishLetterUtils.isTextCanInput(text.toString())) {
                return true;
            }
            if (lastRangAnswer == null) {
                CustomToastUtil.showErrorToast("请选中一个空");
                return true;
            }
            temptext = temptext + text.toString();

            int size = lastRangAnswer.getEnd() - lastRangAnswer.getStart();
            if (temptext.length() > size) {
                temptext = temptext.substring(0, size);
            }
            int differ = size - temptext.length();
            if (differ < 0) {
                return true;
            }
            String tempt = "" + temptext;
            for (int i = 0; i < differ; i++) {
                tempt = tempt + "_";
            }
            sSContent.replace(lastRangAnswer.getStart(), lastRangAnswer.getEnd(), tempt);
            setText(sSContent);
            XHLog.e("XHInputConnection", "commitText = " + text.toString());
            return true;
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && !TextUtils.isEmpty(temptext)) {
                int size = lastRangAnswer.getEnd() - lastRangAnswer.getStart();
                temptext = temptext.substring(0, temptext.length() - 1);

                temptext = "";

                String tempt = "";
                for (int i = 0; i < size; i++) {
                    tempt = tempt + "_";
                }
                sSContent.replace(lastRangAnswer.getStart(), lastRangAnswer.getEnd(), tempt);
                setText(sSContent);
            }
            XHLog.e("XHInputConnection", "sendKeyEvent");
            return true;
        }

        /**
         * Consumed without change so the keyboard cannot delete text outside the blank ranges.
         */
        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            XHLog.e("XHInputConnection", "deleteSurroundingText");
            return true;
        }

        @Override
        public boolean finishComposingText() {
            XHLog.e("XHInputConnection", "finishComposingText");
            return true;
        }

        /**
         * Shows in-progress composition after temptext without storing it. Only commitText extends
         * temptext, so the next composition update redraws from the committed text.
         */
        @Override
        public boolean setComposingText(CharSequence text, int newCursorPosition) {
            //未选中填空时忽略输入
            if (lastRangAnswer == null) {
                return true;
            }
            String tempt = temptext + text.toString();

            int size = lastRangAnswer.getEnd() - lastRangAnswer.getStart();
            if (tempt.length() > size) {
                tempt = tempt.substring(0, size);
            }
            int differ = size - tempt.length();

            for (int i = 0; i < differ; i++) {
                tempt = tempt + "_";
            }
            sSContent.replace(lastRangAnswer.getStart(), lastRangAnswer.getEnd(), tempt);
            setText(sSContent);
            return true;
        }
    }


    public class CustomLinkMovementMethod extends LinkMovementMethod {


        /**
         * Fires the first clickable span under the finger on ACTION_DOWN (action 0), mapping the
         * touch point through padding and scroll to a text offset. It returns true for every
         * event, so no other touch handling reaches the text.
         */
        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            XHLog.e("clickLog", "buffer :");
            Layout layout;
            int line;
            int off;
            if (event.getAction() == 0) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();
                x += widget.getScrollX();
                y += widget.getScrollY();
                layout = widget.getLayout();
                line = layout.getLineForVertical(y);
                off = layout.getOffsetForHorizontal(line, (float) x);
                ClickableSpan[] links = (ClickableSpan[]) buffer.getSpans(off, off, ClickableSpan.class);
                if (links.length != 0) {
                    ClickableSpan link = links[0];
                    link.onClick(widget);
                }
            }

            return true;
        }
    }

    /**
     * Tap target for one blank; position indexes tempList.
     */
    public class XHClickableSpanListener extends ClickableSpan {

        int position;

        public XHClickableSpanListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Ignores a second tap within 200 ms.
            if (OnClickHelper.isFastDoubleClick(200))
                return;

            if (lastRangAnswer != null && tempList.get(position) != lastRangAnswer) {
                sSContent.setSpan(tvBlankBg, lastRangAnswer.getStart(), lastRangAnswer.getEnd(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                sSContent.removeSpan(tvInputBlankBg);
            } else if (lastRangAnswer != null) {
                //重复点击的同一个填空
                tempList.get(position);
            }

            RangAnswer rangAnswer = tempList.get(position);

            // Moving the shared highlight span onto this range leaves only the tapped blank
            // highlighted.
            sSContent.removeSpan(tvInputBlankBg);
            sSContent.setSpan(tvInputBlankBg, rangAnswer.getStart(), rangAnswer.getEnd(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            setText(sSContent);

            String tStence = getText().toString().substring(rangAnswer.getStart(), rangAnswer.getEnd());

            lastRangAnswer = rangAnswer;

            // Seeds temptext with what the blank already holds, so new typing continues after
            // earlier input instead of replacing it.
            temptext = tStence.replaceAll("_", "");


            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Currently selected blank, or null when none is selected; the input connection edits only
     * this range.
     */
    RangAnswer lastRangAnswer = null;


    /**
     * Returns one entry per blank in order, with the blank's current text minus underscores. A
     * blank left untouched yields an empty string.
     */
    public List<BlankAnswer> getUserAnswer() {
        if (lastRangAnswer != null) {
            sSContent.setSpan(tvBlankBg, lastRangAnswer.getStart(), lastRangAnswer.getEnd(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        setText(sSContent);

        List<BlankAnswer> blankAnswers = new ArrayList<>();
        for (int i = 0; i < tempList.size(); i++) {
            RangAnswer rangAnswer = tempList.get(i);
            String temptext = sSContent.subSequence(rangAnswer.getStart(), rangAnswer.getEnd()).toString().replaceAll("_", "");
            blankAnswers.add(new BlankAnswer(i, temptext));
        }

        return blankAnswers;
    }


    /**
     * Tells the framework this view accepts text input, so the keyboard connects through
     * onCreateInputConnection.
     */
    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }
}
