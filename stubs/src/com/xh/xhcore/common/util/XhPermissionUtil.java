// Stand-in for the maker's xhcore library: runtime permission check.
package com.xh.xhcore.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class XhPermissionUtil {
    /** True when every permission is granted. */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
