/*
 * RecyclerView that caps its own measured height.
 */
package com.xh.module_seaworld.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 高度随内容增长，最多 {@link #MAX_HEIGHT_DP}dp，超出后在其中滚动
 */
public class MaxHeightRecyclerView extends RecyclerView {
    private static final int MAX_HEIGHT_DP = 240;

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Converts dp to px, so on a density-2.0 screen 240 dp gives 480 px, and the cast drops
        // any fraction.
        int maxHeight = (int) (MAX_HEIGHT_DP * getResources().getDisplayMetrics().density);
        // The parent's heightSpec is replaced, not combined. AT_MOST lets short content measure to
        // its own height, while taller content stops at the cap and scrolls.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
    }
}
