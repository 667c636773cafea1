/*
 * Wraps a TextView inflated from view_check1 inside a LinearLayout, sets its color, size and text
 * from the cv_color, cv_size and cv_text XML attributes, and passes the selected state on to the
 * text so that a color state list on it can react.
 */
package com.xh.module_bookshelf.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.module_bookshelf.R;

public class CheckView extends LinearLayout{
	/** 显示的文本 */
	private TextView tv;

	public CheckView(Context context) {
		super(context);
		init(context,null);
	}

	public CheckView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
	}

	public CheckView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context,attrs);
	}
	
	private void init(Context context, AttributeSet attrs){
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.view_check1, this);
		tv = view.findViewById(R.id.tv);
		if (attrs != null) {
			// Without attrs the text keeps the defaults from the layout.
			TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CheckView, 0, 0);
			if (array != null) {
				try {
					ColorStateList colorStateList = array.getColorStateList(R.styleable.CheckView_cv_color);
					if(colorStateList!=null)
						tv.setTextColor(colorStateList);
					// When cv_size is absent the sp_20 dimension is used; the pixel value is
					// applied with COMPLEX_UNIT_PX so it is not scaled a second time.
					int size = array.getDimensionPixelSize(R.styleable.CheckView_cv_size, context.getResources().getDimensionPixelSize(R.dimen.sp_20));
					tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
					String text = array.getString(R.styleable.CheckView_cv_text);
					if(text!=null){
						tv.setText(text);
					}
				}catch(Exception e) {
	                e.printStackTrace();
	            }finally {
					array.recycle();
				}
			}
		}
	}
	
	public void setText(String text){
		tv.setText(text);
	}
	
	public void remove(){
		// Clears all four compound drawables of the text.
		tv.setCompoundDrawables(null,null,null,null);
	}

    @Override
    public void setSelected(boolean selected) {
        // The text is updated first so that its color list switches together with the container's
        // state.
        tv.setSelected(selected);
        super.setSelected(selected);
    }
}
