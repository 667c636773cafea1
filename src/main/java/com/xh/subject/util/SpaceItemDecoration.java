/*
 * Adds equal spacing around each RecyclerView item. The horizontal inset goes on both sides and
 * the vertical inset on both top and bottom. The no-argument constructor reads them from the dp_24
 * and dp_8 dimensions of the application's resources; the other constructor takes pixel values
 * directly.
 */
package com.xh.subject.util;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.xh.subject.R;
import com.xh.xhcore.common.base.XhBaseApplication;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int left;
    private int top;

    public SpaceItemDecoration() {

        Resources res = XhBaseApplication.getXhBaseApplication().getResources();
        left = res.getDimensionPixelSize(R.dimen.dp_24);
        top = res.getDimensionPixelSize(R.dimen.dp_8);
    }

    public SpaceItemDecoration(int left, int top) {
        this.left = left;
        this.top = top;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Neighbouring items each add their own inset, so the gap between rows is 2 × top and
        // between columns 2 × left.
        outRect.set(left, top, left, top);

    }
}
