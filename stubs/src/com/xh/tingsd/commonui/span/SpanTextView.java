// Stand-in for the maker's common-UI library: a text view that hosts changing spans.
package com.xh.tingsd.commonui.span;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

/** A text view for spans whose pictures change (see CenterAlignImageSpan); invalidate redraws them. */
public class SpanTextView extends AppCompatTextView {
    public SpanTextView(Context context) {
        super(context);
    }

    public SpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** A tap on a CenterAlignImageSpan reaches its click listener. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getText() instanceof Spanned) {
            int offset = getOffsetForPosition(event.getX(), event.getY());
            for (CenterAlignImageSpan span : ((Spanned) getText()).getSpans(offset, offset, CenterAlignImageSpan.class)) {
                if (span.getOnClickListener() != null) {
                    span.getOnClickListener().onClick(this);
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }
}
