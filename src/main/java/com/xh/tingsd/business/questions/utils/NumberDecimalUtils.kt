package com.xh.tingsd.business.questions.utils

import java.text.DecimalFormat

/**
 * Rounds to one decimal through DecimalFormat, for example 3.14f gives 3.1f; if the formatted text
 * fails to parse, the value is returned unchanged.
 */
fun Float.numberConvertOnePoint(): Float {
    val str = DecimalFormat("0.0").format(this)
    return try {
        str.toFloat()
    } catch (e: Exception) {
        this
    }
}

@JvmName("numberConvertOnePointOf")
fun numberConvertOnePoint(value: Float): Float = value.numberConvertOnePoint()
