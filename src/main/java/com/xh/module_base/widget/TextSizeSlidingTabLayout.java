/*
 * Tab strip that adds nothing to SlidingTabLayout: each of its three constructors passes its
 * arguments straight to the matching superclass constructor, so XML inflation and styles behave
 * exactly as in the base class.
 */
package com.xh.module_base.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.flyco.tablayout.SlidingTabLayout;

/**
 * 顶部标签栏
 */
public class TextSizeSlidingTabLayout extends SlidingTabLayout {
    public TextSizeSlidingTabLayout(Context context) {
        super(context);
    }

    public TextSizeSlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextSizeSlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
