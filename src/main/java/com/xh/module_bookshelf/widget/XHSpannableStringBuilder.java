/*
 * Spannable builder that keeps a canvas. On each getTextRunCursor query it draws a zero-length red
 * line at (100, 100) on that canvas with a fresh paint, then returns the superclass result
 * unchanged.
 */
package com.xh.module_bookshelf.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;

public class XHSpannableStringBuilder extends SpannableStringBuilder {


    Canvas canvas;

    public XHSpannableStringBuilder(CharSequence text, Canvas canvas) {
        super(text);
        this.canvas = canvas;
    }

    @Override
    public int getTextRunCursor(int contextStart, int contextEnd, int dir, int offset, int cursorOpt, Paint p) {
        Paint redPaint = new Paint();
        redPaint.setColor(Color.RED);
        canvas.drawLine(100, 100, 100, 100, redPaint);
        return super.getTextRunCursor(contextStart, contextEnd, dir, offset, cursorOpt, p);
    }
}
