/*
 * Rounds a float to one decimal, e.g. 3.14 to 3.1, and keeps the original value if the formatted
 * text fails to parse.
 */
package com.xh.subject.util

import java.text.DecimalFormat

fun Float.numberConvertOnePoint(): Float {
    val decimalFormat = DecimalFormat("0.0")
    val convertStr = decimalFormat.format(this)
    var temp = this
    try {
        temp = convertStr.toFloat()
    } catch (e: Exception) {
        // do nothing
    }
    return temp
}
