/*
 * Replaces an EditText's input filters with three filters built on each call, the last one taking
 * the length limit and a line limit that defaults to ten; a null EditText is ignored.
 */
package com.xh.module_base.util.inputfilter

import android.text.InputFilter
import android.widget.EditText

object InputFilterUtil {
    @JvmStatic
    @JvmOverloads
    fun handle(et: EditText?, maxLength: Int, maxLine: Int = 10) {
        if (et != null) {
            et.filters = arrayOf<InputFilter>(EmojiFilter(), SpaceInputFilter(), MyLengthFilter(et, maxLength, maxLine))
        }
    }
}
