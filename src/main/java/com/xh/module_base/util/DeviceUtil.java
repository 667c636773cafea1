/*
 * Reports whether Build.MODEL equals "SM-P200", ignoring case.
 */
package com.xh.module_base.util;

import android.os.Build;

public class DeviceUtil {

    public static boolean isP200() {
        return StringUtil.equalsIgnoreCase(Build.MODEL, "SM-P200");
    }
}
