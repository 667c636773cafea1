package com.xh.module_base.widget.itemDecoration;

import android.content.Context;

/**
 * The same divider as {@link com.xh.module_base.widget.SimpleDividerDecoration}, with the colour
 * given as a colour value and the height in pixels.
 */
public class SimpleDividerDecoration extends com.xh.module_base.widget.SimpleDividerDecoration {
    public SimpleDividerDecoration(Context context) {
        super(context);
    }

    public SimpleDividerDecoration(Context context, int dividerColor, int dividerHeight) {
        super(context, dividerHeight);
        setDividerColor(dividerColor);
    }
}
