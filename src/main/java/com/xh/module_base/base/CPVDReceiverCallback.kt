/*
 * Reacts to broadcast callbacks from CPVDReceiver. A session reset, a launcher logout or cleared
 * app data logs an error and kills all the app's processes, while messages and resource updates
 * are only logged. On a message, the stored message is read for the current user id and package
 * name.
 */
package com.xh.module_base.base

import android.content.Context
import com.xh.module_base.util.UserInfoUtil
import com.xh.xhcore.common.http.strategy.LogUtils
import com.xh.xhcore.common.util.XHAppUtil
import com.xuehai.provider.core.CPVDReceiver
import com.xuehai.provider.core.db.CPVDMessageData

// 课程包广播接收处理类
class CPVDReceiverCallback : CPVDReceiver.BroadcastCallback() {
    val tag = "CPVDReceiverCallback"

    override fun onSessionReset(context: Context) {
        super.onSessionReset(context)
        LogUtils.e(tag, "onSessionReset重置")
        // The log line is written before the processes are killed, so the reason is recorded.
        XHAppUtil.killAllProcess()
    }

    override fun onReceiverMessage(context: Context) {
        super.onReceiverMessage(context)
        LogUtils.d(tag, "onReceiverMessage")

        val message =
            CPVDMessageData.getMessage(context, UserInfoUtil.getId(), XHAppUtil.getPackageName())
        LogUtils.d(tag, "onReceiverMessage:$message")
    }

    override fun onResourceUpdate(datacode: String) {
        super.onResourceUpdate(datacode)
        LogUtils.d(tag, "onResourceUpdate:$datacode")
    }

    override fun onLauncherLogout() {
        super.onLauncherLogout()
        LogUtils.e(tag, "应用退出")
        XHAppUtil.killAllProcess()
    }

    override fun onAppDataCleared() {
        LogUtils.e(tag, "应用数据被清理")
        XHAppUtil.killAllProcess()
    }
}
