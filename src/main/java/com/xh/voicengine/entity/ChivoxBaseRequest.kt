/*
 * Fields shared by the Chivox request classes; rank starts at 100 and attachAudioUrl at 0.
 */
package com.xh.voicengine.entity

/**
 * 驰声评测请求的公共字段
 */
open class ChivoxBaseRequest {
    var attachAudioUrl = 0
    var coreType: String? = null
    var rank = 100
    var userId: String? = null
}
