/*
 * A single-choice question widget that inflates a layout holding a stem text, an optional image
 * and three ViewItem rows labelled A, B and C. setParams fills the stem from the Questions bean
 * and falls back to a lookup in the book's QuestionService when the bean's stem is empty or
 * throws. It may then preselect a stored answer. Taps and preselection both leave at most one row
 * selected and record its letter in text, which getText returns. Each choice is passed to the
 * CheckListener given to setParams, and that field is only set there.
 */
package com.xh.subject.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.module_base.util.OnClickHelper;
import com.xh.module_base.util.Settings;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.db.SubjectDBUtil;
import com.xh.module_bookshelf.db.service.QuestionService;
import com.xh.module_bookshelf.utils.HtmlUtil;
import com.xh.module_bookshelf.utils.MemoryCache;
import com.xh.subject.R;

/**
 * 单选
 */
public class ViewChoice extends LinearLayout implements View.OnClickListener {
    private TextView content;
    private ImageView img;
    private ViewItem optionA;
    private ViewItem optionB;
    private ViewItem optionC;
    /**
     * Working copy of the stem, with each "<br/>" turned into a newline; it is rebuilt on every
     * setParams call.
     */
    private String ttext;
    private MemoryCache cache;
    /**
     * Current answer letter, "" while nothing is chosen; setParams resets it before any
     * preselection.
     */
    private String text = "";
    private CheckListener listener;
    /**
     * Fetched anew in each setParams call for the question's book id, so the fallback stem lookup
     * uses the current book.
     */
    private QuestionService qservise;
    private Context context;

    public ViewChoice(Context context) {
        super(context);
        init(context);
    }

    public ViewChoice(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewChoice(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Inflating with this as root attaches the layout, so findViewById on the result finds the
     * rows; the one-argument ViewItem.setParams sets only each row's label and keeps its layout
     * icon.
     */
    private void init(Context c) {
        this.context = c;
        View headView = LayoutInflater.from(c).inflate(R.layout.view_choice, this);
        optionA = (ViewItem) headView.findViewById(R.id.a);
        optionB = (ViewItem) headView.findViewById(R.id.b);
        optionC = (ViewItem) headView.findViewById(R.id.c);
        content = (TextView) headView.findViewById(R.id.content);
        img = (ImageView) headView.findViewById(R.id.img);
        optionA.setOnClickListener(this);
        optionB.setOnClickListener(this);
        optionC.setOnClickListener(this);
        optionA.setParams("A");
        optionB.setParams("B");
        optionC.setParams("C");
        cache = MemoryCache.getInstance();
    }

    @Override
    public void onClick(View v) {
        if (v == null)
            return;
        // OnClickHelper.isFastDoubleClick(500) filters rapid repeat taps; a filtered tap changes
        // neither the selection, text nor the listener.
        if (OnClickHelper.isFastDoubleClick(500))
            return;
        // Each branch clears the other two rows before storing its letter, keeping the selection
        // single; a click from any other view falls through unchanged.
        if (v == optionA) {
            optionA.setSelected(true);
            optionB.setSelected(false);
            optionC.setSelected(false);
            text = "A";
            if (listener != null)
                listener.check("A");
        } else if (v == optionB) {
            optionA.setSelected(false);
            optionB.setSelected(true);
            optionC.setSelected(false);
            text = "B";
            if (listener != null)
                listener.check("B");
        } else if (v == optionC) {
            optionA.setSelected(false);
            optionB.setSelected(false);
            optionC.setSelected(true);
            text = "C";
            if (listener != null)
                listener.check("C");
        }
    }

    /**
     * 填充单选题内容和样式
     */
    public void setParams(Questions m, int position, CheckListener listener) {
        if (m == null)
            return;
        this.listener = listener;
        qservise = SubjectDBUtil.getQuestionService(m.getBookId());
        // Any exception while reading the stem, such as a missing question or stem, is caught and
        // treated like an empty stem; for example " 1<br/>2 " becomes "1\n2".
        try {
            ttext = m.getQuestion().getStemContent().replace("<br/>", "\n").trim();
        } catch (Exception e) {
            e.printStackTrace();
            ttext = null;
        }
        if (ttext == null || "".equals(ttext)) {
            // This lookup is outside the try, so an exception here leaves setParams.
            ttext = qservise.getContent(m.getQuestion().getId()).replace("<br/>", "\n").trim();
        }
        if (content != null) {
            // The shown text is prefixed by the position, e.g. position 3 gives "3." followed by
            // the stem with image markup removed by HtmlUtil.dropBit and then filtered.
            content.setText(position + "." + HtmlUtil.splitAndFilterString(HtmlUtil.dropBit(ttext)));
            // The image path comes from the raw stem and MemoryCache builds the bitmap for this
            // question id; hiding the view otherwise keeps an earlier call's picture from staying
            // visible.
            if (ttext.contains("<img")) {
                String path = HtmlUtil.getBit(ttext);
                Bitmap bitmap = cache.stringtoBitmap(m.getQuestion().getId(), path);
                img.setImageBitmap(bitmap);
                img.setVisibility(VISIBLE);
            } else {
                img.setVisibility(GONE);
            }
        }
        // Preselects the stored answer, matched without regard to case, e.g. "b" selects B. A
        // value other than A, B or C leaves text empty, and the listener still gets it. Any
        // failure is only logged.
        optionA.setSelected(false);
        optionB.setSelected(false);
        optionC.setSelected(false);
        text = "";
        if (Settings.getInstance().isXH()) {
            try {
                String answerOption = m.getAnswer().getContent().toUpperCase();
                switch (answerOption){
                    case "A":
                        optionA.setSelected(true);
                        text = "A";
                        break;
                    case "B":
                        optionB.setSelected(true);
                        text = "B";
                        break;
                    case "C":
                        optionC.setSelected(true);
                        text = "C";
                        break;
                }
                if (listener != null)
                    listener.check(text);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives "A", "B" or "C" from a tap, or the preselected letter, possibly "", from setParams.
     */
    public interface CheckListener {
        void check(String t);
    }

    /**
     * 获取当前答案
     */
    public String getText() {
        // Returns the letter last set by a tap or by preselection, or "" when none is selected.
        return text;
    }
}
