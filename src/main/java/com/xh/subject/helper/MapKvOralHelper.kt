/*
 * Stores values in a dedicated MMKV file that is opened lazily in multi-process mode under the app
 * database path, and writes every value as JSON text through put. Readers fetch that raw text with
 * get and convert it in one of two ways: through ObjectHelper.toType, with a sample value choosing
 * the target type, or through JsonHelper, with a Class or a reflective Type. Flags are keys whose
 * presence alone matters. If the MMKV instance is null, writes are silently dropped, get returns
 * null and contains returns false.
 */
package com.xh.subject.helper

import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV
import com.xh.tingsd.commoncore.help.JsonHelper
import com.xh.tingsd.commoncore.help.ObjectHelper
import com.xh.tingsd.commoncore.help.PathHelper
import java.lang.reflect.Type

object MapKvOralHelper {

    private const val MMKV_FILE_NAME = "oral-homework-mmkv"
    private const val FLAG_VALUE = "value"
    /**
     * The lazy delegate opens the store on first access, so all callers share one instance;
     * MULTI_PROCESS_MODE lets other processes of the app use the same file.
     */
    private val mmkv: MMKV? by lazy {
        MMKV.mmkvWithID(
            MMKV_FILE_NAME,
            MMKV.MULTI_PROCESS_MODE,
            "",
            PathHelper.getAppDatabasePath()
        )
    }

    @JvmStatic
    private fun getMMKV(): MMKV? = mmkv

    @JvmStatic
    fun put(key: String, value: Any?) {
        // Every value, including a plain String, Boolean or number, passes through
        // JsonHelper.toJson, so get returns the serialized text rather than the original object.
        getMMKV()?.putString(key, JsonHelper.toJson(value))
    }

    @JvmStatic
    fun get(key: String): String? = getMMKV()?.getString(key, null)

    @JvmStatic
    fun loadAll(): Map<String, String> {
        val dataMap = HashMap<String, String>()
        getMMKV()?.allKeys()?.forEach {
            // Each value is raw stored text, and orEmpty turns a missing read into "", so the map
            // never holds null.
            dataMap[it] = getMMKV()?.getString(it, "").orEmpty()
        }
        return dataMap
    }

    @JvmStatic
    fun contains(key: String): Boolean = getMMKV()?.contains(key) ?: false

    // valueType is a sample value whose type selects the conversion
    fun <T> getOrNull(key: String, valueType: T): T? {
        // Each typed OrNull getter below calls this with a sample: "" for String, true for
        // Boolean, and 0, 0L or 0f for the numbers, so getIntOrNull asks for the stored text as an
        // Int.
        return ObjectHelper.toType(get(key), valueType)
    }

    @JvmStatic
    fun addFlag(flag: String) {
        // Only the key's existence is checked by haveFlag, so the stored FLAG_VALUE text is never
        // read back, and remove(flag) is the way to unset it.
        put(flag, FLAG_VALUE)
    }

    @JvmStatic
    fun haveFlag(flag: String): Boolean {
        return contains(flag)
    }

    @Deprecated(
        message = "不再维护",
        replaceWith = ReplaceWith(
            "MapKvHelper.put(key,value)",
            imports = arrayOf()
        )
    )
    @JvmStatic
    fun putJson(key: String, value: Any?) {
        put(key, value)
    }

    @JvmStatic
    fun <T> getJson(key: String, classOfT: Class<T>): T? {
        // This Class overload goes through fromJsonSafe, while the Type overload below uses
        // fromJson.
        return JsonHelper.fromJsonSafe(get(key), classOfT)
    }

    @JvmStatic
    fun <T> getJson(key: String, type: Type): T? {
        return JsonHelper.fromJson(get(key), type)
    }

    @JvmStatic
    fun remove(key: String) {
        getMMKV()?.remove(key)
    }

    @JvmStatic
    fun clear() {
        // clearAll wipes every key in this file, including flags and the per-task, per-user
        // entries written by OralWorkDataHelper.
        getMMKV()?.clearAll()
    }

    @JvmStatic
    @JvmOverloads
    fun getString(key: String, def: String = ""): String = getStringOrNull(key) ?: def

    @JvmStatic
    fun getStringOrNull(key: String): String? = getOrNull(key, "")

    @JvmStatic
    @JvmOverloads
    fun getBoolean(key: String, def: Boolean = false): Boolean =
        getBooleanOrNull(key) ?: def

    @JvmStatic
    fun getBooleanOrNull(key: String): Boolean? = getOrNull(key, true)

    @JvmStatic
    @JvmOverloads
    fun getInt(key: String, def: Int = 0): Int = getIntOrNull(key) ?: def

    @JvmStatic
    fun getIntOrNull(key: String): Int? = getOrNull(key, 0)

    @JvmStatic
    @JvmOverloads
    fun getLong(key: String, def: Long = 0L): Long = getLongOrNull(key) ?: def

    @JvmStatic
    fun getLongOrNull(key: String): Long? = getOrNull(key, 0L)

    @JvmStatic
    @JvmOverloads
    fun getFloat(key: String, def: Float = 0.0f): Float = getFloatOrNull(key) ?: def

    @JvmStatic
    fun getFloatOrNull(key: String): Float? = getOrNull(key, 0f)

    @JvmStatic
    fun <T : MutableMap<*, *>> getMap(key: String, def: T): T =
        getMapOrNull(key) ?: def

    @Suppress("UNCHECKED_CAST", "UNCHECKED_CAST")
    @JvmStatic
    fun <T : MutableMap<*, *>> getMapOrNull(key: String): T? {
        // The TypeToken fixes the target type as MutableMap<*, *> whatever T is, so T is only
        // reached by an unchecked cast on return.
        val type = object : TypeToken<MutableMap<*, *>>() {}.type
        return getJson(key, type)
    }

    @JvmStatic
    fun <T : MutableSet<*>> getSet(key: String, def: T): T =
        getSetOrNull(key) ?: def

    @Suppress("UNCHECKED_CAST", "UNCHECKED_CAST")
    @JvmStatic
    fun <T : MutableSet<*>> getSetOrNull(key: String): T? {
        // Like getMapOrNull, this deserializes as MutableSet<*> and relies on an unchecked cast to
        // T.
        val type = object : TypeToken<MutableSet<*>>() {}.type
        return getJson(key, type)
    }
}
