/*
 * Word request that adds only refText to the shared fields.
 */
package com.xh.voicengine.entity

/**
 * 单词评测 en.word.score
 */
class ChivoxWordRequest : ChivoxBaseRequest() {
    var refText: String? = null
}
