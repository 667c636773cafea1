// Stand-in for the maker's common-core library: the app's key/value store.
package com.xh.tingsd.commoncore.help;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonParseException;
import com.xh.xhcore.common.base.XhBaseApplication;

/**
 * A key/value store kept in SharedPreferences. Every value is stored as its JSON text, and the
 * typed getters read it back; a flag is the mere presence of its key.
 */
public class MapKvHelper {
    private static final String FILE = "map_kv";
    private static final String FLAG_VALUE = "value";

    private static SharedPreferences prefs() {
        return XhBaseApplication.getXhBaseApplication().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        prefs().edit().putString(key, JsonHelper.toJson(value)).apply();
    }

    /** The stored JSON text, or null. */
    public static String get(String key) {
        return prefs().getString(key, null);
    }

    public static boolean contains(String key) {
        return prefs().contains(key);
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    public static void addFlag(String flag) {
        put(flag, FLAG_VALUE);
    }

    public static boolean haveFlag(String flag) {
        return contains(flag);
    }

    public static String getStringOrNull(String key) {
        return read(key, String.class);
    }

    public static boolean getBoolean(String key, boolean def) {
        Boolean value = read(key, Boolean.class);
        return value == null ? def : value;
    }

    public static int getInt(String key, int def) {
        Integer value = read(key, Integer.class);
        return value == null ? def : value;
    }

    private static <T> T read(String key, Class<T> type) {
        try {
            return JsonHelper.fromJson(get(key), type);
        } catch (JsonParseException | NumberFormatException e) {
            return null;
        }
    }
}
