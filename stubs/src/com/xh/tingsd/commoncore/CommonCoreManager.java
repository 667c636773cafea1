// Stand-in for the maker's common-core library: its set-up entry point.
package com.xh.tingsd.commoncore;

import android.app.Application;

import com.xh.tingsd.commoncore.enumclass.AppClientType;

/**
 * Set-up of the library. This stand-in needs none: it reaches the application through xhcore's
 * XhBaseApplication, and its requests go through the app's module_base HTTPRequest, which names
 * its own server type.
 */
public class CommonCoreManager {
    private static final CommonCoreManager INSTANCE = new CommonCoreManager();

    public static CommonCoreManager get() {
        return INSTANCE;
    }

    public CommonCoreManager init(Application application, AppClientType clientType) {
        return this;
    }

    public CommonCoreManager initNet(String applyKey) {
        return this;
    }
}
