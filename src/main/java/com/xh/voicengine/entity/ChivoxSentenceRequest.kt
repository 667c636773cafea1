/*
 * Sentence request whose optional result.details block carries raw and sym flags, both starting at
 * 0.
 */
package com.xh.voicengine.entity

/**
 * 句子评测 en.sent.score
 */
class ChivoxSentenceRequest : ChivoxBaseRequest() {
    var refText: String? = null
    var result: ChivoxResult? = null

    class ChivoxResult {
        var details: ChivoxDetails? = null

        class ChivoxDetails {
            var raw = 0
            var sym = 0
        }
    }
}
