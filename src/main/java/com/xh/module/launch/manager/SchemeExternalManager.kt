/*
 * Routes external deep links to in-app screens, deferring them until app initialization has
 * finished. handle reads the launching activity's data URI and dispatches on scheme and path, then
 * finishes that activity. Only scheme router with path /book/details and a non-blank bookId is
 * handled. Before initSuccess is called, the link is forwarded to WelcomeActivity with a tag
 * extra. handleInitTag, when given an activity carrying that tag, relaunches the same intent as
 * SchemeActivity, so the link is processed again. A single lazily created instance holds the init
 * flag.
 */
package com.xh.module.launch.manager

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.xh.module.launch.mvp.view.SchemeActivity
import com.xh.module.launch.mvp.view.WelcomeActivity
import com.xh.module_bookshelf.book.view.impl.BookDetailActivity
import com.xh.module_bookshelf.common.Params
import com.xh.tingsd.commoncore.ext.toast

/**
 * 外部跳转
 */
class SchemeExternalManager private constructor() {

    /**
     * Only initSuccess sets this, and nothing here resets it. It decides whether a book link opens
     * at once or goes through WelcomeActivity first.
     */
    private var hasInit = false

    /**
     * 初始化成功
     */
    fun initSuccess() {
        hasInit = true
        log("初始化成功")
    }

    /**
     * 处理
     */
    fun handle(activity: Activity) {
        val uri = activity.intent?.data
        if (uri == null) {
            // A launch without a data URI counts as unsupported and shows the default upgrade
            // message.
            exit(activity)
            return
        }
        //处理uri
        val error = handleUri(activity, uri)
        // An empty result (handled) just finishes here; a null one (unsupported scheme or path)
        // or a non-empty message reaches exit and is shown.
        if (error != null && error.isEmpty()) {
            log("启动欢迎界面")
            activity.finish()
        } else {
            exit(activity, error)
        }
    }

    /**
     * 初始化好了之后做的事情
     */
    private fun initNext(activity: Activity, next: () -> Unit) {
        //看是否初始化好了
        if (hasInit) {
            log("跳转到目标位置")
            next()
        } else {
            //跳转初始化界面
            log("跳转到初始化界面")
            // The pending action is dropped here. The link survives only as the URI copied onto
            // the welcome intent.
            toInit(activity)
        }
    }

    /**
     * 跳转到初始化
     */
    private fun toInit(activity: Activity) {
        val intent = Intent(activity, WelcomeActivity::class.java)
        // Only the extra's presence matters, because hasTag checks hasExtra and never reads the
        // true value.
        intent.putExtra(KEY_TAG_SCHEME_EXTERNAL, true)
        intent.data = activity.intent?.data
        activity.startActivity(intent)
    }

    /**
     * 退出
     */
    private fun exit(activity: Activity, error: String? = null) {
        // Both null (no matching scheme or path) and empty show the upgrade hint. Any other text
        // is shown as the specific error.
        if (error == null || error.isEmpty()) {
            toast("暂不支持此跳转，请升级应用版本")
        } else {
            toast(error)
        }
        activity.finish()
    }

    /**
     * 处理uri信息
     */
    private fun handleUri(activity: Activity, uri: Uri): String? {
        log("处理路由:$uri")
        //scheme处理
        when (uri.scheme) {
            "router" -> return handleRouterUri(activity, uri)
        }

        // Null tells handle the scheme is unsupported.
        return null
    }

    /**
     * 处理路由uri信息
     */
    private fun handleRouterUri(activity: Activity, uri: Uri): String? {
        //路径处理
        when (uri.path) {
            "/book/details" -> return handleBookDetails(activity, uri)
        }
        return null
    }

    /**
     * 处理书本信息
     */
    private fun handleBookDetails(activity: Activity, uri: Uri): String {
        val bookId = uri.getQueryParameter("bookId")
        if (bookId == null || bookId.isBlank()) {
            return "书本ID不能为空"
        } else {
            initNext(activity) {
                val intent = Intent(activity, BookDetailActivity::class.java)
                intent.putExtra(Params.bookId, bookId)
                intent.putExtra("fromRouter", true)
                activity.startActivity(intent)
            }
        }
        // An empty string means handled, even when the detail screen was deferred to
        // initialization.
        return ""
    }

    companion object {
        /*标记KEY*/
        private const val KEY_TAG_SCHEME_EXTERNAL = "KEY_SCHEME_EXTERNAL"

        /**
         * The lazy delegate uses synchronized initialization by default, so concurrent first calls
         * share one instance.
         */
        private val instance: SchemeExternalManager by lazy {
            SchemeExternalManager()
        }

        @JvmStatic
        fun get(): SchemeExternalManager {
            return instance
        }

        /**
         * 是否有标记
         */
        @JvmStatic
        fun hasTag(intent: Intent?): Boolean {
            return intent?.hasExtra(KEY_TAG_SCHEME_EXTERNAL) ?: false
        }

        /**
         * 处理初始化标记
         */
        @JvmStatic
        fun handleInitTag(activity: Activity): Boolean {
            //解析Intent
            val intent = activity.intent ?: return false
            //查看是否有标记
            if (hasTag(intent)) {
                // Reuses the original intent, keeping its data URI and tag extra, so the
                // relaunched SchemeActivity receives the same link.
                intent.setClass(activity, SchemeActivity::class.java)
                activity.startActivity(intent)
                log("启动路由界面")
                activity.finish()
                return true
            }
            return false
        }

        /**
         * 日志信息
         */
        fun log(msg: String) {
            Log.i("SchemeExternalManager", msg)
        }
    }

}
