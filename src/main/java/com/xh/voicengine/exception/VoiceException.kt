/*
 * An unchecked exception that logs its message through LogUtil when constructed.
 */
package com.xh.voicengine.exception

import com.xh.voicengine.utils.LogUtil

open class VoiceException(msg: String) : RuntimeException(msg) {
    init {
        LogUtil.e(localizedMessage!!)
    }
}
