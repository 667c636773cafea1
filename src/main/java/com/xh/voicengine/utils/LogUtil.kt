/*
 * Forwards debug, info and error messages to the Android log. The one-argument debug and error
 * forms log under the fixed tag "voicengine".
 */
package com.xh.voicengine.utils

import android.util.Log

object LogUtil {
    private const val TAG = "voicengine"

    @JvmStatic
    fun d(msg: String) = d(TAG, msg)

    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    @JvmStatic
    fun e(msg: String) = e(TAG, msg)

    @JvmStatic
    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
