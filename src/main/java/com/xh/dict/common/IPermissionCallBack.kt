/*
 * Declared as a fun interface, so Kotlin callers can pass a lambda for onGranted.
 */
package com.xh.dict.common

/**
 * 权限授予回调
 */
fun interface IPermissionCallBack {
    fun onGranted()
}
