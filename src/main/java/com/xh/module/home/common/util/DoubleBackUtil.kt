/*
 * Exits the app when back is pressed again within one second of the previous press. A first press,
 * or one after a longer gap, resets the count to 1 and shows a hint toast instead.
 */
package com.xh.module.home.common.util

import com.xh.module_base.util.AppUtils
import com.xh.module_base.widget.CustomToast

object DoubleBackUtil {

    private var backNum = 0
    private var firstClickTime: Long = 0//第一次点击时间

    private const val INTERVAL_TIME = 1000L

    @JvmStatic
    fun doubleBackClickExist() {
        backNum++
        if (Math.abs(System.currentTimeMillis() - firstClickTime) > INTERVAL_TIME) {
            backNum = 1
        }
        firstClickTime = System.currentTimeMillis()
        when (backNum) {
            1 -> CustomToast.show(2, "再点一次返回按钮，退出应用")
            2 -> AppUtils.appExit()
        }
    }

}
