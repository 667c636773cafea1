/*
 * Picture-talk request with refText, keyWords and an optional result block whose use_details
 * starts at 0.
 */
package com.xh.voicengine.entity

/**
 * 看图说话评测，refText与keyWords以"|"分隔
 */
class ChivoxPictRequest : ChivoxBaseRequest() {
    var refText: String? = null
    var keyWords: String? = null
    var result: Result? = null

    class Result {
        var use_details = 0
    }
}
