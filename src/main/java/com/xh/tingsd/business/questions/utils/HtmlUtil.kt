/*
 * Strips <img> tags and <answer> blocks from question HTML and reads the first image source
 * through JsoupUtil.
 */
package com.xh.tingsd.business.questions.utils

import com.xh.module_base.util.JsoupUtil

object HtmlUtil {
    /**
     * The lazy match removes each <answer>…</answer> pair separately, and [\s\S] also spans line
     * breaks.
     */
    private val REGEX_ANSWER = Regex("<answer>[\\s\\S]*?</answer>", RegexOption.IGNORE_CASE)
    private val REGEX_IMG = Regex("<img[^>]*>", RegexOption.IGNORE_CASE)

    /**
     * 第一张图片的src，没有时返回""
     */
    @JvmStatic
    fun getImgSrc(html: String?): String = JsoupUtil.getImgSrc(html)

    @JvmStatic
    fun removeImgTag(html: String): String = html.replace(REGEX_IMG, "")

    /**
     * 去掉<answer>答案</answer>
     */
    @JvmStatic
    fun removeAnswerTags(html: String): String = html.replace(REGEX_ANSWER, "")
}
