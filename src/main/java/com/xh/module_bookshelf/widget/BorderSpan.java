/*
 * Replacement span that reserves exactly the measured width of its text and paints a solid
 * rectangle of the given color across that width, from the line's top to its bottom.
 */
package com.xh.module_bookshelf.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.style.ReplacementSpan;

public class BorderSpan extends ReplacementSpan {

    float bottom;
    private int mWidth;
    private int mBackgroundColor;

    public BorderSpan(@ColorInt int backgroundColor) {
        mBackgroundColor = backgroundColor;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        // The width is cached because draw runs after getSize and reuses it for the rectangle's
        // right edge.
        mWidth = (int) paint.measureText(text, start, end);
        return mWidth;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        int color = paint.getColor();
        // A color of 0 skips painting.
        if (mBackgroundColor != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(mBackgroundColor);
            canvas.drawRect(x, top, x + mWidth, bottom, paint);
        }
    }
}
