/*
 * Multi-answer request body; result stays null unless set, and its use_details starts at 0.
 */
package com.xh.voicengine.entity

/**
 * 多答案评测 en.sent.rec，refText以"|"分隔
 */
class ChivoxPchaRequest : ChivoxBaseRequest() {
    var refText: String? = null
    var result: Result? = null

    class Result {
        var use_details = 0
    }
}
