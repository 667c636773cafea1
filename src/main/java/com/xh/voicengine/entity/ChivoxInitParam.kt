/*
 * Parameter tree for creating the Chivox engine. Cloud starts enabled with connect and server
 * timeouts of 20 and 60, and prof starts disabled. The nested parts stay null until they are
 * assigned.
 */
package com.xh.voicengine.entity

/**
 * 驰声aiengine_new参数
 */
class ChivoxInitParam {
    var appKey: String? = null
    var secretKey: String? = null
    var provision: String? = null
    var cloud: Cloud? = null
    var prof: Prof? = null

    class Cloud {
        var enable = 1
        var serverList: String? = null
        var server: String? = null
        var connectTimeout = 20
        var serverTimeout = 60
    }

    class Prof {
        var enable = 0
        var output: String? = null
    }
}
