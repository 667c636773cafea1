/*
 * Provides two InputFilter types for text fields. One caps the total length and reports whenever
 * input is cut or refused; the other blocks all typing while a callback returns true.
 */
package com.xh.tingsd.business.questions.widget.fillBlank

import android.text.InputFilter
import android.text.Spanned

interface CustomInputFilter {
    class LengthFilter(val max: Int, val call: (Int) -> Unit) : InputFilter {
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
            // This is the room left once the replaced range is removed. For example, with max 5,
            // dest "abcd" and "xyz" inserted at the end, keep is 1, so only "x" is kept and
            // call(5) runs.
            val keep = max - (dest.length - (dend - dstart))
            return when {
                keep <= 0 -> {
                    call(max)
                    ""
                }
                keep >= end - start -> null // keep original
                else -> {
                    var last = start + keep
                    // Steps back one character so a surrogate pair is not split; if nothing is
                    // left, the whole input is refused.
                    if (Character.isHighSurrogate(source[last - 1])) {
                        if (--last == start) {
                            call(max)
                            return ""
                        }
                    }
                    call(max)
                    source.subSequence(start, last)
                }
            }
        }

    }

    class InterceptFilter(val intercept: () -> Boolean) : InputFilter {
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
            return if (intercept()) "" else null
        }
    }

}
