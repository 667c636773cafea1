/*
 * Spells a non-negative Int in Chinese numerals by building digit+unit pairs from the lowest digit
 * up and then cleaning up zeros with regex passes.
 */
package com.xh.tingsd.business.questions.utils

object NumberHelper {
    @JvmStatic
    fun toCH(number: Int): String {
        var number = number
        val number2String =
            arrayOf("零", "一", "二", "三", "四", "五", "六", "七", "八", "九")
        val unit = arrayOf(
            "",
            "十",
            "百",
            "千",
            "万",
            "十",
            "百",
            "千",
            "亿",
            "十",
            "百",
            "千"
        )
        var result = ""
        var n = 0
        //n表示单位下标，从0开始
        while (number > 0) {
            val num = number % 10
            result = number2String[num] + unit[n] + result
            n++
            number /= 10
        }
        // Drops the leading one of 10 to 19 style numbers, so 15 gives "十五" rather than "一十五".
        if (result.startsWith("一十")) {
            result = result.substring(1)
        }
        // Collapses a zero with a unit into a bare zero; for example, 105 builds "一百零十五", which
        // becomes "一百零五".
        result = result.replace(Regex("零[千百十]"), "零")
        result = result.replace(Regex("零+万"), "万")
        result = result.replace(Regex("零+亿"), "亿")
        // A group of ten thousands that is all zero under 亿 leaves "亿万", which is rewritten to a
        // zero.
        result = result.replace(Regex("亿万"), "亿零")
        result = result.replace(Regex("零+"), "零")
        // Trailing zeros are dropped, so 100 ends as "一百".
        result = result.replace(Regex("零$"), "")
        return result
    }
}
