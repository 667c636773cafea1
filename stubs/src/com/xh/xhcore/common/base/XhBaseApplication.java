// Stand-in for the maker's xhcore library: base Application (static context and main handler, app config).
package com.xh.xhcore.common.base;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xh.xhcore.common.config.BaseXHAppConfig;

public abstract class XhBaseApplication extends Application {
    /** The running Application (set in attachBaseContext). */
    public static Context mContext;
    public static Handler mMainHandler;
    protected static String sSessionId;

    private static XhBaseApplication sInstance;
    private BaseXHAppConfig mAppConfig;

    public static XhBaseApplication getXhBaseApplication() {
        return sInstance;
    }

    protected abstract BaseXHAppConfig getAppConfig();

    /** The app config, asked for once from {@link #getAppConfig()}. */
    public BaseXHAppConfig getXHAppConfig() {
        if (mAppConfig == null) {
            mAppConfig = getAppConfig();
        }
        return mAppConfig;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sInstance = this;
        mContext = this;
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        mContext = this;
        mMainHandler = new Handler(Looper.getMainLooper());
        initRootUrlMap();
    }

    public void initRootUrlMap() {
    }

    public String getM() {
        return "";
    }

    public String getS() {
        return sSessionId == null ? "" : sSessionId;
    }

    public String getC() {
        return "";
    }
}
