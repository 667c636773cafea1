/*
 * A row that inflates a layout with an image and a text into itself, and sets both through
 * setParams. Its selected state is mirrored onto the text view, and isSelected reports the text
 * view's state.
 */
package com.xh.subject.widgit;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.subject.R;

public class ViewItem extends LinearLayout {
    private Context context;
    private TextView tcheck;
    private ImageView icheck;


    public ViewItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    public ViewItem(Context context) {
        super(context);
        init(context);
    }


    public ViewItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        this.context=context;
       View view= LayoutInflater.from(context).inflate(R.layout.view_item1,this);
       icheck=(ImageView)view.findViewById(R.id.icheck);
       tcheck=(TextView)view.findViewById(R.id.tcheck);

    }

    public void setParams(String text,int id){
        // A null text or an id of 0 leaves that child unchanged, so setParams(text) updates only
        // the label and keeps the current image.
        if (text!=null&&tcheck!=null){
            tcheck.setText(text);
        }
        if (id!=0&&icheck!=null){
            icheck.setImageResource(id);
        }

    }

    public void setParams(String text){
        setParams(text,0);
    }
    public void setSelected(boolean selected){
        super.setSelected(selected);
        if (tcheck!=null){
            tcheck.setSelected(selected);
        }

    }
    public boolean isSelected(){
        if (tcheck!=null){
            // Answers from the text view once init has found it, and falls back to this view's own
            // flag before then.
            return tcheck.isSelected();
        }
        return super.isSelected();
    }
}
