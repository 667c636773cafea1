/*
 * Extends ChivoxBaseRequest with precision, optional keywords and a refText wrapper. The wrapper
 * holds a list of text and answer items and starts empty.
 */
package com.xh.voicengine.entity

class ChivoxOpenPictRequest : ChivoxBaseRequest() {
    var precision = 1
    var refText: RefImWrapper
    var keywords: Array<String>? = null

    class RefImWrapper {
        var lm: ArrayList<ImObject> = ArrayList()
    }

    class ImObject {
        var text: String? = null
        var answer //答案
                = 1
    }

    init {
        refText = RefImWrapper()
    }
}
