// Stand-in for the maker's xhcore library: string checks.
package com.xh.xhcore.common.util;

public class XHStringUtil {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
