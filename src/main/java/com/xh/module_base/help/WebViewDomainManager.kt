/*
 * Decides whether a WebView may load a URL by matching its host against two allowed-host lists
 * held by one shared instance. put and putToGlobal add hosts taken from URLs, and
 * shouldOverrideUrlLoading checks each navigation against both lists, letting matches through and
 * blocking the rest with a toast.
 */
package com.xh.module_base.help

import android.net.Uri
import android.webkit.WebView
import com.xh.view.ToastUtil
import com.xh.xhcore.common.base.XhBaseApplication
import com.xh.xhcore.common.http.strategy.LogUtils
import java.util.regex.Pattern

class WebViewDomainManager private constructor() {

    companion object {

        const val TAG = "WebViewDomainManager"

        /**
         * Created on the first get() call; the private constructor leaves get() as the only way to
         * reach it.
         */
        private val instance: WebViewDomainManager by lazy { WebViewDomainManager() }

        @JvmStatic
        fun get(): WebViewDomainManager {
            return instance
        }

        /**
         * 打印日志
         */
        fun log(msg: String) {
            LogUtils.i(TAG, msg)
        }

        /**
         * 判断是否可访问
         */
        fun canUse(url: String?, vararg hostList: List<String>): Boolean {
            log("验证的地址（${url}）")
            if (url == null || url.isBlank()) {
                return false
            }
            val host = getHost(url)
            log("获取的域名为（${host}）")
            if (host == null || host.isBlank()) {
                return false
            }

            return hostList.any { list -> list.any { matchesHost(host, it) } }
        }

        /**
         * Case-insensitive exact or subdomain match: host "a.b.com" passes allowed "b.com" through
         * the ".b.com" suffix, while "xb.com" fails because the dot is required.
         */
        private fun matchesHost(host: String, allowed: String): Boolean {
            if (allowed.isBlank()) {
                return false
            }
            return host.equals(allowed, ignoreCase = true) || host.endsWith(".$allowed", ignoreCase = true)
        }

        /**
         * Returns null when parsing throws or the URI has no host, such as a string without a
         * scheme; failures are logged, not rethrown.
         */
        fun getHost(url: String): String? {
            log("解析网址的域名->$url")
            val result = runCatching {
                Uri.parse(url).host
            }.onFailure {
                log("解析网址的域名->${url}   失败（${it.message}）")
            }.onSuccess {
                log("解析网址的域名->${url}   成功（${it}）")
            }
            return result.getOrNull()
        }
    }


    private var validationUrl = false

    private val globalList: MutableList<String> by lazy {
        mutableListOf("portal.example")
    }

    private val hostList: MutableList<String> by lazy {
        mutableListOf()
    }

    /**
     * Only the host is stored, so later checks ignore path and query; the same host can be added
     * more than once.
     */
    private fun convertHost(url: String?, list: MutableList<String>) {
        if (url == null || url.isBlank()) {
            return
        }
        getHost(url)?.apply {
            list.add(this)
            log("添加到域名列表成功(${this})")
        }
    }

    fun put(url: String?) {
        convertHost(url, hostList)
    }

    fun putToGlobal(url: String?) {
        convertHost(url, globalList)
    }

    fun isUrl(url: String?): Boolean {
        if (url == null || url.isBlank()) {
            return false
        }
        val p = Pattern.compile("((http|ftp|https):\\/\\/[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&:/~\\+#]*[\\w\\-\\@?^=%&/~\\+#])?)")
        val m = p.matcher(url)
        return m.matches()
    }

    /**
     * Returning false lets the WebView load the url; true cancels it.
     */
    fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        if (validationUrl && !isUrl(url)) {
            return false
        }
        if (canUse(url, globalList, hostList)) {
            log("地址（${url}） 放行")
            return false
        } else if (appCanUse(url)) {
            log("地址（${url}） app内部额外判断 放行")
            return false
        } else {
            log("地址（${url}） 拦截")
            ToastUtil.showToast(XhBaseApplication.mContext, "拦截异常地址", 0)
            return true
        }
    }

    private fun appCanUse(url: String): Boolean {
        return false
    }


}
