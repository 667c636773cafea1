/*
 * Passes fast-double-click checks on to the module_base helper, with either a time span from the
 * caller or the helper's default one.
 */
package com.xh.tingsd.business.questions.utils

object OnClickHelper {

    /**
     * 与上次有效点击间隔小于timeSpan毫秒时为快速点击
     */
    @JvmStatic
    fun isFastDoubleClick(timeSpan: Long): Boolean =
        com.xh.module_base.util.OnClickHelper.isFastDoubleClick(timeSpan)

    /**
     * 与上次点击间隔小于1秒时为快速点击
     */
    @JvmStatic
    fun isFastDoubleClick(): Boolean = com.xh.module_base.util.OnClickHelper.isFastDoubleClick()
}
