/*
 * Serializes any value to a JSON string, using one Gson instance that every call shares.
 */
package com.xh.voicengine.utils

import com.google.gson.Gson

object JsonUtil {
    private val gson = Gson()

    @JvmStatic
    fun toJson(any: Any?): String = gson.toJson(any)
}
