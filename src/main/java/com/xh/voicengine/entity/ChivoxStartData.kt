/*
 * Top-level Chivox start parameters. The audio defaults of one channel, 2-byte samples and 16000
 * Hz match what AIRecorder records, and request accepts any of the request classes.
 */
package com.xh.voicengine.entity

/**
 * 驰声aiengine_start参数
 */
class ChivoxStartData {
    var coreProvideType: String? = null
    var soundIntensityEnable = 0
    var app: AppBean? = null
    var audio: AudioBean? = null
    var request: Any? = null

    class AppBean {
        var userId: String? = null
    }

    class AudioBean {
        var audioType: String? = null
        var channel = 1
        var sampleBytes = 2
        var sampleRate = 16000
        var compress: String? = null
    }
}
