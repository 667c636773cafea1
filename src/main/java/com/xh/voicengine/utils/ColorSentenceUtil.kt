/*
 * Builds styled text from per-word scores, either over the reference sentence or over the words
 * joined by spaces.
 */
package com.xh.voicengine.utils

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.xh.voicengine.entity.MeasureResult

/**
 * 按单词得分给句子着色：90分及以上绿色，59~89黑色，59以下红色
 */
object ColorSentenceUtil {

    /**
     * @param refText 原文，为空时由单词拼接成句
     */
    @JvmStatic
    fun toColorful(refText: String?, details: List<MeasureResult.MeasureWord?>?): CharSequence {
        // Null items and items without a word are dropped, so word.word below is never null.
        val words = details?.filterNotNull()?.filter { !it.word.isNullOrEmpty() } ?: emptyList()
        if (refText.isNullOrEmpty()) {
            val builder = SpannableStringBuilder()
            words.forEachIndexed { index, word ->
                if (index > 0) builder.append(" ")
                val start = builder.length
                builder.append(word.word)
                builder.setSpan(ForegroundColorSpan(getColor(word.score)), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            return builder
        }
        val builder = SpannableStringBuilder(refText)
        var from = 0
        for (word in words) {
            val index = refText.indexOf(word.word!!, from, true)
            if (index < 0) continue
            from = index + word.word!!.length
            builder.setSpan(ForegroundColorSpan(getColor(word.score)), index, from, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return builder
    }

    /**
     * At the boundaries, 58 takes the first color, 59 to 89 the second, and 90 and above the
     * third.
     */
    private fun getColor(score: Int): Int = when {
        score < 59 -> Color.parseColor("#E91E63")
        score < 90 -> Color.parseColor("#000000")
        else -> Color.parseColor("#4CAF50")
    }
}
