/*
 * Wraps a callback-based upload proxy in RxJava Singles that resolve one or several local files to
 * remote paths. Nothing is sent until subscription; then each method sets the paths on the proxy,
 * attaches a callback that maps failure or an unusable result to UploadFileException, and starts
 * the request.
 */
package com.xh.subject.net

import com.google.gson.reflect.TypeToken
import com.xh.module_base.util.JsonUtil
import com.xh.tingsd.commoncore.http.base.RxNetHelper
import com.xh.xhcore.common.http.XHRequestCallBack
import com.xh.xhcore.common.http.strategy.xh.upload.XHUploadOkHttpProxy
import com.xh.xhcore.common.http.strategy.xh.upload.XHUploadProxy
import io.reactivex.Single

object UploadRxHelper {

    const val URL = "https://files.example/XHFileServer/file/zip/upload/CA105005"

    /**
     * Returns a new proxy on each call; as a default argument it is built per upload call, so
     * callers that omit a proxy never share one.
     */
    fun getDefProxy(): XHUploadOkHttpProxy = XHUploadProxy.createOkHttp()
            .setUrl(URL)
            .setAliyunExtraPath(object : ArrayList<String>() {
                init {
                    add("tingsd")
                    add("oet_stu")
                }
            })
            .setRequestJsonParams("{\"timeout\":30000}")


    fun upload(
        localPath: String,
        proxy: XHUploadOkHttpProxy = getDefProxy()
    ): Single<String> = Single.create<String> { emitter ->
        if (!emitter.isDisposed) {
            proxy.setLocalPath(localPath)
        }
        proxy.setExchangeToMainThread(false)
                .setCallback(object : XHRequestCallBack.XHUploadCallBack() {
                    override fun failed(code: Int, msg: String?) {
                        RxNetHelper.safeOnError(emitter, UploadFileException(code, msg))
                    }

                    override fun success(reqId: Int, filePath: String?) {
                        // A null or empty returned path counts as failure and is reported with
                        // code -1.
                        if (filePath.isNullOrEmpty()) {
                            RxNetHelper.safeOnError(emitter, UploadFileException(-1))
                            return
                        }
                        emitter.onSuccess(filePath)
                    }

                })
                .request()
    }

    fun upload(
        localPaths: List<String>,
        proxy: XHUploadOkHttpProxy = getDefProxy()
    ): Single<List<String>> = if (localPaths.isEmpty()) {
        // An empty input completes at once with an empty list and sends no request.
        Single.just(arrayListOf<String>())
    } else {
        Single.create<List<String>> { emitter ->
            if (!emitter.isDisposed) {
                proxy.setLocalPaths(localPaths.toTypedArray())
            }
            proxy.setExchangeToMainThread(false)
                    .setCallback(object : XHRequestCallBack.XHUploadCallBack() {
                        override fun failed(code: Int, msg: String?) {
                            RxNetHelper.safeOnError(emitter, UploadFileException(code, msg))
                        }

                        override fun success(reqId: Int, filePath: String?) {
                            // On this path the success string is parsed into a ResultItem list; a
                            // null string is parsed as empty.
                            val list: List<ResultItem> = JsonUtil.listFromUrlDecodeJson(
                                filePath ?: "",
                                object : TypeToken<List<ResultItem>>() {}.type
                            )
                            // Every file needs a result: for 3 local paths and 2 items, the Single
                            // errors with code -1 instead of emitting a partial list.
                            if (list.isNullOrEmpty() || list.size != localPaths.size) {
                                RxNetHelper.safeOnError(emitter, UploadFileException(-1))
                                return
                            }
                            // A missing url becomes an empty string, so the emitted list stays the
                            // same length as localPaths.
                            emitter.onSuccess(list.map { it.url ?: "" })
                        }
                    })
                    .request()
        }
    }

    data class ResultItem(val md5: String? = "", val url: String? = "")
}
