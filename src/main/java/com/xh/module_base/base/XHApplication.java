/*
 * Sets up services shared across the app. A static block installs the default refresh header and
 * footer, and attachBaseContext overrides the two service keys from properties. onCreate then
 * publishes the main handler and the static instance. When mBaseSetup is true it also starts the
 * lifecycle delegate, per-user file paths, Bugly crash reporting, activity logging and the CPVD
 * receiver. attachBaseContext runs before onCreate, so KEY_APPLY and KEY_CLINET already hold their
 * property values by the time getMicroServerCustomMap and registCPVD use them. If no CPVD user is
 * stored, onCreate ends all processes before file paths, crash reporting or the receivers are set
 * up.
 */
package com.xh.module_base.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.tencent.bugly.crashreport.CrashReport;
import com.xh.module_base.R;
import com.xh.module_base.util.AppUtils;
import com.xh.refreshView.CustomRefreshHeader;
import com.xh.refreshView.XhloadMoreView;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.config.AliyunOssConfig;
import com.xh.xhcore.common.config.BaseXHAppConfig;
import com.xh.xhcore.common.config.DensityAdaptationMode;
import com.xh.xhcore.common.config.DensityConfigBuilder;
import com.xh.xhcore.common.http.strategy.HttpConst;
import com.xh.xhcore.common.util.DensityUtil;
import com.xh.xhcore.common.util.XHAppUtil;
import com.xh.xhcore.common.util.XHLog;
import com.xuehai.file.FilePathManager;
import com.xuehai.provider.core.CPVDManager;
import com.xuehai.provider.core.CPVDReceiver;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

import java.util.HashMap;
import java.util.Map;

/**
 * model-base的XHApplication
 */
public class XHApplication extends XhBaseApplication {
    private static final String TAG = "Application";
    public static final int APP_STATUS_KILLED = 0;
    public static final int APP_STATUS_NORMAL = 1;
    public static int APP_STATUS = 0;
    /**
     * Replaced in attachBaseContext. It is the client key passed to CPVD registration and the
     * value getC returns.
     */
    public static String KEY_CLINET = "CA105005";
    /**
     * Bound to the main looper in onCreate and null before it runs.
     */
    public static Handler mMainHandler;
    private static XHApplication mXHApplication;
    /**
     * Stays null until onCreate finds a stored user, and stays null for good when mBaseSetup is
     * false.
     */
    private static FilePathManager filePathManager;
    /**
     * The entry under this key in each micro-server map holds that environment's base URL.
     */
    public static String KEY_APPLY = "SA105005";
    private String mSession;
    private String mUserId = "";
    private AppManager mAppManager = new AppManager(this);
    private AppDelegate mAppDelegate;    //用于生命周期
    /**
     * alsstu's XHApplication, the manifest's application, extends this class and runs its own
     * start-up; it sets this to false so onCreate only fills the statics used app-wide.
     */
    protected boolean mBaseSetup = true;

    public static FilePathManager getFilePathManager() {
        return filePathManager;
    }

    static {
        // 设置全局默认配置（优先级最低，会被其他设置覆盖）
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @NonNull
            @Override
            public RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.color_5a80eb, android.R.color.white);//全局设置主题颜色
                return new CustomRefreshHeader(context);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @NonNull
            @Override
            public RefreshFooter createRefreshFooter(@NonNull Context context, @NonNull RefreshLayout layout) {
                return new XhloadMoreView(context);

            }
        });
    }

    /**
     * 在onCreate里的super之前执行
     */
    @Override
    protected void attachBaseContext(Context base) {
        // The super call must come first so that the context passed to the property reads is
        // attached.
        super.attachBaseContext(base);
        // 设置用于初始化微服务url前缀的key值
        KEY_APPLY = AppUtils.getValueFromProperty(this, "KEY_APPLY", KEY_APPLY);
        // 设置用于初始化微服务client的key值
        KEY_CLINET = AppUtils.getValueFromProperty(this, "KEY_CLINET", KEY_CLINET);
    }

    @Override
    protected BaseXHAppConfig getAppConfig() {
        // getMicroServerDefaultMap defers to getMicroServerCustomMap, so the map it returns
        // reflects the stored user's environment at the time of each call.
        return new BaseXHAppConfig() {
            @Override
            public Map<String, String> getMicroServerDefaultMap() {
                return getMicroServerCustomMap();
            }

            @Override
            public AliyunOssConfig getAliyunOssConfig() {
                // The key pair is read from the AK and SK properties, with empty strings passed as
                // defaults.
                return new AliyunOssConfig(
                        AppUtils.getValueFromProperty(mContext, "AK", ""),
                        AppUtils.getValueFromProperty(mContext, "SK", "")
                );
            }

            @NonNull
            @Override
            public DensityConfigBuilder getDensityConfigBuilder() {
                // Density adaptation follows screen width and uses a custom density of 1.74.
                DensityConfigBuilder densityConfigBuilder = new DensityConfigBuilder();
                densityConfigBuilder.setDensityAdaptationMode(DensityAdaptationMode.ADAPTATION_MODE_WIDTH);//适配宽度
                densityConfigBuilder.setCustomDensity(1.74F);//暂时写一个默认想出的值，后面待给
                return densityConfigBuilder;
            }

            /**
             * 内部网络请求的策略
             */
            @Override
            public HttpConst.RequestStrategy getRequestStrategy() {
                return HttpConst.RequestStrategy.STRATEGY_OK_HTTP;
            }

            /**
             * 是否将微服务地址存在MMKV中
             */
            @Override
            public boolean saveMicroServerByMMKV() {
                return true;
            }
        };
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both statics are set before the mBaseSetup check, so mMainHandler and getXHApplication
        // also work in subclasses that skip the rest of setup.
        mMainHandler = new Handler(Looper.getMainLooper());
        mXHApplication = this;
        if (!mBaseSetup) {
            return;
        }
        // The delegate is created on demand, and its attachBaseContext is called before its
        // onCreate, which receives mAppManager.
        if (mAppDelegate == null) {
            mAppDelegate = new AppDelegate();
        }
        mAppDelegate.attachBaseContext(this);
        if (mAppDelegate != null) {
            mAppDelegate.onCreate(mAppManager, this);
        }
        // A missing user means no school or user id. The process is logged and killed, and the
        // method returns so that nothing needing those ids runs.
        CPVDUser user = CPVDUserData.getUser(this);
        if (user == null) {
            XHLog.e("APPLICATION", "cpvd为空");
            XHAppUtil.killAllProcess();
            return;
        }
        // File paths are scoped by both the school id and the user id.
        filePathManager = FilePathManager.newInstance(this, user.getSchoolId(),user.getUserId());
        // 启动Bugly统计
        if (user != null) {
            // getBuglyKeyByEnv picks the key, and the user id is then recorded as the crash-report
            // user.
            CrashReport.initCrashReport(mContext, getBuglyKeyByEnv(user), true);
            // 设置用户标识
            CrashReport.setUserId(String.valueOf(user.getUserId()));
        }
        // 注册Activity生命周期的回调
        registActivity();
        //注册cpvd接收器
        registCPVD();
    }

    private void registCPVD() {
        // Registers under KEY_CLINET. A session reset and a launcher logout both exit the app,
        // while a resource update only calls super.
        CPVDManager.registerCPVD(getXHApplication(), KEY_CLINET, new CPVDReceiver.BroadcastCallback() {

            @Override
            public void onSessionReset(Context context) {
                super.onSessionReset(context);
                XHLog.e("Xhapplication", "onSessionReset重置");
                AppUtils.appExit();
            }

            @Override
            public void onResourceUpdate(String data) {
                super.onResourceUpdate(data);

            }

            @Override
            public void onLauncherLogout() {
                super.onLauncherLogout();
                XHLog.e("Xhapplication", "应用退出");
                AppUtils.appExit();
            }
        });
    }

    private void registActivity() {
        // Every callback only logs its event under one tag and keeps no per-activity state.
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                XHLog.i("XhApplication", "onActivityCreated");
            }

            @Override
            public void onActivityStarted(Activity activity) {
                XHLog.i("XhApplication", "onActivityStarted");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                XHLog.i("XhApplication", "onActivityResumed");
            }

            @Override
            public void onActivityPaused(Activity activity) {
                XHLog.i("XhApplication", "onActivityPaused");

            }

            @Override
            public void onActivityStopped(Activity activity) {
                XHLog.i("XhApplication", "onActivityStopped");

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                XHLog.i("XhApplication", "onActivitySaveInstanceState");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                XHLog.i("XhApplication", "onActivityDestroyed");
            }
        });
    }

    /**
     * 读取bugly的key
     */
    private String getBuglyKeyByEnv(@NonNull CPVDUser user) {
        // contains tests whether the school id's text is a substring of the literal. For example,
        // id 2747 is found and selects the debug key, and so does any id whose text appears
        // anywhere inside it.
        if ("2747,0,3563".contains(user.getSchoolId() + "")) {
            return AppUtils.getValueFromProperty(this, "BUGLY_APPKEY_DEBUG", "");
        } else {
            return AppUtils.getValueFromProperty(this, "BUGLY_APPKEY", "YOUR_BUGLY_APP_ID");
        }
    }

    /**
     * Left empty, so the base class gets no root URL map from here.
     */
    @Override
    @Deprecated
    public void initRootUrlMap() {
        //不再设置url，此方法已经不用
    }

    /**
     * getM returns mUserId, getS returns mSession (null until setSession runs), and getC returns
     * KEY_CLINET.
     */
    @Override
    public String getM() {
        return mUserId;
    }


    @Override
    public String getS() {
        return mSession;
    }

    @Override
    public String getC() {
        return KEY_CLINET;
    }


    /**
     * Set on each getMicroServerCustomMap call that finds a user, and 0 otherwise.
     */
    public int mEnvironment;

    /**
     * get the Map<String, String> of microServer.
     *
     * @return microServer key to url
     */
    public Map<String, String> getMicroServerCustomMap() {
        // With no stored user, the production URL property is used.
        CPVDUser user = CPVDUserData.getUser(this);
        if (user == null) {
            return new HashMap<String, String>(2) {
                {
                    put("SB103013", "");
                    put("SB103015", "http://control.homework.example");
                    put(KEY_APPLY, AppUtils.getValueFromProperty(mContext, "URL_PROD", "http://192.168.8.98:9300"));
                }
            };
        }
        mEnvironment = user.getEnvironment();
        // Environment 3 reads URL_DEV, 2 reads URL_TEST, and any other value reads URL_PROD. The
        // other two entries are the same in every branch. Each map is a new anonymous HashMap
        // subclass filled by an instance initializer.
        if (mEnvironment == 3) {
            //开发
            return new HashMap<String, String>(2) {
                {
                    put("SB103013", "");
                    put("SB103015", "http://control.homework.example");
                    put(KEY_APPLY, AppUtils.getValueFromProperty(mContext, "URL_DEV", "http://192.168.8.98:9300"));
                }
            };
        } else if (mEnvironment == 2) {
            //测试
            return new HashMap<String, String>(2) {
                {
                    put(KEY_APPLY, AppUtils.getValueFromProperty(mContext, "URL_TEST", "http://192.168.8.98:9300"));
                    put("SB103013", "");
                    put("SB103015", "http://control.homework.example");
                }
            };
        } else {
            //生产
            return new HashMap<String, String>(2) {
                {
                    put("SB103013", "");
                    put("SB103015", "http://control.homework.example");
                    put(KEY_APPLY, AppUtils.getValueFromProperty(mContext, "URL_PROD", "http://192.168.8.98:9300"));
                }
            };
        }
    }

    @Override
    public void onTerminate() {
        // The delegate is null when mBaseSetup is false, so the check skips it in that case.
        super.onTerminate();
        if (mAppDelegate != null) {
            mAppDelegate.onTerminate(this);
        }
    }

    public static XHApplication getXHApplication() {
        return mXHApplication;
    }

    public void setSession(String session) {
        // mSession and the inherited sSessionId both receive the session read from CPVDUserData,
        // so getS and the base class see the same value.
        this.mSession = CPVDUserData.getSession(this);
        this.sSessionId = CPVDUserData.getSession(this);
    }

    public AppManager getmAppManager() {
        return mAppManager;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Density adaptation is reapplied before the super call passes the change on to registered
        // callbacks.
        DensityUtil.onApplicationConfigChange(this);
        super.onConfigurationChanged(newConfig);
    }
}
