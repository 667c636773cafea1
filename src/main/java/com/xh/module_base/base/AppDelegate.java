/*
 * Hooks application startup. attachBaseContext waits 100 ms, then parses the IAppLifecycle list
 * declared in the manifest and calls each entry's attachBaseContext and then its onCreate.
 * onCreate stores the AppManager and Application, initialises Joda time and user event tracking,
 * and registers activity and component callbacks. The activity callbacks keep AppManager's
 * activity list and current activity in step and log switches to foreground and background by
 * counting started activities. Once file permissions are granted, they start the resource, book
 * content and library data managers, guarded by the shared init flag. onTerminate forwards to the
 * parsed lifecycle list.
 */
package com.xh.module_base.base;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;

import com.xh.dict.common.PermissionHeleper;
import com.xh.library.data.LibraryDataRepo;
import com.xh.module_base.util.KFileUtil;
import com.xh.module_base.util.ManifestParser;
import com.xh.module_base.util.UserEventUtil;
import com.xh.tingsd.resource.bookcontent.BookContentManager;
import com.xh.tingsd.resourcebasic.ResourceBasicManager;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHAppUtil;
import com.xh.xhcore.common.util.XHLog;

import java.util.List;

import net.danlew.android.joda.JodaTimeAndroid;

/**
 * Application代理
 */

public class AppDelegate {

    private static final String TAG = "AppDelegate";

    /**
     * Both fields are set in onCreate and read inside the activity callbacks, so onCreate must run
     * before any activity is created.
     */
    private Application mApplication;
    private AppManager mAppManager;

    /**
     * Shared between setInit and the permission callback in checkFilePermission; once true, the
     * manager start block is skipped.
     */
    private boolean init = false;

    public void setInit(boolean init) {
        this.init = init;
    }

    /**
     * 存放Application生命周期的集合
     */
    private List<IAppLifecycle> mAppLifecycles;


    /**
     * 延迟解析并分发已注册的 AppLifecycle 的 attachBaseContext() 与 onCreate()
     *
     * @param base
     */
    public void attachBaseContext(Context base) {

        // 延迟100ms初始化内容
        new Handler().postDelayed(new Runnable() {
            // The no-argument Handler binds to the calling thread's Looper, so this runs on that
            // thread about 100 ms later. Until then mAppLifecycles is null and onTerminate does
            // nothing. The base argument is not used here; the shared XhBaseApplication context is
            // passed instead.
            @Override
            public void run() {
                // 解析清单中声明的 IAppLifecycle 实现类
                mAppLifecycles = new ManifestParser(XhBaseApplication.mContext).parse();
                // 遍历 mAppLifecycles 执行所有已注册的 AppLifecycle 的 attachBaseContext() 方法
                if (mAppLifecycles != null) {
                    // Every entry's attachBaseContext runs before any entry's onCreate, in parsed
                    // order.
                    for (IAppLifecycle lifecycle : mAppLifecycles) {
                        lifecycle.attachBaseContext(XhBaseApplication.mContext);
                    }
                }
                if (mAppLifecycles != null) {
                    for (IAppLifecycle lifecycle : mAppLifecycles) {
                        lifecycle.onCreate(XhBaseApplication.getXhBaseApplication());
                    }
                }
            }
        }, 100);
    }

    /**
     * 初始化时间库、用户事件统计并注册生命周期回调
     *
     * @param application
     */
    public void onCreate(AppManager appManager, Application application) {
        // Assigned before registerActivityLifecycleCallback, which reads mApplication when
        // registering and mAppManager inside the callbacks.
        this.mAppManager = appManager;
        this.mApplication = application;
        JodaTimeAndroid.init(application);

        // 在 Application 的声明周期中注册监听 ActivityLifecycle 回调 (框架内部已处理的逻辑)
        UserEventUtil.initUserEventTool(mApplication);
        registerActivityLifecycleCallback();

        // 注册组件回调
        registerComponentCallbacks(application);



    }

    private void registerComponentCallbacks(Application application) {
        // A null application skips registration. The registered callbacks are empty, so trim,
        // low-memory and configuration events trigger nothing.
        if (application == null) {
            return;
        }

        application.registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {

            }

            @Override
            public void onLowMemory() {

            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {

            }
        });
    }

    /**
     * Number of activities between onActivityStarted and onActivityStopped. Example: A starts (0
     * to 1, foreground event), B starts over it (2), A stops (1, no event), B stops (0, background
     * event).
     */
    private int count;

    private void registerActivityLifecycleCallback() {
        // 注册监听每个 Activity 的生命周期, 便于在每个 Activity 的各个周期中做一些统一的逻辑.
        mApplication.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // 添加一些统一的逻辑, 比如页面的初始化
                activity.getWindow().getDecorView().setBackgroundColor(Color.WHITE);
                XHLog.d(TAG, "onActivityCreated: " + activity.getLocalClassName());

                // 将所有的 Activity 统一管理起来
                if (activity.getIntent() != null) {
                    // An intent carrying is_not_add_activity_list=true keeps the activity out of
                    // AppManager's list, but it still becomes the current activity. A null intent
                    // is treated as if the flag were absent.
                    if (!activity.getIntent().getBooleanExtra("is_not_add_activity_list", false)) {
                        // 根据 Intent 字段来判断是否将 Activity 添加进管理类
                        mAppManager.addActivity(activity);
                    }
                } else {
                    mAppManager.addActivity(activity);
                }
                // 将当前 Activity 置为顶层 Activity .
                mAppManager.setCurrentActivity(activity);


                UserEventUtil.pageIn(activity);


            }

            @Override
            public void onActivityStarted(Activity activity) {
                //本地文件读写的必要权限都拿到才能初始化
                checkFilePermission(activity);

                // A count of zero before the increment means no other activity was visible, so
                // this start brings the app to the foreground. The permission check above runs on
                // every start, not only the first.
                if (count == 0) {
                    LogUtils.d(TAG, ">>>>>>>>>>>>>>>>>>>切到前台  lifecycle");
                    UserEventUtil.customEvent(1,
                            String.format("用户已经把《%s》 切到前台，版本号:%s", XHAppUtil.getAppName(), XHAppUtil.getVersionName()));
                }

                count++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // 将当前 Activity 置为顶层 Activity (在顶层的才是正确的)
                mAppManager.setCurrentActivity(activity);

                // 非竖屏固定的页面, 方向交由系统决定
                if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    // Any request other than fixed portrait, including landscape, is reset to
                    // unspecified on every resume, so only portrait is kept.
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

                // Decrementing first lets the last stopped activity bring the count to zero and
                // fire the background event.
                count--;
                if (count == 0) {
                    LogUtils.d(TAG, ">>>>>>>>>>>>>>>>>>>切到后台  lifecycle");
                    UserEventUtil.customEvent(1,
                            String.format("用户已经把《%s》 切到后台，版本号:%s", XHAppUtil.getAppName(), XHAppUtil.getVersionName()));
                }

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            // Every destroyed activity goes to removeActivity and pageOut, including ones kept out
            // of the list by the intent flag.
            @Override
            public void onActivityDestroyed(Activity activity) {
                // 将已经销毁的 Activity 从列表中移除
                mAppManager.removeActivity(activity);

                UserEventUtil.pageOut(activity);


            }


            private void checkFilePermission(Activity activity) {
                // The managers start once, on the first grant, unless the application already
                // started them (setInit).
                PermissionHeleper heleper = PermissionHeleper.INSTANCE;
                // The lambda runs whenever PermissionHeleper invokes it. The managers start in
                // order: resource basics, book content, then the library database, all using
                // mApplication. After that block, any BaseActivity gets workAfterFilePermission on
                // each invocation.
                PermissionHeleper.checkFilePermission(activity, () -> {
                    if (!init) {
                        init = true;
                        ResourceBasicManager.get().init(mApplication);
                        BookContentManager.get().init(mApplication, KFileUtil.getBookPath(), 5);
                        LibraryDataRepo.init(mApplication,
                                KFileUtil.getBaseDatabasePath()
                        );
                    }

                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).workAfterFilePermission();
                    }
                });
            }
        });
    }

    /**
     * 通知所有已注册的 AppLifecycle 的 onTerminate() 方法
     */
    public void onTerminate(Application application) {

        // mAppLifecycles is filled only by the delayed task in attachBaseContext. The cast throws
        // ClassCastException if application is not an XhBaseApplication.
        if (mAppLifecycles != null) {
            for (IAppLifecycle lifecycle : mAppLifecycles) {
                lifecycle.onTerminate((XhBaseApplication) application);
            }
        }


    }

}
