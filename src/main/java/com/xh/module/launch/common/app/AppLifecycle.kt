/*
 * Application lifecycle hook that, in onCreate, installs and starts BlockCanary with
 * AppBlockCanaryContext and registers activity callbacks that run a time-control check on every
 * resumed activity. checkControl skips the welcome screen and finishing activities. It then asks
 * ControlServer to check this package's rules and show its dialog. Choosing exit in that dialog
 * quits the whole app. The remaining activity callbacks and the attach and terminate hooks do
 * nothing.
 */
package com.xh.module.launch.common.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.github.moduth.blockcanary.BlockCanary
import com.xh.module.launch.mvp.view.WelcomeActivity
import com.xh.module_base.base.IAppLifecycle
import com.xh.module_base.util.AppUtils
import com.xh.tingsd.commoncore.help.LogHelper
import com.xh.xhcore.common.base.XhBaseApplication
import com.xh.xhcore.common.util.XHAppUtil
import com.xuehai.service.control.ControlDialog
import com.xuehai.service.control.ControlServer
import com.xuehai.service.control.ControlSwitch

class AppLifecycle : IAppLifecycle {

    override fun attachBaseContext(base: Context) {

    }

    override fun onCreate(application: XhBaseApplication) {
        BlockCanary.install(application, AppBlockCanaryContext())
                .start()

        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityPaused(activity: Activity?) {
            }

            override fun onActivityResumed(activity: Activity?) {
                // Null activities are ignored. Because the check runs on every resume, returning
                // to the app from the background checks again.
                activity?.let { checkControl(it) }
            }

            override fun onActivityStarted(activity: Activity?) {
            }

            override fun onActivityDestroyed(activity: Activity?) {
            }

            override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
            }

            override fun onActivityStopped(activity: Activity?) {
            }

            override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
            }
        })
    }

    /**
     * 时间管控禁止
     */
    private fun checkControl(activity: Activity) {
        if (activity is WelcomeActivity) { //不在启动页检查
            return
        }

        if (activity.isFinishing) { //界面已结束，不弹框
            return
        }

        // Any Throwable from the control service is caught here, so a failing check does not
        // propagate into the resume callback.
        try {
            // Enables the scene and night-forbid checks and disables the long-time-use check.
            val cs = ControlSwitch()
                    .setScene(true)
                    .setLongTime(false)
                    .setNightForbid(true)
            ControlServer.getInstance().checkCustomControlAndShow(activity, XHAppUtil.getPackageName(), cs, object : ControlDialog.ControlCallBack {
                override fun onSure() {
                    LogHelper.d("ControlServer", "当前处于时间管控状态")
                }

                // Exiting ends the whole app through AppUtils.appExit, not just the current
                // activity.
                override fun onExit() {
                    AppUtils.appExit()
                }
            })
        } catch (t: Throwable) {

        }
    }

    private fun checkControlNew(activity: Activity) {
        if (activity is WelcomeActivity) { //不在启动页检查
            return
        }

        if (activity.isFinishing) { //界面已结束，不弹框
            return
        }

        try {
        } catch (t: Throwable) {

        }

    }

    override fun onTerminate(application: XhBaseApplication) {

    }
}
