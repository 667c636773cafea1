/*
 * Spells a positive Int in Chinese numerals by prefixing digit-and-unit pairs from the lowest
 * digit, then collapsing the resulting zeros with regex passes. Zero or negative input returns an
 * empty string.
 */
package com.xh.subject.util

object NumberHelper {
    @JvmStatic
    fun toCH(number: Int): String {
        val digitMap =
            arrayOf("零", "一", "二", "三", "四", "五", "六", "七", "八", "九")
        val unitMap = arrayOf(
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

        var tmp = number
        var res = ""
        var i = 0
        // Example: 10012 builds 一万零千零百一十二, which the replacements below reduce to 一万零一十二.
        while (tmp > 0) {
            val digit = tmp % 10
            res = digitMap[digit] + unitMap[i] + res
            i += 1
            tmp /= 10
        }

        // 考虑十一，十二，十五 ～ 十九的情况, 当开头是一十时，只保留十字
        if (res.startsWith("一十")) {
            res = res.substring(1)
        }

        // 去除中间的 "零千" , "零百", "零十"
        res = res.replace(Regex("""零[千百十]"""), "零")

        // 去除万前面的零
        res = res.replace(Regex("""零+万"""), "万")

        // 去除亿前面的零
        res = res.replace(Regex("""零+亿"""), "亿")

        // 亿后紧跟万（万位全为零）时，改为亿零
        res = res.replace(Regex("""亿万"""), "亿零")

        // 如果剩下的还有多个零 （二千零零零十二），只保留一个零，同时去结尾的零，（二千五百零）
        res = res.replace(Regex("""零+"""), "零")

        // Example: 2500 builds 二千五百零十零, which becomes 二千五百零 and then loses its trailing zero here.
        return res.replace(Regex("""零$"""), "")
    }
}
