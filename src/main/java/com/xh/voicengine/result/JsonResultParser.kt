/*
 * Turns the shared JSON result text into a MeasureResult. The overall score comes from result, and
 * the ids and audio URL from the top level. Word scores are gathered into a flat list by recursing
 * through details.
 */
package com.xh.voicengine.result

import com.xh.voicengine.entity.MeasureResult
import org.json.JSONArray
import org.json.JSONObject

/**
 * 先声与驰声结果的公共格式:
 * {"recordId":"..","tokenId":"..","audioUrl":"..","result":{"overall":85,"details":[{"char":"hello","score":90},..]}}
 * 段落类型的details为句子列表，单词在各句的snt_details中；先声单词类型的details为单词对象。
 */
internal object JsonResultParser {

    fun parse(origin: String): MeasureResult? {
        // Malformed JSON throws JSONException here, which ResultHandlerDelegate catches.
        val root = JSONObject(origin)
        val result = root.optJSONObject("result") ?: return null
        val measureResult = MeasureResult()
        // Rounded half up, so 84.5 becomes 85; a missing overall gives 0.
        measureResult.score = Math.round(result.optDouble("overall", 0.0)).toInt()
        // optString returns "" for a missing key, and takeIf turns that into null.
        measureResult.audioUrl = root.optString("audioUrl").takeIf { it.isNotEmpty() }
        measureResult.recordId = root.optString("recordId").takeIf { it.isNotEmpty() }
        measureResult.requestId = root.optString("tokenId").takeIf { it.isNotEmpty() }
        val words = ArrayList<MeasureResult.MeasureWord>()
        when (val details = result.opt("details")) {
            is JSONArray -> collectWords(details, words)
            // 先声单词评测的details为单词对象本身
            is JSONObject -> collectWords(JSONArray().put(details), words)
        }
        measureResult.details = words
        return measureResult
    }

    private fun collectWords(details: JSONArray, words: MutableList<MeasureResult.MeasureWord>) {
        for (i in 0 until details.length()) {
            val item = details.optJSONObject(i) ?: continue
            // An item that holds snt_details or words is a container and is flattened in place.
            // For example, [{"snt_details":[{"char":"hi","score":72.6}]}] gives "hi" with a score
            // of 73.
            val sentence = item.optJSONArray("snt_details") ?: item.optJSONArray("words")
            if (sentence != null) {
                collectWords(sentence, words)
                continue
            }
            // The name comes from char, else word, else text, and items with no name are skipped.
            val word = item.optString("char", item.optString("word", item.optString("text")))
            if (word.isEmpty()) continue
            // Items without a score use their overall, which defaults to 0.
            val score = if (item.has("score")) item.optDouble("score") else item.optDouble("overall", 0.0)
            words.add(MeasureResult.MeasureWord(word, Math.round(score).toInt()))
        }
    }
}
