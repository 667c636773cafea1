// Stand-in for the maker's common-core library: null-safe list helpers.
package com.xh.tingsd.commoncore.util;

import java.util.ArrayList;
import java.util.List;

public class ListUtil {
    /** The element at {@code index}, or null when the list is null or too short. */
    public static <T> T safeGet(int index, List<T> list) {
        return list == null || index < 0 || index >= list.size() ? null : list.get(index);
    }

    /** The list itself, or an empty list for null. */
    public static <T> List<T> safeList(List<T> list) {
        return list == null ? new ArrayList<>() : list;
    }

    /** A new list of the non-null elements (empty for null). */
    public static <T> List<T> safeNoNullList(List<T> list) {
        List<T> result = new ArrayList<>();
        if (list != null) {
            for (T t : list) {
                if (t != null) {
                    result.add(t);
                }
            }
        }
        return result;
    }
}
