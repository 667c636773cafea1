// Stand-in for the maker's common-core library: a text view in a platform font; the app's module_base twin does the work.
package com.xh.tingsd.commoncore.widget;

import android.content.Context;
import android.util.AttributeSet;

public class FontTextView extends com.xh.module_base.widget.FontTextView {
    public FontTextView(Context context) {
        super(context);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
