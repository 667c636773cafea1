/*
 * Null-safe emptiness checks: a null collection counts as empty, and since size is never negative,
 * each Not method is the exact negation of its Empty partner.
 */
package com.xh.library.data.util;

import java.util.List;
import java.util.Map;

/**
 * 集合的工具类
 */

public final class CollectionUtil {

    /**
     * 判断list是否为空
     *
     * @param list
     * @return
     */
    public static boolean isListEmpty(List list) {
        boolean result = true;
        if (list != null && list.size() != 0)
            result = false;
        return result;
    }

    /**
     * 判断list是否不为空
     *
     * @param list
     * @return
     */
    public static boolean isListNotEmpty(List list) {
        boolean result = false;
        // A non-null list with at least one element gives true; null or an empty list gives false.
        if (list != null && list.size() > 0) {
            return true;
        }
        return result;
    }

    /**
     * 判断map是否为空
     *
     * @param map
     * @return
     */

    public static boolean isMapEmpty(Map map) {
        return (map == null || map.size() == 0);
    }

    /**
     * 判断map是否不为空
     *
     * @param map
     * @return
     */

    public static boolean isMapNotEmpty(Map map) {
        return (map != null && map.size() > 0);
    }

}
