/*
 * Keeps the course "self" flag both in memory and in stored preferences, and derives
 * module-visibility switches from it alongside a lazily built permission list. setSelf writes both
 * copies; isSelf reads memory first and falls back to the stored value.
 */
package com.xh.module_base.manager

import android.content.Context
import com.xh.xhcore.common.util.XHSPUtil

/**
 * @Description   APP 模块管理
 */
class AppModuleManager private constructor() {

    companion object {
        @JvmStatic
        fun get() = instance

        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AppModuleManager()
        }

    }

    /**
     * Stays null until setSelf runs in this process; the isShow checks read only this field, never
     * the stored copy.
     */
    private var self: Boolean? = null

    private val context: Context by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        createContext()
    }

    /**
     * If building the default list throws, runCatching yields an empty list, so hasPermission then
     * returns false for every module.
     */
    private val permissions: ArrayList<String> by lazy {
        runCatching {
            getDefaultPermissions()
        }.getOrDefault(ArrayList())
    }

    fun setSelf(self: Boolean) {
        this.self = self
        XHSPUtil.put("COURSE_self", self)
    }

    fun isSelf(): Boolean {
        // When no value was ever stored, the default false applies.
        return this.self ?: XHSPUtil.get("COURSE_self", false) as Boolean
    }

    /**
     * 显示我的作业
     * work
     * ＠return Boolean
     */
    fun isShowMyHomeWork(): Boolean {
        return self != true
    }

    /**
     * 作业弹窗成长页
     * homeWorkPopup
     * ＠return Boolean
     */
    fun isShowGrowthProcess(): Boolean {
        return self != true
    }

    /**
     * 保学助手，一键督改，查看批改情况
     * focusRefresh
     * ＠return Boolean
     */
    fun isShowMineResponse(): Boolean {
        return self != true
    }

    /**
     * 保学助手
     * focus
     * ＠return Boolean
     */
    fun isShowMineHelper(): Boolean {
        // Stricter than the other checks: while self is still null this returns false, whereas
        // isShowMyHomeWork and the others return true.
        return self == false
    }

    private fun hasPermission(module: String): Boolean {
        return permissions.contains(module)
    }

    private fun getDefaultPermissions(): ArrayList<String> {
        return arrayListOf(
            "CA105005_STU_MODULE_HOME_WORK",
            "CA105005_STU_MODULE_ORAL_PROMOTE_PRACTICE"
        )
    }

    /**
     * 口语提升版
     *
     * @return Boolean
     */
    fun isShowPromotePractice() = true

}
