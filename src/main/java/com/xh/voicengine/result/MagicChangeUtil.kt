/*
 * Shared static state: the weights and whiteList set here apply to every later adjustment,
 * including those made through ResultHandlerDelegate.
 */
package com.xh.voicengine.result

import com.xh.voicengine.entity.MeasureResult
import com.xh.voicengine.entity.Weight

/**
 * 按权重配置和白名单调整评测得分(最高99分)
 */
object MagicChangeUtil {
    @JvmField
    var weights: List<Weight>? = null

    @JvmField
    var whiteList: List<String>? = null

    @JvmStatic
    fun setWeights(weights: List<Weight>?) {
        this.weights = weights
    }

    @JvmStatic
    fun setWhiteList(whiteList: List<String>?) {
        this.whiteList = whiteList
    }

    /**
     * 第一个达到分数线的权重加上其分值，最高99分
     */
    @JvmStatic
    fun change(realScore: Int): Int {
        // Weights are tried in list order. With [score 80 scale 5, score 60 scale 10], a 70
        // becomes 80, and a 97 becomes 102, which is capped to 99. No match or null weights leaves
        // the score unchanged.
        val weight = weights?.firstOrNull { realScore >= it.score }
        val result = realScore + (weight?.scale ?: 0)
        return if (result > 99) 99 else result
    }

    /**
     * 总分按权重调整；单词得分按权重调整后，白名单中的单词低于60分时记为60分
     */
    @JvmStatic
    fun change(result: MeasureResult) {
        result.score = result.score?.let { change(it) }
        result.details?.forEach {
            var score = change(it.score)
            // Words must match the whitelist exactly, and a score of 0 stays 0. A whitelisted 50
            // with no matching weight becomes 60.
            if (score in 1..59 && whiteList?.contains(it.word) == true) {
                score = 60
            }
            it.score = score
        }
    }
}
