/*
 * Requests storage or camera permission through XXPermissions and turns each denial into a dialog
 * shown by showPermission. A grant only forwards to the optional IPermissionCallBack. A denial
 * branches on whether the library reports it as permanent. If it is not, the storage flow offers a
 * retry and the camera flow does nothing. If it is, users whose record has userType 4 are offered
 * the permission settings screen. Every other user, including one with no record, is offered
 * clearing the app's data. In the storage flow, cancelling any dialog exits the app through
 * AppManager.
 */
package com.xh.dict.common

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.os.Build
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.xh.module_base.base.AppManager
import com.xuehai.provider.core.db.CPVDUserData

/**
 * 权限的帮助类
 */
object PermissionHeleper {
    /**
     *  文件读取权限
     */
    @JvmStatic
    fun checkFilePermission(activity: Activity, callBack: IPermissionCallBack? = null) {
        // Both storage permissions go into one request. onGranted ignores the all flag, so a
        // partial grant also reaches callBack.
        XXPermissions.with(activity)
            .permission(Permission.WRITE_EXTERNAL_STORAGE)
            .permission(Permission.READ_EXTERNAL_STORAGE)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    callBack?.onGranted()
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    // never marks a denial the system will no longer prompt for, so re-requesting
                    // would show nothing. Both branches below therefore send the user outside the
                    // normal request.
                    if (never) {
                        val userData = CPVDUserData.getUser(activity)
                        // userType is converted with toInt before the comparison. A null user
                        // record falls through to the clear-data dialog.
                        if (userData != null && 4 == userData.userType.toInt()) {
                            showPermission(
                                activity, "所需权限",
                                "如果没有存储权限，此应用无法正常工作。打开应用程序设置屏幕以修改应用程序权限",
                                "取消",
                                "确定", object : DialogCallback {
                                    override fun onConfirm() {
                                        // Opens the settings page for the two storage permissions.
                                        // Nothing waits for its result, so callBack is not called
                                        // from here even if the user grants them there.
                                        XXPermissions.startPermissionActivity(
                                            activity,
                                            arrayOf(
                                                Permission.WRITE_EXTERNAL_STORAGE,
                                                Permission.READ_EXTERNAL_STORAGE
                                            ),
                                        )
                                    }

                                    override fun onCancel() {
                                        // Cancelling exits the app through an AppManager built
                                        // over the activity's Application instead of continuing
                                        // without storage.
                                        AppManager(activity.application).appExit()
                                    }
                                }
                            )


                        } else {
                            showPermission(
                                activity, "所需权限",
                                "存储功能无使用权限，需清除应用数据。", "暂时退出应用",
                                "清除应用数据", object : DialogCallback {
                                    override fun onConfirm() {
                                        val activityManager =
                                            activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                                        // clearApplicationUserData exists from API 19 on, so on
                                        // older devices confirming does nothing. Any exception is
                                        // only printed.
                                        if (Build.VERSION.SDK_INT > 18) {
                                            try {
                                                activityManager.clearApplicationUserData()
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                            }
                                        }
                                    }

                                    override fun onCancel() {
                                        AppManager(activity.application).appExit()
                                    }
                                }
                            )
                        }


                    } else {
                        showPermission(
                            activity, "您拒绝了该权限",
                            "请授予权限，否则应用无法正常工作",
                            "取消",
                            "确定", object : DialogCallback {
                                override fun onConfirm() {
                                    // Retrying calls checkFilePermission again with the same
                                    // callback. This repeats until the user grants, cancels (which
                                    // exits), or the denial becomes permanent.
                                    checkFilePermission(activity, callBack)
                                }

                                override fun onCancel() {
                                    AppManager(activity.application).appExit()
                                }
                            }
                        )

                    }
                }
            })


    }


    /**
     * 相机权限
     */
    fun checkCameraPermission(activity: Activity, callBack: IPermissionCallBack? = null) {
        // Follows the storage flow for the single CAMERA permission. Here a non-permanent denial
        // shows nothing, and both onCancel bodies are empty, so cancelling only closes the dialog.
        XXPermissions.with(activity)
            .permission(Permission.CAMERA)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    callBack?.onGranted()

                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    //被拒绝
                    if (never) {
                        val userData = CPVDUserData.getUser(activity)
                        if (userData != null && 4 == userData.userType.toInt()) {
                            showPermission(
                                activity, "所需权限",
                                "如果没有拍照权限，无法使用拍照功能。打开应用程序设置屏幕以修改应用程序权限",
                                "取消",
                                "确定", object : DialogCallback {
                                    override fun onConfirm() {
                                        XXPermissions.startPermissionActivity(
                                            activity,
                                            arrayOf(Permission.CAMERA)
                                        )
                                    }

                                    override fun onCancel() {

                                    }
                                }
                            )

                        } else {
                            showPermission(
                                activity, "所需权限",
                                "拍照功能无使用权限，需清除应用数据。", "暂时退出应用",
                                "清除应用数据",
                                object : DialogCallback {
                                    override fun onConfirm() {
                                        val activityManager =
                                            activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                                        // Same API 19 guard as in the storage flow. A failed clear
                                        // is only printed.
                                        if (Build.VERSION.SDK_INT > 18) {
                                            try {
                                                activityManager.clearApplicationUserData()
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                            }
                                        }


                                    }

                                    override fun onCancel() {

                                    }
                                })
                        }
                    }

                }

            })
    }

}
