/*
 * Static forwarder to VoiceEngine.getFileSuffix, which gives ".wav" before init.
 */
package com.xh.voicengine.helper

import com.xh.voicengine.VoiceEngine

object VoiceEngineHelper {

    /**
     * 当前默认评测引擎的录音文件后缀(.wav，腾讯智聆为.mp3)
     */
    @JvmStatic
    fun getEngineFileSuffix(): String = VoiceEngine.getFileSuffix()
}
