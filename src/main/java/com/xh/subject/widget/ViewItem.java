/*
 * One answer row with an icon and a label, inflated from a layout. The selected state is pushed
 * onto the label TextView and read back from it, which is how ViewChoice's setSelected calls reach
 * the label.
 */
package com.xh.subject.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.subject.R;

public class ViewItem extends LinearLayout {
    private ImageView icheck;
    private TextView tcheck;
    private Context context;
    public ViewItem(Context context) {
        super(context);
        init(context);
    }

    public ViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    private void init(Context c){
        context = c;
        View headView = LayoutInflater.from(c).inflate(R.layout.view_item1, this);
        icheck = (ImageView) headView.findViewById(R.id.icheck);
        tcheck = (TextView) headView.findViewById(R.id.tcheck);
    }

    /**
     *
     * @param t 展示内容
     */
    public void setParams(String t, int id){
        // A null text leaves the label unchanged and an id of 0 keeps the current icon, which is
        // how setParams(String) keeps the layout's icon.
        if(t != null && tcheck != null){
            tcheck.setText(t);
        }
        if(id != 0 && icheck != null){
            icheck.setImageResource(id);
        }
    }
    public void setParams(String t){
        setParams(t, 0);
    }
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // tcheck stays null until init has run, so this check, and the one in isSelected, guard
        // against calls made before then.
        if (tcheck != null) {
            tcheck.setSelected(selected);
        }
    }
    @Override
    public boolean isSelected() {
        // Reports the label's state when it exists and falls back to the row's own state
        // otherwise.
        if (tcheck != null) {
            return tcheck.isSelected();
        }
        return super.isSelected();
    }
}
