/*
 * A RelativeLayout item that inflates a text view and an indicator view, styles them from ViewItem
 * XML attributes, and passes its selected state to both. Text color falls back to the shared tab
 * color list. Bold and the indicator background are applied only when their attributes are set.
 */
package com.xh.module_bookshelf.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xh.module_bookshelf.R;

public class ViewItem extends RelativeLayout {

    private Context context;
    private boolean isBlod = false;
    private ColorStateList color_2;
    private TextView text;
    private View show;
    private int back;
    private String content;

    public ViewItem(Context context) {
        super(context);
        init(context, null);
    }

    public ViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ViewItem, 0, 0);
        if (a != null) {
            try {
                color_2 = a.getColorStateList(R.styleable.ViewItem_vi_color);
                content=a.getString(R.styleable.ViewItem_vi_text);
                isBlod = a.getBoolean(R.styleable.ViewItem_vi_blod, isBlod);
                // A resource id of 0 means vi_back was absent, so the indicator keeps the
                // background it was inflated with.
                back = a.getResourceId(R.styleable.ViewItem_vi_back, back);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                a.recycle();
            }
        }
        if (color_2 == null) {
            color_2 = context.getResources().getColorStateList(R.color.tab_text_colors);
        }
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_item, this);
        text = rootView.findViewById(R.id.text);
        show = rootView.findViewById(R.id.show);
        text.setTextColor(color_2);
        if (isBlod)
            text.setTypeface(text.getTypeface(), Typeface.BOLD);
        if (content != null)
            text.setText(content);
        if (back != 0)
            show.setBackgroundResource(back);
    }


    /**
     * Stores the text as well as showing it, so content stays in step with the view.
     */
    public void setContent(String content) {
        this.content = content;
        if (text != null) {
            text.setText(content);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        text.setSelected(selected);
        show.setSelected(selected);
    }

}
