/*
 * Lifecycle entry whose only work is to register AppUtils' activity lifecycle callback on the
 * application when onCreate is dispatched to it.
 */
package com.xh.module_base.base;

import android.content.Context;

import com.xh.module_base.util.AppUtils;
import com.xh.xhcore.common.base.XhBaseApplication;

public class AppLifecycleImpl implements IAppLifecycle {
    @Override
    public void attachBaseContext(Context base) {

    }

    @Override
    public void onCreate(XhBaseApplication application) {
        application.registerActivityLifecycleCallbacks(AppUtils.getActivityLifecycleCallback());
    }

    @Override
    public void onTerminate(XhBaseApplication application) {
    }


}
