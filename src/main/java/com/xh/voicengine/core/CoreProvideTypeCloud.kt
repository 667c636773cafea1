/*
 * Supplies the fixed "cloud" value for the Chivox provide-type setting.
 */
package com.xh.voicengine.core

/**
 * 驰声评测服务类型：云端
 */
class CoreProvideTypeCloud {
    fun getValue(): String = "cloud"
}
