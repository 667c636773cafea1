/*
 * A compound view for a three-option question with choices A, B and C, stem text and an optional
 * image. setParams reads the stem from the question, or from the book's QuestionService by
 * question id when it is empty, then shows it filtered and prefixed with the position number,
 * decoding any embedded image through MemoryCache. Selection is exclusive: picking one option
 * clears the other two, stores the letter in text and reports it to CheckListener. When Settings
 * reports isXH, setParams also preselects the stored answer. getText returns the last letter
 * chosen, or "" when nothing is chosen.
 */
package com.xh.subject.widgit;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.module_base.util.OnClickHelper;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.db.SubjectDBUtil;
import com.xh.module_bookshelf.db.service.QuestionService;
import com.xh.module_bookshelf.utils.HtmlUtil;
import com.xh.module_bookshelf.utils.MemoryCache;
import com.xh.subject.R;
import com.xh.subject.common.Settings;

public class ViewChoice extends LinearLayout implements View.OnClickListener {


    /**
     * Option views labelled A, B and C in init; clicks on each go to onClick.
     */
    private ViewItem a;
    private ViewItem b;
    private ViewItem c;

    private TextView  content;

    private Context        context;
    /**
     * Letter of the selected option, or "" when none is selected.
     */
    private String         text   = "";
    private CheckListener  listener;
    /**
     * Per-book service looked up by setParams, used only when the question carries no stem text.
     */
    private QuestionService qservise;
    /**
     * Raw stem with <br/> turned into newlines; markup and embedded image data are removed only
     * for display.
     */
    private String ttext;
    private ImageView img;
    private MemoryCache cache;

    public ViewChoice(Context context) {
        super(context);
        init(context);
    }

    public ViewChoice(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewChoice(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        this.context = context;
        LayoutInflater inflate = LayoutInflater.from(context);
        // Inflating with this view as root attaches the layout's views under it, so the lookups
        // below find them.
        View view = inflate.inflate(R.layout.view_choice, ViewChoice.this);
        a = (ViewItem) view.findViewById(R.id.a);
        b = (ViewItem) view.findViewById(R.id.b);
        c = (ViewItem) view.findViewById(R.id.c);
        content = (TextView) view.findViewById(R.id.content);
        img = (ImageView)view.findViewById(R.id.img);

        a.setOnClickListener(this);
        b.setOnClickListener(this);
        c.setOnClickListener(this);

        a.setParams("A");
        b.setParams("B");
        c.setParams("C");
        cache=MemoryCache.getInstance();
    }


    @Override
    public void onClick(View v) {
      if(v==null){
          return;
      }
        // A click that OnClickHelper reports as a fast repeat, checked with a 500 ms argument, is
        // dropped without changing the selection.
        if (OnClickHelper.isFastDoubleClick(500L)) {
            return;
        }
        // Each branch selects one option, clears the other two, stores its letter and reports it
        // if a listener is set.
        if(v==a){
            a.setSelected(true);
            b.setSelected(false);
            c.setSelected(false);
            text = "A";
            if(listener!=null){
                listener.check(text);
            }
        }else   if(v==b){
            a.setSelected(false);
            b.setSelected(true);
            c.setSelected(false);
            text = "B";
            if(listener!=null){
                listener.check(text);
            }
        }else  if(v==c){
            a.setSelected(false);
            b.setSelected(false);
            c.setSelected(true);
            text = "C";
            if(listener!=null){
                listener.check(text);
            }
        }
    }


    /**
     * A null question returns at once and keeps the previous listener and state. pos is shown as a
     * number prefix, so pos 3 gives text beginning "3.".
     */
    public void setParams(Questions question,final int pos,CheckListener listener) {
        if(question==null){
            return ;
        }
        this.listener=listener;
        qservise= SubjectDBUtil.getQuestionService(question.getBookId());
        try {
            // A failure reading the stem is only logged; ttext is then cleared.
            ttext = question.getQuestion().getStemContent().replace("<br/>","\n").trim();
        } catch (Exception e) {
            e.printStackTrace();
            ttext=null;
        }

        // Fallback when the stem is missing, empty or failed to load: the content is read by
        // question id, and <br/> becomes a newline here too.
        if(ttext==null||"".equals(ttext)){
            ttext=qservise.getContent(question.getQuestion().getId()).replace("<br/>","\n").trim();
        }


        if(content!=null){
            content.setText((pos)+"."+HtmlUtil.splitAndFilterString(HtmlUtil.dropBit(ttext)));

            // The check is made on the raw stem; the decoded bitmap is cached under the question
            // id and the image view is shown, otherwise it is hidden.
            if(ttext.contains("<img")){
                String bitStr = HtmlUtil.getBit(ttext);
          Bitmap bitmap=   cache.stringtoBitmap(question.getQuestion().getId(), bitStr);
                img.setImageBitmap(bitmap);
                img.setVisibility(VISIBLE);
            }else {
                img.setVisibility(GONE);
            }
        }




         // Preselects the stored answer and reports it to the listener. An answer other than A, B
         // or C leaves text empty but still reports it. If reading the answer throws, nothing
         // is reported.
         a.setSelected(false);
         b.setSelected(false);
         c.setSelected(false);
         text="";
         // Without the isXH setting, all three options stay cleared and the listener is not
         // called.
         if(Settings.getInstance().isXH()){
             try{
                 // Upper-casing lets a stored lowercase letter such as "b" match.
                 String  result= question.getAnswer().getContent().toUpperCase();
                    switch (result){
                        case "A":
                            a.setSelected(true);
                            text="A";
                            break;
                        case "B":
                            b.setSelected(true);
                            text="B";
                            break;
                        case "C":
                            c.setSelected(true);
                            text="C";
                            break;
                    }
                 if(listener!=null){
                     listener.check(text);
                 }
             }catch (Exception e){
                 e.printStackTrace();
             }
        }


    }


    public String getText() {
        return text;
    }


    /**
     * Receives "A", "B", "C", or "" when a stored answer matches no option.
     */
    public interface CheckListener{

        void check(String result);
    }

}
