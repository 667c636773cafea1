/*
 * Null-tolerant emptiness checks for List and Map: null and size zero both count as empty, and
 * each Not method is the exact negation of its Empty partner.
 */
package com.xh.module_base.util;

import java.util.List;
import java.util.Map;

/**
 * Description:集合工具类
 */
public final class CollectionUtil {
    public static boolean isListEmpty(List list) {
        return list == null || list.size() == 0;
    }

    public static boolean isListNotEmpty(List list) {
        return list != null && list.size() > 0;
    }

    public static boolean isMapEmpty(Map map) {
        return map == null || map.size() == 0;
    }

    public static boolean isMapNotEmpty(Map map) {
        return map != null && map.size() > 0;
    }
}
