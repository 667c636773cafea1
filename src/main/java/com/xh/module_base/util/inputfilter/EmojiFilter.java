/*
 * Input filter that drops surrogates, characters in 0x2600 to 0x27BF, variation selectors and
 * zero-width joiners from inserted text.
 */
package com.xh.module_base.util.inputfilter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 过滤表情符号（代理对、杂项符号、变体选择符）
 */
public class EmojiFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder sb = null;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            boolean emoji = Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF)
                    || (c >= 0xFE00 && c <= 0xFE0F) || c == 0x200D;
            if (emoji) {
                if (sb == null) {
                    // Created at the first removed character and seeded with the accepted
                    // characters before it.
                    sb = new StringBuilder(source.subSequence(start, i));
                }
            } else if (sb != null) {
                sb.append(c);
            }
        }
        // Null tells the framework to keep the input unchanged; e.g. inserting "a" plus a
        // surrogate pair returns "a".
        return sb == null ? null : sb.toString();
    }
}
