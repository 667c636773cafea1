/*
 * Builds a horizontal segmented header from an array of titles: each title becomes a fixed-width
 * TextView with a left, center or right background, separated by 1 px grey lines. Clicking a title
 * clears the highlight on all titles, highlights the clicked one in white and passes its index to
 * the listener set through setSizeLoadListener. textViewLists holds only the title views, so
 * positions used by setSelectedView match title indexes even though separators sit between them in
 * the layout.
 */
package com.xh.module.grow.common.wiget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.xh.module.grow.R;
import com.xh.module_base.interfaces.EditPositionListener;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.OnClickHelper;

import java.util.ArrayList;
import java.util.List;

public class CustomHeaderLinearLayout extends LinearLayout {
    /**
     * Set through setSizeLoadListener before titles are clicked; each accepted click calls it with
     * the title index.
     */
    EditPositionListener editPositionListener;
    List<TextView> textViewLists = new ArrayList<>();

    public void setSizeLoadListener(EditPositionListener listener) {
        editPositionListener = listener;
    }


    public CustomHeaderLinearLayout(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        try {
            setGravity(Gravity.CENTER);
            setBackground(ContextCompat.getDrawable(getContext(), R.drawable.back_line));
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

    /**
     * Each call appends to the existing views and list; nothing is cleared first. For three titles
     * the children are title 0, line, title 1, line, title 2; a single title gets the left
     * background and no line because the first branch wins.
     */
    public void setTitles(String[] titles) {
        boolean isAddLine = true;
        try {
            for (int i = 0; i < titles.length; i++) {
                TextView mTextView = null;
                if (i == 0) {
                    mTextView = addTitle(true, false);
                    isAddLine = titles.length > 1;
                } else if (i == titles.length - 1) {
                    mTextView = addTitle(false, true);
                    isAddLine = false;
                } else {
                    mTextView = addTitle(false, false);
                    isAddLine = true;
                }
                mTextView.setText(titles[i]);
                // The tag stores the title index, since child positions also count separator
                // lines.
                mTextView.setTag(i);
                mTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clicks for which isFastDoubleClick(300L) returns true are ignored.
                        if (!OnClickHelper.isFastDoubleClick(300L)) {
                            initTextView();
                            view.setSelected(true);
                            ((TextView) view).setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                            editPositionListener.clickPosition((Integer) view.getTag());
                        }
                    }
                });
                textViewLists.add(mTextView);
                addView(mTextView);
                if (isAddLine) {
                    addLines();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        invalidate();
    }

    private void addLines() {
        View mView = new View(getContext());
        try {
            LayoutParams params = new LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
            mView.setBackgroundColor(Color.parseColor("#E3E3E3"));
            mView.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        addView(mView);
    }

    TextView addTitle(boolean isStart, boolean isEnd) {
        TextView mTextView = null;
        Context mContext = getContext();
        // The TextView is created on the current Activity rather than this view's context; with no
        // Activity, or one that is finishing, null is returned.
        Activity mActivity = AppUtils.getCurrentActivity();
        if (mActivity == null || mActivity.isFinishing()) {
            return null;
        }
        mTextView = new TextView(mActivity);
        try {
            LayoutParams params = new LayoutParams(mContext.getResources().getDimensionPixelSize(R.dimen.dp_120), ViewGroup.LayoutParams.MATCH_PARENT);
            mTextView.setGravity(Gravity.CENTER);
            mTextView.setTextColor(ContextCompat.getColor(mContext, R.color.grow_color_switch));
            // Text size is applied in pixels because the dimension is already resolved to pixels.
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_22));
            if (isStart) {
                mTextView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.back_left));
            } else if (isEnd) {
                mTextView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.back_right));
            } else {
                mTextView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.back_center));
            }
            mTextView.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mTextView;
    }


    /**
     * Resets every title to unselected grey; the click handler calls it before highlighting one
     * title so only one stays highlighted.
     */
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

    /**
     * Highlights one title without clearing the others, so callers call initTextView first to keep
     * a single selection; an out-of-range position is caught and ignored.
     */
    public void setSelectedView(int position) {
        try {
            TextView mTextView = textViewLists.get(position);
            mTextView.setSelected(true);
            mTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
