/*
 * Persists two engine SDK choices in XHSPUtil under separate keys; the regular one reads as 1 when
 * unset and the mock-test one as 0.
 */
package com.xh.module_base.help

import com.xh.xhcore.common.util.XHSPUtil
import kotlin.jvm.JvmStatic

object VoiceEngineHelper {

    @JvmStatic
    fun saveSdk(sdk: Int) {
        XHSPUtil.put("KEY-VOICE-ENGINE-SDK", sdk)
    }

    @JvmStatic
    fun getSdk() = XHSPUtil.get("KEY-VOICE-ENGINE-SDK", 1) as Int


    @JvmStatic
    fun saveMockTestSdk(sdk: Int) {
        XHSPUtil.put("KEY-VOICE-ENGINE-SDK-MOCK-TEST", sdk)
    }

    @JvmStatic
    fun getMockTestSdk() = XHSPUtil.get("KEY-VOICE-ENGINE-SDK-MOCK-TEST", 0) as Int



}
