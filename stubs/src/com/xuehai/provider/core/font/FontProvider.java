// Stand-in for the launcher platform's CPVD provider library: typefaces of the platform fonts.
package com.xuehai.provider.core.font;

import android.graphics.Typeface;

/**
 * The platform ships its own font files; here each font type maps to the system family and style
 * it stands for.
 */
public class FontProvider {
    public static Typeface getTypeface(FontType type) {
        return Typeface.create(type.family, type.style);
    }
}
