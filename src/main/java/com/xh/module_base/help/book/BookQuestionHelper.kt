/*
 * Downloads and caches question audio files for one book under that book's local "audios"
 * directory, then reports whether enough of them can be played. Each listening URL becomes a
 * QuestionVideo that pairs the URL with a local path built from the book directory and the URL's
 * file name. checkDown marks an item usable when a non-empty file already sits at that path. The
 * autoLoad methods re-check every item, then download only the valid items that are not yet local,
 * one at a time, and update an optional ProgressViewController with counts and percentages. Result
 * turns the count of unusable items into a message or an empty string, and download failures are
 * swallowed by default so one bad URL does not fail the whole batch.
 */
package com.xh.module_base.help.book

import com.xh.module_base.util.UserEventUtil
import com.xh.tingsd.commoncore.down.DownCallBack
import com.xh.tingsd.commoncore.exception.CustomException
import com.xh.tingsd.commoncore.help.FileDownHelper
import com.xh.tingsd.commonui.dialog.controller.ProgressViewController
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy
import com.xh.xhcore.common.util.XHFileUtil
import com.xuehai.service.file.FileServiceStatus
import io.reactivex.Observable
import io.reactivex.Single
import java.io.File

/**
 * 教材题目音频下载辅助类
 */
class BookQuestionHelper private constructor(private val bookId: String) {

    companion object {

        const val TAG = "BookQuestionHelper"

        @JvmStatic
        fun with(bookId: String): BookQuestionHelper {
            return BookQuestionHelper(bookId)
        }

        @JvmStatic
        fun withOrNull(bookId: String?): BookQuestionHelper? {
            // A blank bookId gives null rather than a helper whose paths would all be blank.
            if (bookId.isNullOrBlank()) return null

            return BookQuestionHelper(bookId)
        }

        /**
         * 视频保存目录
         */
        @JvmStatic
        fun getVideoLocalDir(bookId: String): String {
            return BookHelper.getBookLocalDir(bookId) + File.separator + "audios"
        }

        /**
         * 删除音频目录
         */
        @JvmStatic
        fun deleteVideoDir(bookId: String): Boolean {
            return XHFileUtil.deleteDir(getVideoLocalDir(bookId))
        }

        //视频保存路径
        @JvmStatic
        fun getVideoLocalPath(bookId: String?, listeningUrl: String?): String? {
            // Either input blank gives null, which createVideo turns into "", so the item fails
            // isValid and is never downloaded.
            if(bookId.isNullOrBlank()) return null
            if(listeningUrl.isNullOrBlank()) return null
            return getVideoLocalDir(bookId) + File.separator + XHFileUtil.getFileName(listeningUrl)
        }

        @JvmStatic
        fun canUseLocalVideo(path: String?): Boolean {
            // A zero-length file counts as missing, so an empty file left by createOrExistsFile
            // before a failed download is fetched again.
            return XHFileUtil.isFile(path) && XHFileUtil.getFileLength(path) > 0
        }

        @JvmStatic
        fun createVideo(bookId: String?, listeningUrl: String?): QuestionVideo {
            // canUseLocal starts false whether or not the file exists; checkDown must run before
            // the flag reflects the disk.
            return QuestionVideo(
                    listeningUrl ?: "",
                    getVideoLocalPath(bookId, listeningUrl) ?: "",
                    false)
        }
        //过滤有效的数据
        fun filterCanPlay(videoList: List<QuestionVideo>, onlyLocal: Boolean = true): List<QuestionVideo> {
            return videoList.filter { it.canPlay(onlyLocal) }
        }
        //获取需要下载的类
        fun getNeedDown(videoList: List<QuestionVideo>): List<QuestionVideo> {
            return videoList.filter { it.needDown() }
        }
        //获取可播放的url
        fun getCanPlayUrl(videoList: List<QuestionVideo>, onlyLocal: Boolean = true): List<String> {
            // With onlyLocal true this yields local paths of files on disk; with false it also
            // keeps valid items not on disk and yields their remote URLs, even for items already
            // stored locally.
            return videoList.filter { it.canPlay(onlyLocal) }.map { it.getCanPlay(onlyLocal) }
        }

        @JvmStatic
        fun log(msg: String) {
            UserEventUtil.customEvent(msg = msg)
        }
    }

    /**
     * Shared by autoLoadUrl(String) and the batch down(List), which write status text into it.
     */
    private var progressViewController: ProgressViewController? = null

    //设置进度viewController 用户统一 播放题目时的请求进度展示
    fun setViewController(viewController: ProgressViewController?) {
        progressViewController = viewController
    }

    //转化Question video
    fun covert(listeningUrls: List<String>): List<QuestionVideo> {
        return listeningUrls.map {
            createVideo(bookId, it)
        }
    }

    fun checkUrl(listeningUrls: List<String>): List<QuestionVideo> {
        return checkVideo(covert(listeningUrls))
    }

    //校验是否可用
    fun checkVideo(videoList: List<QuestionVideo>): List<QuestionVideo> {
        // Updates each item's canUseLocal in place and returns the same list instance.
        videoList.forEach {
            it.checkDown()
        }
        return videoList
    }

    //下载后检查不可用的个数，超过maxError时返回提示信息
    fun checkCanContinue(listeningUrls: List<String>,
                         maxError: Int = 0,
                         showProgressViewCallBack: ((msg: String) -> Unit)? = null): Single<String> {

        // Emits "" when the number of unusable valid items is at most maxError, otherwise the
        // failure message.
        return autoLoadUrlResult(listeningUrls, showProgressViewCallBack)
                .map { it.checkUse(maxError) }

    }

    fun checkCanContinueWithQuestionVideo(list: List<QuestionVideo>,
                         maxError: Int = 0,
                         showProgressViewCallBack: ((msg: String) -> Unit)? = null): Single<String> {

        return autoLoadVideo(list, showProgressViewCallBack)
                .map { Result(it).checkUse(maxError) }

    }

    //下载指定的一个url
    fun autoLoadUrl(listeningUrl: String?,
                    showProgressViewCallBack: ((msg: String) -> Unit)? = null): Single<QuestionVideo> {
        val video = createVideo(bookId, listeningUrl)
        // A blank local path means bookId or the URL was blank, so the item is returned unchanged
        // with canUseLocal false.
        if (video.localPath.isBlank()) return Single.just(video)
        if (video.checkDown()) return Single.just(video)
        showProgressViewCallBack?.invoke("开始下载音频...")
        // Here the controller is handed to the callback, so the single download shows its own
        // percentage.
        return down(video, DownCallBackWarp(progressViewController))
    }

    //query and down
    fun autoLoadUrl(listeningUrls: List<String>,
                    showProgressViewCallBack: ((msg: String) -> Unit)? = null): Single<List<QuestionVideo>> {
        return autoLoadVideo(checkUrl(listeningUrls), showProgressViewCallBack)
    }

    fun autoLoadUrlResult(listeningUrls: List<String>,
                          showProgressViewCallBack: ((msg: String) -> Unit)? = null): Single<Result> {
        return autoLoadVideo(checkUrl(listeningUrls), showProgressViewCallBack)
                .map { Result(it) }
    }

    //下载视频
    fun autoLoadVideo(videoList: List<QuestionVideo>,
                      showProgressViewCallBack: ((msg: String) -> Unit)? = null): Single<List<QuestionVideo>> {
        // Single.just evaluates checkVideo when this method is called, not when the Single is
        // subscribed, so the disk check reflects that moment.
        return Single.just(checkVideo(videoList))
                .flatMap { videoList1 ->
                    val needDown = getNeedDown(videoList1)
                    log("需要下载的个数：${needDown.size}")
                    if (needDown.isNotEmpty()) {
                        showProgressViewCallBack?.invoke("开始下载音频...")
                    }
                    // An empty needDown list emits an empty list at once, and the map below then
                    // re-emits the full input list, whose items were updated in place.
                    down(needDown)
                            .doOnSuccess {
                                val num = it.count { video -> video.canUseLocal }
                                log("下载成功的个数：$num")
                            }
                }
                .map { videoList }
    }

    //下载多个视频
    fun down(videoList: List<QuestionVideo>): Single<List<QuestionVideo>> {
        val counts = videoList.size
        // concatMap runs the downloads one after another in list order. With 3 items the
        // controller shows "(1/3)", "(2/3)", "(3/3)" as each starts, then "(3/3)" again on
        // success.
        return Observable.fromIterable(videoList.withIndex())
                .concatMap { (number, video) ->
                    progressViewController?.setMsg("下载音频（${number + 1}/$counts）")
                    // Each callback here has no controller, so per-file percentages are only
                    // logged, not shown.
                    down(video, DownCallBackWarp()).toObservable()
                }
                .toList()
                .doOnSuccess { progressViewController?.setMsg("下载音频（$counts/$counts）") }
    }

    //下载单个视频
    @JvmOverloads
    fun down(video: QuestionVideo, callBack: DownCallBack, safe: Boolean = true): Single<QuestionVideo> {
        // canUseLocal is set in doOnError before onErrorResumeNext, so even a swallowed failure
        // leaves the item marked unusable. The URL emitted on recovery is discarded by the final
        // map, which always emits the same video object.
        return down(video.listeningUrl, video.localPath, callBack)
                .doOnSuccess {
                    video.canUseLocal = true
                }
                .doOnError {
                    video.canUseLocal = false
                }
                .onErrorResumeNext {
                    if (safe) {
                        Single.just(video.listeningUrl)
                    } else {
                        Single.error(it)
                    }
                }
                .map { video }
    }

    //下载视频
    fun down(path: String, savePath: String, callBack: DownCallBack): Single<String> {
        // The target file is created before the request. If that fails, the error goes through the
        // safe handling of the overload that calls this.
        if (!XHFileUtil.createOrExistsFile(savePath)) {
            log("文件创建失败:$savePath")
            return Single.error(CustomException("文件创建失败"))
        }

        val request = FileServiceStatus.DownRequest(path, savePath)
        return FileDownHelper.downRx(request, true, callBack)
    }

    data class QuestionVideo(val listeningUrl: String,
                             val localPath: String,
                             var canUseLocal: Boolean = false) {
        //是否检测过了 是否可用
        fun checkDown():Boolean {
            // Stores the disk check in canUseLocal so that later needDown, canPlay and getCanPlay
            // calls use it without touching the disk.
            canUseLocal = canUseLocalVideo(localPath)
            return canUseLocal
        }
        fun isValid():Boolean{
            return !listeningUrl.isBlank() && !localPath.isBlank()
        }
        //添加 是否需要下载
        fun needDown(): Boolean {
            // Items with a blank URL or path are never downloaded, even though they are also not
            // usable.
            return isValid() && !canUseLocal
        }

        fun canPlay(onlyLocal: Boolean = true): Boolean {
            if (onlyLocal) {
                return canUseLocal
            } else {
                // Without the local-only restriction, any valid item counts as playable because it
                // can fall back to its remote URL.
                return canUseLocal || isValid()
            }
        }
        fun getCanPlay(onlyLocal: Boolean = true): String {
            // When onlyLocal is true and the file is not on disk this returns "", so callers
            // should first filter with canPlay.
            val localPath = if (canUseLocal) localPath else ""
            return if (onlyLocal) {
                localPath
            } else {
                listeningUrl
            }
        }
    }

    //包装类 进行部分操作
    class Result(private val videoList: List<QuestionVideo>) {
        //过滤一轮 去除无效的
        private val validList: List<QuestionVideo> by lazy {
            // The lazy filter runs once, but canPlay is evaluated on every call, so flags changed
            // later are still seen.
            videoList.filter { it.isValid() }
        }
        fun getCanUse(onlyLocal: Boolean = true): List<QuestionVideo> {
            return validList.filter { it.canPlay(onlyLocal) }
        }

        //不可用的列表
        fun getUnableUse(onlyLocal: Boolean = true): List<QuestionVideo> {
            return validList.filter { !it.canPlay(onlyLocal) }
        }

        fun getCanUsePath(): List<String> {
            // Uses the default onlyLocal of true, so it lists only paths of files on disk.
            return getCanUse().map { it.getCanPlay() }
        }

        fun getUnableCount(): Int {
            return getUnableUse().size
        }

        fun checkUse(maxError: Int = 0): String {
            // Invalid items are left out of the count. For example, with 5 valid items of which 1
            // is unusable, maxError 0 gives the message and maxError 1 gives "".
            return if (getUnableCount() > maxError) {
                "题目音频加载失败，请连接或更换网络之后重试！！"
            } else {
                ""
            }
        }
    }


    //展示进度
    class DownCallBackWarp(private val viewController: ProgressViewController? = null) : DownCallBack {

        override fun onStart(isFromBox: Boolean, downloadProxy: XHDownloadOkHttpProxy?) {
            log("开始下载 : isFromBox = $isFromBox, url = ${downloadProxy?.url}")
            viewController?.setMsg("开始下载音频...")
        }

        override fun onProgress(id: Int, total: Double, now: Double, jsonParam: String?) {
            log("下载进度变更 : id = $id, total = $total, now = $now, jsonParam = $jsonParam")
            // now 512 and total 2048 give 25. A total of 0 makes the division NaN or infinite,
            // which toInt turns into 0 or Int.MAX_VALUE.
            val nowInt = (now / total * 100).toInt()
            viewController?.setMsg("下载中 $nowInt%...")
        }

        override fun onSuccess(savePath: String?) {
            log("下载成功 : savePath = $savePath")
            viewController?.setMsg("下载成功")
        }

        override fun onCancel(savePath: String?) {
            log("下载取消 : savePath = $savePath")
        }

        /**
         * A failure is only logged; the status text on the controller stays at its last progress
         * value.
         */
        override fun onError(code: Int, msg: String?) {
            log("下载失败：code：$code msg：$msg")
            log("--- 下载任务结束 ---")
        }
    }

}
