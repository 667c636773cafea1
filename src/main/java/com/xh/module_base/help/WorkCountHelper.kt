/*
 * Keeps a new-work counter in key-value storage and mirrors each change to CPVDMessageData for the
 * current user and app package.
 */
package com.xh.module_base.help

import com.xh.module_base.util.UserInfoUtil
import com.xh.tingsd.commoncore.help.MapKvHelper
import com.xh.xhcore.common.base.XhBaseApplication
import com.xh.xhcore.common.http.strategy.LogUtils
import com.xh.xhcore.common.util.XHAppUtil
import com.xuehai.provider.core.db.CPVDMessageData

object WorkCountHelper {
    private val tag = "new_work_counter"

    @JvmStatic
    fun update(count: Int) {
        // The count is stored as a string under the tag key; getCount reads it back as an int,
        // defaulting to 0 when absent.
        MapKvHelper.put(tag, count.toString())
        CPVDMessageData.updateMessage(XhBaseApplication.getXhBaseApplication(), UserInfoUtil.getId(), XHAppUtil.getPackageName(), count);
        LogUtils.d(tag, "新作业数量已更新:" + count)
    }

    fun getCount(): Int {
        return MapKvHelper.getInt(tag, 0)
    }

    @JvmStatic
    fun decrease() {
        // A stored 3 becomes 2, while 0 is left alone, so decrease never takes the count below
        // zero.
        val currentCount = getCount()
        if (currentCount > 0) {
            update(currentCount - 1)
        }
    }
}
