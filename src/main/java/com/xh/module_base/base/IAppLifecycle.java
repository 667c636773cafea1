/*
 * Hooks a module into Application startup and shutdown: attachBaseContext receives the base
 * context, onCreate and onTerminate the application; ManifestParser creates implementations
 * through their no-argument constructors.
 */
package com.xh.module_base.base;

import android.content.Context;

import com.xh.xhcore.common.base.XhBaseApplication;

/**
 * Application 生命周期回调，实现类在清单的 meta-data 中声明（值为 IAppLifecycle），由 ManifestParser 读取
 */
public interface IAppLifecycle {
    void attachBaseContext(Context base);

    void onCreate(XhBaseApplication application);

    void onTerminate(XhBaseApplication application);
}
