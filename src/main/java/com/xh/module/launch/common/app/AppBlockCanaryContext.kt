/*
 * BlockCanary reads these overrides. The qualifier is the app's version name, so reports from
 * different builds stay apart.
 */
package com.xh.module.launch.common.app

import com.github.moduth.blockcanary.BlockCanaryContext
import com.xh.xhcore.common.util.XHAppUtil

/**
 * 卡顿监测配置：以版本号区分日志，主线程阻塞超过 1 秒记为卡顿，不弹通知
 */
class AppBlockCanaryContext : BlockCanaryContext() {

    override fun provideQualifier(): String = XHAppUtil.getVersionName()

    override fun provideBlockThreshold(): Int = 1000

    override fun displayNotification(): Boolean = false
}
