/*
 * Reads strings and colors by resource id from the resources of the running XhBaseApplication, so
 * callers need no Context.
 */
package com.xh.module_base.util

import android.content.res.Resources

import com.xh.xhcore.common.base.XhBaseApplication

object ResourceUtil {
    private fun getResource(): Resources {
        return XhBaseApplication.getXhBaseApplication().resources
    }

    @JvmStatic
    fun getString(resId: Int): String {
        return getResource().getString(resId)
    }

    @JvmStatic
    fun getColor(resId: Int): Int {
        return getResource().getColor(resId)
    }
}
