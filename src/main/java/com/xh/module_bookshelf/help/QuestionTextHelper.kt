/*
 * Renders a speech-scoring result onto a TextView and returns its score. Content that is null,
 * empty or not parseable as JSON counts as old data and is replaced by a fixed notice in a fixed
 * colour. Parseable content is read as a MeasureResult, and its per-word details colour the
 * reference text. Colouring walks the word list in order and searches the cleaned reference text
 * case-insensitively from the end of the previous match, so each span lies after the one before.
 */
package com.xh.module_bookshelf.help

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import com.google.gson.JsonParser
import com.xh.module_base.util.JsoupUtil
import com.xh.module_bookshelf.utils.HtmlUtil
import com.xh.tingsd.commoncore.help.JsonHelper
import com.xh.voicengine.entity.MeasureResult
import com.xh.voicengine.utils.ColorSentenceUtil

object QuestionTextHelper {
    private const val OLD_TEXT = "数据加载异常，请联系明远老师上报"
    private var OLD_TEXT_COLOR: Int = Color.parseColor("#E91E63")


    @JvmStatic
    fun isOldText(text: String?): Boolean {
        return OLD_TEXT == text
    }

    /**
     *
     * @param textView Textview
     * @param textContent 成绩json
     * @param correctText 正确文案
     * @return 分数score
     */
    @JvmStatic
    fun handle(textView: TextView?, textContent: String? = "", correctText: String?): Int {
        return try {
            if (isOldData(textContent)) {
                handleOldNew(textView)
            } else {
                handleNew(textView, textContent, correctText)
            }
        } catch (e: Exception) {
            // Any exception from either path, including a failed MeasureResult conversion, yields
            // a score of 0.
            0
        }
    }

    @JvmStatic
    fun isOldData(textContent: String?): Boolean {
        return textContent == null ||
                textContent.isEmpty() ||
                isOldDataReal(textContent)
    }

    fun isOldDataReal(source: String?): Boolean {
        return try {
            // Only whether parsing succeeds matters, and the parsed tree is discarded; input that
            // throws, such as plain text, counts as old data.
            JsonParser()
                .parse(source)
            false
        } catch (e: Exception) {
            true
        }
    }


    @JvmStatic
    fun handleOldNew(textView: TextView?): Int {
        textView?.let {
            it.text = OLD_TEXT
            it.setTextColor(OLD_TEXT_COLOR)
        }
        return 0
    }

    /**
     * 新数据处理
     */
    @JvmStatic
    fun handleNew(textView: TextView?, textContent: String?, correctText: String?): Int {
        val measureResult: MeasureResult? =
            JsonHelper.fromJson<MeasureResult>(textContent, MeasureResult::class.java)
        val detailList = measureResult?.details
        val showText = toShowText(correctText)
        if (detailList != null) {
            textView?.let {
                if (showText.isEmpty()) {
                    // With no reference text left after cleaning, the display is built from the
                    // details alone on an empty base.
                    textView.text = ColorSentenceUtil.toColorful("", detailList)
                } else {
                    textView.text = handleToSpannableString(showText, detailList)
                    // Span colours override this base colour, so unmatched characters keep the
                    // colour for a score of 80, the #000000 band.
                    it.setTextColor(getDefColor())
                }
            }
        } else {
            textView?.text = showText
        }
        return measureResult?.score ?: 0
    }

    /**
     * 展示文本
     */
    @JvmStatic
    fun toShowText(refText: String?): String {
        val text = JsoupUtil.text(HtmlUtil.splitAndFilterString(refText))

        val indexOf = text.indexOf("##")
        // Everything from the first "##" onward is dropped, e.g. "apple##x" becomes "apple".
        return if (indexOf == -1) text else text.substring(0, indexOf)
    }

    @JvmStatic
    fun handleToSpannableString(
        refText: String,
        measureWordList: List<MeasureResult.MeasureWord?>
    ): SpannableString {
        val spannableString = SpannableString(refText)
        var from = 0
        measureWordList.forEach {
            // Null entries, null words and words that are not found are skipped without advancing
            // from, so the next word is searched from the same position.
            if (it == null) return@forEach
            val word = it.word ?: return@forEach
            val findResult = find(refText, from, word) ?: return@forEach

            val left = findResult[0]
            val right = findResult[1]
            // Moving from to the match end maps repeated words, such as two "the", to successive
            // occurrences.
            from = right
            spannableString.setSpan(
                ForegroundColorSpan(getColor(it.score)),
                left,
                right,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }

        return spannableString
    }


    /**
     * 查找目标在原文中的位置
     * @return 左右索引
     */
    @JvmStatic
    fun find(refText: String, fromIndex: Int, findWord: String): IntArray? {
        val indexOf = refText.indexOf(findWord, fromIndex, true)
        return if (indexOf == -1) null else intArrayOf(indexOf, indexOf + findWord.length)
    }

    @JvmStatic
    fun getColor(score: Int): Int {
        // Scores below 59 use the old-data notice colour, 59 through 89 use #000000, and 90 and
        // above use #4CAF50; e.g. 59 falls in the middle band.
        return when {
            score < 59 -> Color.parseColor("#E91E63")
            score < 90 -> Color.parseColor("#000000")
            else -> Color.parseColor("#4CAF50")
        }
    }

    @JvmStatic
    fun getDefColor(): Int {
        return getColor(80);
    }
}
