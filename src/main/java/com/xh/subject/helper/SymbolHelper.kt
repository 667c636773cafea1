/*
 * Saves and restores a list of symbol strings under one fixed key in MapKvHelper, reading it back
 * by parsing the stored JSON.
 */
package com.xh.subject.helper

import com.google.gson.reflect.TypeToken
import com.xh.tingsd.commoncore.help.JsonHelper
import com.xh.tingsd.commoncore.help.MapKvHelper

object SymbolHelper {

    fun saveSymbolListInfo(list: ArrayList<String>) {
        val key = buildKey()
        MapKvHelper.put(key, list)
    }

    /**
     * A null parse result yields an empty list rather than null.
     */
    fun getSymbolListInfo(): ArrayList<String> {
        val key = buildKey()
        val json = MapKvHelper.get(key)
        val list: ArrayList<String>? = JsonHelper.fromJson(
            json ?: "",
            object : TypeToken<ArrayList<String>>() {}.type
        )
        return list ?: ArrayList()
    }

    private fun buildKey(): String {
        return "key_symbol"
    }

}
