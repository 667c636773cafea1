/*
 * A TextView that takes its typeface from the font_type XML attribute through FontProvider and
 * turns off font padding. Every constructor chains to the three-argument one, which does the work.
 */
package com.xh.module_base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.xh.module_base.R;
import com.xuehai.provider.core.font.FontProvider;
import com.xuehai.provider.core.font.FontType;

public class FontTextView extends AppCompatTextView {
    public FontTextView(Context context) {
        this(context, null);
    }

    public FontTextView(Context context,  AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontTextView(Context context,  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = null;
        try {
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.FontTextView, R.attr.font_type, 0);
            // The attribute is read as a number starting at 1. When it is absent, the numeric code
            // of SERIF_REGULAR is the default.
            int index = typedArray.getInt(R.styleable.FontTextView_font_type, Integer.parseInt(FontType.SERIF_REGULAR.getFontCode()));
            // Subtracting 1 maps the value onto enum order, so a value of 1 selects
            // FontType.values()[0].
            Typeface typeface = FontProvider.getTypeface(FontType.values()[index - 1]);
            this.setTypeface(typeface);
            this.setIncludeFontPadding(false);
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }
}
