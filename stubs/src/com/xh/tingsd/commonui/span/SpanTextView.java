// Stand-in for the maker's common-UI library: a text view that hosts changing spans.
package com.xh.tingsd.commonui.span;

import android.content.Context;
import android.util.AttributeSet;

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

}
