/*
 * Process-wide holder of the Application passed to init, created lazily under a lock on the first
 * call to get.
 */
package com.xh.tingsd.resourcebasic

import android.app.Application

/**
 * 基础资源(单词词典)管理
 */
class ResourceBasicManager private constructor() {

    companion object {
        private val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { ResourceBasicManager() }

        @JvmStatic
        fun get(): ResourceBasicManager {
            return instance
        }
    }

    /**
     * Null until init runs; a later init replaces it.
     */
    var application: Application? = null
        private set

    fun init(application: Application) {
        this.application = application
    }
}
