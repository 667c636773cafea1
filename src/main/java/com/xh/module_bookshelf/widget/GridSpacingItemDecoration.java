/*
 * Gives grid items equal horizontal gaps and a top gap from the second row on, assuming items fill
 * the columns left to right in adapter order.
 */
package com.xh.module_bookshelf.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格间距：spacing 像素，spanCount 列
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final int spanCount;

    public GridSpacingItemDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // With spacing 30 and spanCount 3, the offsets are: column 0 left 0/right 20, column 1
        // left 10/right 10, column 2 left 20/right 0. Each inner gap sums to 30 and the outer
        // edges get 0.
        outRect.left = column * spacing / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        // The first row gets no top offset, so vertical spacing appears only between rows.
        if (position >= spanCount) {
            outRect.top = spacing;
        }
    }
}
