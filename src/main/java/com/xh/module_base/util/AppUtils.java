/*
 * Sends UI requests (toast, snackbar, progress, activity start and finish, app exit) as
 * android.os.Message objects through AppManager.post, and tags each with a numeric what code so
 * the receiver can tell them apart. The message-based methods do no UI work themselves: they only
 * fill what, obj and sometimes a Bundle, so the receiver's handling decides what happens. The
 * shared activityLifecycleCallback backs getCurrentActivity. getValueFromProperty reads one key
 * from the config.properties asset and falls back to a default.
 */
package com.xh.module_base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import java.io.InputStream;
import java.util.Properties;

import com.xh.module_base.base.ActivityLifecycleCallback;
import com.xh.module_base.base.AppManager;
import com.xh.xhcore.common.util.XHActivityUtil;

public class AppUtils {
    /**
     * A single instance shared by getActivityLifecycleCallback and getCurrentActivity, so both see
     * the same top-activity tracking.
     */
    private static ActivityLifecycleCallback activityLifecycleCallback = new ActivityLifecycleCallback();

    public static ActivityLifecycleCallback getActivityLifecycleCallback() {
        return activityLifecycleCallback;
    }

    /**
     * snackbar展示
     * @param msg
     */
    public static void snackbarText(String msg) {
        // Uses the same what code as showSnackbar, but obj is a single String here and a String[]
        // there, so the receiver of code 5001 can get either type.
        Message message = new Message();
        message.what = 5001;
        message.obj = msg;

        AppManager.post(message);
    }

    /**
     * toast展示
     * @param msg
     */
    public static void showToast(String... msg) {
        Message message = new Message();
        message.what = 5006;
        message.obj = msg;

        AppManager.post(message);
    }

    /**
     * snackbar展示
     * @param msg
     */
    public static void showSnackbar(String... msg) {
        Message message = new Message();
        message.what = 5001;
        message.obj = msg;

        AppManager.post(message);
    }

    /**
     * progress展示
     * @param msg
     */
    public static void showProgress(String... msg) {
        // The first two arguments are copied into the Bundle as arg1 and arg2, while obj still
        // carries the whole array; with no arguments the Bundle stays empty.
        Bundle bundle = new Bundle();
        if (msg!=null && msg.length>0) {
            bundle.putString("arg1", msg[0]);
        }
        if (msg!=null && msg.length>1) {
            bundle.putString("arg2", msg[1]);
        }

        Message message = new Message();
        message.what = 5004;
        message.obj = msg;
        message.setData(bundle);

        AppManager.post(message);
    }

    public static void showProgress() {
        // Passes one empty string, so arg1 is set to "" and arg2 is absent.
        showProgress("");
    }

    /**
     * progress隐藏
     */
    public static void hideProgress() {
        Message message = new Message();
        message.what = 5005;

        AppManager.post(message);
    }

    public static void startActivity(Class clazz) {
        // Both single-argument startActivity overloads share code 5000; obj holds either a Class
        // or an Intent.
        Message message = new Message();
        message.what = 5000;
        message.obj = clazz;

        AppManager.post(message);
    }

    public static void startActivity(Intent intent){
        Message message = new Message();
        message.what = 5000;
        message.obj = intent;

        AppManager.post(message);
    }

    /**
     * 跳转
     * @param context
     * @param clazz
     */
    public static void startActivity(Context context, Class clazz) {
        // Unlike the other overloads, this starts the activity at once through XHActivityUtil with
        // the given context rather than posting a message.
        XHActivityUtil.startActivity(context, clazz);
    }

    /**
     * 退出当前activity
     */
    public static void killCurrentActivity() {
        Message message = new Message();
        message.what = 5007;

        AppManager.post(message);
    }

    /**
     * app全退出
     */
    public static  void appExit() {
        Message message = new Message();
        message.what = 5003;

        AppManager.post(message);
    }


    /**
     * 读取 assets/config.properties 中的配置项，文件或键不存在时返回默认值
     */
    public static String getValueFromProperty(Context context, String key, String defaultValue) {
        // try-with-resources closes the stream on every path; a missing asset or a read error
        // falls into the catch and yields defaultValue.
        try (InputStream in = context.getAssets().open("config.properties")) {
            Properties properties = new Properties();
            properties.load(in);
            return properties.getProperty(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static Activity getCurrentActivity() {
        return activityLifecycleCallback.getTopActivity();
    }
}
