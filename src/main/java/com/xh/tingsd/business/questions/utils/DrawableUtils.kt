/*
 * Hands out the shared module_base image getter, which Html can use to render images embedded in
 * question HTML.
 */
package com.xh.tingsd.business.questions.utils

import android.content.Context
import android.text.Html

object DrawableUtils {

    /**
     * 解析html中的内联图片(data:image/...;base64,...)
     */
    @JvmStatic
    fun getImageGetter(context: Context): Html.ImageGetter = com.xh.module_base.util.DrawableUtils.getImageGetter()
}
