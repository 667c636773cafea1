/*
 * Input filter that removes whitespace from inserted text, returning null when nothing needs
 * removing.
 */
package com.xh.module_base.util.inputfilter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 过滤空白字符
 */
public class SpaceInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder sb = null;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (Character.isWhitespace(c)) {
                if (sb == null) {
                    // Copies the characters before the first whitespace; later ones are appended
                    // one by one, e.g. "a b" becomes "ab".
                    sb = new StringBuilder(source.subSequence(start, i));
                }
            } else if (sb != null) {
                sb.append(c);
            }
        }
        return sb == null ? null : sb.toString();
    }
}
