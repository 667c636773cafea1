/*
 * Engine settings built through Builder. The private constructor copies userId, weights,
 * whiteList, scoreCoeff and engineType from the builder.
 */
package com.xh.voicengine

import com.xh.voicengine.entity.Weight

/**
 * 评测引擎初始化配置
 * engineType: 1先声 2讯飞 3驰声 4先声(ntv) 5腾讯智聆
 * appId/appKey/secretKey 为空时各引擎使用EngineDefaultKey
 */
class VoiceInitConfig private constructor(builder: Builder) {
    /**
     * Builder has no setters for appId, appKey, secretKey or isDebug, so they stay null and false
     * unless assigned on the built object.
     */
    var appId: String? = null
    var appKey: String? = null
    var secretKey: String? = null
    var isDebug: Boolean = false
    var userId: String? = builder.userId
    var weights: List<Weight>? = builder.weights
    var whiteList: List<String>? = builder.whiteList
    var scoreCoeff: Double? = builder.scoreCoeff
    var engineType: Int = builder.engineType

    class Builder {
        internal var userId: String? = null
        internal var weights: List<Weight>? = null
        internal var whiteList: List<String>? = null
        internal var scoreCoeff: Double? = null
        /**
         * Without a call to engineType(...), the config selects type 1.
         */
        internal var engineType = 1

        fun userId(userId: String?) = apply { this.userId = userId }

        fun weights(weights: List<Weight>?) = apply { this.weights = weights }

        fun whiteList(whiteList: List<String>?) = apply { this.whiteList = whiteList }

        fun scoreCoeff(scoreCoeff: Double?) = apply { this.scoreCoeff = scoreCoeff }

        fun engineType(engineType: Int) = apply { this.engineType = engineType }

        fun build() = VoiceInitConfig(this)
    }
}
