/*
 * Builds a row of tab-like titles, centered on a back_line background. setTitles creates one
 * TextView per title with a left, middle or right background, tags each with its index and adds a
 * 1 px divider after every title except the last. Tapping a title turns all titles grey, marks the
 * tapped one selected in white and reports its index to the EditPositionListener set through
 * setSizeLoadListener. setSelectedView marks a position without clearing the others or calling the
 * listener.
 */
package com.xh.module_bookshelf.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.xh.module_base.interfaces.EditPositionListener;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.OnClickHelper;
import com.xh.module_bookshelf.R;

import java.util.ArrayList;
import java.util.List;

public class CustomHeaderLinearLayout extends LinearLayout {

    /**
     * Titles in the order they were added, so a list index equals the tag set on that title.
     */
    List<TextView> textViewLists = new ArrayList<>();

    public CustomHeaderLinearLayout(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        try {
            this.setGravity(Gravity.CENTER);
            this.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.back_line));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CustomHeaderLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CustomHeaderLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /***
     * 初始化的时候设置title
     * */
    public void setTitles(String[] titles) {
        try {
            for (int i = 0; i < titles.length; i++) {
                boolean addColumnLine = true;
                TextView textView = null;
                // With a single title only this branch runs, so it gets the left background and no
                // divider after it.
                if (i == 0) {//如果是第一个 背景有弧度
                    textView = addTitle(true, false);
                    addColumnLine = titles.length > 1;
                } else if (i == titles.length - 1) {//如果是最后一个  背景有弧度 没有分割线
                    textView = addTitle(false, true);
                    addColumnLine = false;
                } else {
                    textView = addTitle(false, false);
                }
                // addTitle returns null when there is no current Activity or it is finishing;
                // setText then throws, and the catch below stops adding the remaining titles.
                textView.setText(titles[i]);
                textView.setTag(i);
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!OnClickHelper.isFastDoubleClick(300)) {
                            initTextView();
                            v.setSelected(true);
                            ((TextView) v).setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                            // setSizeLoadListener must be called before any title is tapped,
                            // because the listener is used here without a null check.
                            editPositionListener.clickPosition((Integer) v.getTag());
                        }
                    }
                });


                // Added to the list and to the layout in the same order, so list positions line up
                // with tags.
                textViewLists.add(textView);
                addView(textView);
                if (addColumnLine) {
                    addLines();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        invalidate();
    }

    EditPositionListener editPositionListener;

    public void setSizeLoadListener(EditPositionListener editPositionListener) {
        this.editPositionListener = editPositionListener;
    }

    /***
     * 初始化所有的textView
     * */
    public void initTextView() {
        try {
            for (TextView textView : textViewLists) {
                textView.setSelected(false);
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /***
     * 设置选中的位置
     * */
    public void setSelectedView(int position) {
        try {
            // An out-of-range position throws, and the exception is caught and printed, so nothing
            // changes. Other titles stay selected; call initTextView first to keep a single
            // selection.
            TextView textView = textViewLists.get(position);
            textView.setSelected(true);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 给顶部导航添加竖线条
     */
    private void addLines() {

        View lineView = new View(getContext());
        try {
            // One pixel wide and as tall as the row.
            LinearLayout.LayoutParams layoutParams = new LayoutParams(1, LayoutParams.MATCH_PARENT);
            lineView.setBackgroundColor(Color.parseColor("#E3E3E3"));
            lineView.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        addView(lineView);
    }

    /***
     * 根据是否有圆角来进行处理
     * */
    TextView addTitle(boolean isLeft, boolean isRight) {
        Context context = getContext();
        // Titles are created with the current Activity rather than this view's context, while
        // colors, sizes and drawables still come from getContext().
        Activity currentActivity = AppUtils.getCurrentActivity();
        if (currentActivity == null) {
            return null;
        }
        if (currentActivity.isFinishing()) {
            return null;
        }
        TextView titleText = new TextView(currentActivity);
        try {
            // Each title has a fixed width of dp_120; its text size uses the sp_22 pixel value
            // unscaled. If both flags are true, isLeft wins.
            LayoutParams layoutParams = new LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.dp_120), LayoutParams.MATCH_PARENT);
            titleText.setGravity(Gravity.CENTER);
            titleText.setTextColor(ContextCompat.getColor(context, R.color.color_switch));
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.sp_22));
            if (isLeft) {
                titleText.setBackground(ContextCompat.getDrawable(context, R.drawable.back_left));
            } else if (isRight) {
                titleText.setBackground(ContextCompat.getDrawable(context, R.drawable.back_right));
            } else {
                titleText.setBackground(ContextCompat.getDrawable(context, R.drawable.back_center));
            }
            titleText.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return titleText;
    }

}
