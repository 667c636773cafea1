// Stand-in for the maker's common-core library: app helpers.
package com.xh.tingsd.commoncore.util;

import android.app.Application;
import android.content.Intent;

public class AppUtils {
    /** The launcher intent of {@code packageName}, or null when it has none. */
    public static Intent getLaunchIntent(String packageName, Application application) {
        return application.getPackageManager().getLaunchIntentForPackage(packageName);
    }
}
