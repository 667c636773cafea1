/*
 * Draws a solid bar of one colour under RecyclerView items and reserves the same height as bottom
 * spacing, so the bar fills the gap. The constructors take the colour and height from resources or
 * from arguments. The setters change fields that are read again on each offset and draw call.
 */
package com.xh.module_base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.module_base.R;

public class SimpleDividerDecoration extends RecyclerView.ItemDecoration{

    /**
     * 用来绘制间隙
     */
    private Paint dividerPaint  = new Paint();
    private int   dividerHeight;

    public SimpleDividerDecoration(Context context) {
        dividerPaint.setColor(context.getResources().getColor(R.color.gray_5));
        // The thickness is a resource pixel size, so it follows the density-specific dimension
        // resource.
        dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.divider_height);     //直接将线的宽度作为item的间隙
    }

    public SimpleDividerDecoration(Context context, int dimenId, int colorId) {
        dividerPaint.setColor(context.getResources().getColor(colorId));
        dividerHeight = context.getResources().getDimensionPixelSize(dimenId);     //直接将线的宽度作为item的间隙
    }

    public SimpleDividerDecoration(Context context, int dividerHeight) {
        dividerPaint.setColor(context.getResources().getColor(R.color.gray_c8c8c8));
        // Here the height is taken as raw pixels, unlike the resource-based constructors, and the
        // colour is fixed to gray_c8c8c8.
        this.dividerHeight = dividerHeight;     //直接将线的宽度作为item的间隙
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
    }

    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, View view, RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every item reserves the bottom gap, the last included, although onDraw paints no bar
        // there.
        outRect.bottom = dividerHeight;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        int childCount = parent.getChildCount();
        int dividerLeft = parent.getPaddingLeft();
        // The bar spans the parent's width inside its horizontal padding, not the child's own
        // bounds.
        int dividerRight = parent.getWidth() - parent.getPaddingRight();
        // Skips only the last adapter item, so it gets no bar.
        for (int i = 0; i < childCount; i++) {
            // Each bar starts at the child's bottom edge and fills exactly the gap reserved in
            // getItemOffsets. For example, a child ending at 100 with a 2px height gets a bar from
            // 100 to 102.
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) == state.getItemCount() - 1) {
                continue;
            }
            //分隔线距离每个item底部的高度
            c.drawRect(dividerLeft, child.getBottom(), dividerRight, child.getBottom() + dividerHeight, dividerPaint);
        }
    }
}
