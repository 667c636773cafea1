/*
 * One row of the popup list: a label and an icon inflated into this layout, where being selected
 * shows the icon at full opacity and being unselected hides it and dims the row to half opacity.
 */
package com.xh.module.grow.common.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.module.grow.R;

@Deprecated
public class PopItem extends LinearLayout {
    private TextView tv;
    private ImageView iv;
    private String text;

    public PopItem(Context context) {
        super(context);
        init(context);
    }

    public PopItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PopItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.grow_item_pop, this);
        tv=view.findViewById(R.id.tv);
        iv=view.findViewById(R.id.iv);
        if (text != null) {
            setText(text);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            this.setAlpha(1.0f);
            iv.setVisibility(VISIBLE);
        } else {
            this.setAlpha(0.5f);
            // INVISIBLE keeps the icon's space, so the label does not shift between states.
            iv.setVisibility(INVISIBLE);
        }
    }

    /**
     * Stores the text for getText and shows it on the label once that view exists.
     */
    public void setText(String text) {
        this.text=text;
        if (tv!=null) {
            tv.setText(text);
        }
    }

    public String getText() {
        return text;
    }
}
