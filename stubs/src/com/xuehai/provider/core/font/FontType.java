// Stand-in for the launcher platform's CPVD provider library: the platform font list.
package com.xuehai.provider.core.font;

import android.graphics.Typeface;

/**
 * Fonts the platform offers. The code is 1-based and matches the position in {@link #values()}.
 */
public enum FontType {
    SERIF_REGULAR("1", Typeface.SERIF, Typeface.NORMAL),
    SERIF_BOLD("2", Typeface.SERIF, Typeface.BOLD),
    SANS_REGULAR("3", Typeface.SANS_SERIF, Typeface.NORMAL),
    SANS_BOLD("4", Typeface.SANS_SERIF, Typeface.BOLD),
    MONOSPACE("5", Typeface.MONOSPACE, Typeface.NORMAL);

    private final String fontCode;
    final Typeface family;
    final int style;

    FontType(String fontCode, Typeface family, int style) {
        this.fontCode = fontCode;
        this.family = family;
        this.style = style;
    }

    public String getFontCode() {
        return fontCode;
    }
}
