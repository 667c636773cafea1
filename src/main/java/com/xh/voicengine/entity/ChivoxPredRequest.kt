/*
 * Paragraph request with precision 1, a nested RefText holding lm, and optional client parameters.
 */
package com.xh.voicengine.entity

/**
 * 段落评测 en.pred.exam
 */
class ChivoxPredRequest : ChivoxBaseRequest() {
    var precision = 1f
    var refText: RefText? = null
    var client_params: ClientParams? = null

    class RefText {
        var lm: String? = null
    }

    class ClientParams {
        /**
         * These fields are private and have setters only, so their values leave the class only
         * through reflection, such as field-based JSON serialization. All of them start at 0.
         */
        private var ext_subitem_rank4 = 0
        private var ext_word_details = 0
        private var ext_cur_snt = 0

        fun setExt_subitem_rank4(value: Int) {
            ext_subitem_rank4 = value
        }

        fun setExt_word_details(value: Int) {
            ext_word_details = value
        }

        fun setExt_cur_snt(value: Int) {
            ext_cur_snt = value
        }
    }
}
