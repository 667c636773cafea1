/*
 * Application class for the student client that sets up shared libraries when the process starts.
 * A static block registers global pull-to-refresh header and footer factories before any instance
 * exists. onCreate runs the parent setup, records the instance, then starts an AppDelegate with
 * the AppManager built in the constructor. It then installs an RxJava error handler and starts the
 * content-provider manager and the listening library. The storage-backed managers start only if
 * write-storage permission is already granted. onTerminate and onConfigurationChanged pass on to
 * the delegate and the density helper.
 */
package com.xh.alsstu.app;

import android.content.res.Configuration;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.xh.library.data.LibraryDataRepo;
import com.xh.module_base.base.AppDelegate;
import com.xh.module_base.base.AppManager;
import com.xh.module_base.base.CPVDReceiverCallback;
import com.xh.module_base.help.book.BookHelper;
import com.xh.module_base.util.KFileUtil;
import com.xh.tingsd.commoncore.CommonCoreManager;
import com.xh.tingsd.commoncore.enumclass.AppClientType;
import com.xh.tingsd.commonui.smartrefresh.LoadMoreView;
import com.xh.tingsd.commonui.smartrefresh.RefreshHeaderView;
import com.xh.tingsd.resource.bookcontent.BookContentManager;
import com.xh.tingsd.resourcebasic.ResourceBasicManager;
import com.xh.tingsd.tings.bookshelf.helper.BookTemplateHelper;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.config.BaseXHAppConfig;
import com.xh.xhcore.common.util.DensityUtil;
import com.xh.xhcore.common.util.XhPermissionUtil;
import com.xuehai.provider.core.CPVDManager;

import io.reactivex.plugins.RxJavaPlugins;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class XHApplication extends com.xh.module_base.base.XHApplication {

    /**
     * Passed to CPVDManager.init and also returned by getC, so both use the same value.
     */
    public static String KEY_CLINET="YOUR_CLIENT_KEY";
    public static String KEY_APPLY="YOUR_APPLY_KEY";

    private static final String TAG = "XHApplication";

    /**
     * Set in onCreate, so getXHApplication returns null until the application has been created.
     */
    private static XHApplication mXHApplication;

    private AppManager mAppManager;

    private AppDelegate mAppDelegate;

    /**
     * 设置全局的Header构建器
     */
    static {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
            layout.setPrimaryColorsId(com.xh.alsstu.R.color.color_5a80eb, android.R.color.white);//全局设置主题颜色
            return new RefreshHeaderView(context);//指定全局Header
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) ->
                new LoadMoreView(context));
    }

    public XHApplication() {
        // Built in the constructor, before onCreate, so getAppManager returns it even before
        // onCreate.
        mAppManager = new AppManager(this);
        mBaseSetup = false;
    }

    @Override
    protected BaseXHAppConfig getAppConfig() {
        return new DefaultXHAppConfig(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mXHApplication = this;
        mAppDelegate = new AppDelegate();
        mAppDelegate.attachBaseContext(this);
        mAppDelegate.onCreate(mAppManager, this);
        // With a handler set, RxJava passes errors that cannot be delivered to it instead of the
        // thread's uncaught-exception handler, so they are printed rather than ending the process.
        RxJavaPlugins.setErrorHandler(Throwable::printStackTrace);
        // Runs on every start, unlike the storage-backed managers below.
        initCPVDManager();
        initTingSDLib();
        // Without the permission, none of the three managers is initialized here and the delegate
        // is not marked as initialized.
        if(XhPermissionUtil.hasPermissions(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            mAppDelegate.setInit(true);
            ResourceBasicManager.get().init(this);//提前初始化资源管理器，但是要判断文件存储权限已经拿到。
            BookContentManager.get().init(this, KFileUtil.getBookPath(), 5);
            LibraryDataRepo.init(this, KFileUtil.getBaseDatabasePath());
        }
    }

    private void initTingSDLib() {
        // initNet is called on the result of init, with KEY_APPLY.
        CommonCoreManager.get().init(this, AppClientType.STUDENT).initNet(KEY_APPLY);

        /**
         * 设置模板日志打印
         */
        BookTemplateHelper.setLogCall(new Function2<String, String, Unit>() {
            @Override
            public Unit invoke(String tag, String msg) {
                BookHelper.log("（配置表）：" + msg);
                // Returning null meets the Kotlin Unit return type; the tag is ignored and only
                // the message is logged with a fixed prefix.
                return null;
            }
        });
    }

    /**
     * 初始化CPVDManager并设置回调
     */
    private void initCPVDManager(){
        CPVDManager.init(XhBaseApplication.getXhBaseApplication(),KEY_CLINET);
        CPVDManager.setCallback(new CPVDReceiverCallback());
    }

    @Deprecated
    @Override
    public void initRootUrlMap() {

    }

    /**
     * getS and getM return empty strings, while getC returns the same client key used for
     * CPVDManager.
     */
    @Deprecated
    @Override
    public String getS() {
        return "";
    }

    @Deprecated
    @Override
    public String getC() {
        return KEY_CLINET;
    }

    @Deprecated
    @Override
    public String getM() {
        return "";
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Guards a call made before onCreate created the delegate.
        if (mAppDelegate != null) {
            mAppDelegate.onTerminate(this);
        }
    }

    public static XHApplication getXHApplication() {
        return mXHApplication;
    }

    public AppManager getAppManager() {
        return mAppManager;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Density is updated before the parent handles the new configuration.
        DensityUtil.onApplicationConfigChange(this);
        super.onConfigurationChanged(newConfig);
    }

}
