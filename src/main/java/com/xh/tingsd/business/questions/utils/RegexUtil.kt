/*
 * Tests whether a nullable string starts with an http or https scheme.
 */
package com.xh.tingsd.business.questions.utils

object RegexUtil {

    /**
     * http/https 地址
     */
    @JvmStatic
    fun isURL(url: String?): Boolean {
        // Checks only the prefix, case-sensitively; null or "" returns false.
        return !url.isNullOrEmpty() && (url.startsWith("http://") || url.startsWith("https://"))
    }
}
