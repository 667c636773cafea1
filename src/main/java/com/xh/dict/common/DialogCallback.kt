/*
 * Two callbacks, one for each button of a dialog; an implementer must supply both.
 */
package com.xh.dict.common

/**
 * 权限弹框按钮回调
 */
interface DialogCallback {
    fun onConfirm()

    fun onCancel()
}
