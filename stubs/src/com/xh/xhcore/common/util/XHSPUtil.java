// Stand-in for the maker's xhcore library: key/value store on SharedPreferences ("xh_sp"). get(key, def) is
// typed by the default; a value stored under another type is converted (number <-> number, number/boolean <->
// text) instead of failing.
package com.xh.xhcore.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.xh.xhcore.common.base.XhBaseApplication;

import java.util.Map;
import java.util.Set;

public class XHSPUtil {
    private static final String NAME = "xh_sp";

    private static SharedPreferences sp() {
        return XhBaseApplication.mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static void put(String key, Object value) {
        SharedPreferences.Editor e = sp().edit();
        if (value == null) {
            e.remove(key);
        } else if (value instanceof String) {
            e.putString(key, (String) value);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            e.putInt(key, ((Number) value).intValue());
        } else if (value instanceof Long) {
            e.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            e.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            e.putFloat(key, ((Double) value).floatValue());
        } else if (value instanceof Boolean) {
            e.putBoolean(key, (Boolean) value);
        } else if (value instanceof Set) {
            e.putStringSet(key, (Set<String>) value);
        } else {
            e.putString(key, String.valueOf(value));
        }
        e.apply();
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T def) {
        Object v = sp().getAll().get(key);
        if (v == null || def == null) {
            return v == null ? def : (T) v;
        }
        if (def.getClass().isInstance(v)) {
            return (T) v;
        }
        try {
            if (def instanceof String) {
                return (T) String.valueOf(v);
            }
            if (def instanceof Boolean) {
                return (T) Boolean.valueOf(String.valueOf(v));
            }
            if (def instanceof Number) {
                Number n = v instanceof Number ? (Number) v : Double.valueOf(String.valueOf(v).trim());
                if (def instanceof Integer) {
                    return (T) Integer.valueOf(n.intValue());
                } else if (def instanceof Long) {
                    return (T) Long.valueOf(n.longValue());
                } else if (def instanceof Float) {
                    return (T) Float.valueOf(n.floatValue());
                } else if (def instanceof Double) {
                    return (T) Double.valueOf(n.doubleValue());
                }
            }
        } catch (NumberFormatException ignored) {
        }
        return def;
    }

    public static String getString(String key) {
        return get(key, "");
    }

    public static String getString(String key, String def) {
        return get(key, def);
    }

    public static int getInt(String key) {
        return get(key, 0);
    }

    public static int getInt(String key, int def) {
        return get(key, def);
    }

    public static long getLong(String key) {
        return get(key, 0L);
    }

    public static long getLong(String key, long def) {
        return get(key, def);
    }

    public static boolean getBoolean(String key) {
        return get(key, false);
    }

    public static boolean getBoolean(String key, boolean def) {
        return get(key, def);
    }

    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }

    public static Map<String, ?> getAll() {
        return sp().getAll();
    }
}
