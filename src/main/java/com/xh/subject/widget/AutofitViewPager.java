/*
 * ViewPager whose height follows the page currently shown. Each page change requests a new layout.
 * onMeasure then measures the current child with the pager's own specs and takes that child's
 * height, unless the parent fixes the height exactly.
 */
package com.xh.subject.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.xh.module_base.widget.CustomViewPager;

/**
 * 自适应大小的ViewPager
 */
public class AutofitViewPager extends CustomViewPager {

    public AutofitViewPager(Context context) {
        this(context, null);
    }

    public AutofitViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Without this re-layout the pager would keep the height measured for the previous
                // page.
                requestLayout();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The current item index is used directly as the child index.
        View mChildView = getChildAt(getCurrentItem());
        if (null != mChildView) {
            mChildView.measure(widthMeasureSpec, heightMeasureSpec);
        }
        setMeasuredDimension(getMeasuredWidth(),
                measureHeight(heightMeasureSpec, mChildView));
    }

    /**
     * Measure the height of the ViewPager by the view of the current position.<br>
     * Unless the height is exact, the current position view's measured height is used.
     */
    private int measureHeight(int measureSpec, View view) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            if (view != null) {
                result = view.getMeasuredHeight();
            }
            // Example: with an AT_MOST limit of 500 px, a 320 px child gives 320 and a 700 px
            // child gives 500. With UNSPECIFIED the child's height is used as is, and with no
            // child the result is 0.
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }
        return result;
    }

}
