/*
 * Submits listening homework to the server. Local wav recordings in each Work are first converted
 * to amr, each distinct file is uploaded once, and each Work's audioFile is overwritten with its
 * URL. Only then is the whole param posted, so the posted homeworkList carries URLs instead of
 * local paths. Self-training work and task-bound work share this path and differ only in the
 * endpoint and in the local cleanup that runs after a successful post.
 */
package com.xh.subject.net

import com.google.gson.reflect.TypeToken
import com.xh.module_base.bean.PageResponse
import com.xh.module_base.help.TaskStateHelper
import com.xh.module_base.help.WorkCountHelper
import com.xh.module_base.util.KFileUtil
import com.xh.module_base.util.RegexUtil
import com.xh.module_base.util.Settings
import com.xh.subject.db.DBUtil
import com.xh.subject.net.bean.Work
import com.xh.subject.net.requestbean.CommonSubmitParam
import com.xh.subject.net.requestbean.SelfSubmitParam
import com.xh.subject.net.requestbean.WorkSubmitParam
import com.xh.tingsd.commoncore.exception.CustomException
import com.xh.tingsd.commoncore.http.base.HTTPRequest
import com.xh.tingsd.commoncore.http.base.RxNetHelper
import com.xh.xhcore.common.util.XHFileUtil
import com.velrotro.AudioConv
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.schedulers.Schedulers

/**
 * description:用于上传作业数据到服务器
 */
object TaskSubmitHelper {

    const val HEAR_SELFTRAINING = "/api/v1/task/submit/homework/hear/selfTraining"
    const val HEAR_NORMAL = "/api/v1/task/submit/homework/hear/normal"

    /**
     * 上传和书籍关联的作业数据
     */
    fun upLoadExamSelf(param: SelfSubmitParam): Single<String> {
        return upLoadExamTask(param, HEAR_SELFTRAINING)
    }

    /**
     * 上传与任务关联的作业数据
     */
    fun upLoadExamWork(param: WorkSubmitParam): Single<String> {
        return upLoadExamTask(param, HEAR_NORMAL)
    }

    /**
     * 上传作业相关数据。包含一些列的初始化操作，如：先将wav转成amr，再将amr文件上传，然后将整个文件组织成作业数据提交到后台。
     */
    fun upLoadExamTask(param: CommonSubmitParam, url: String): Single<String> =
        uploadAudioFromWork(param.homeworkList).flatMap { subject ->
            postExamTask(param, url).map { t: PageResponse<String> ->
                t.data ?: ""
            }.doOnSuccess {
                // Runs only after a successful post, with null data already mapped to an empty
                // string. taskId exists only for a WorkSubmitParam, so self-training submissions
                // take the addNow branch.
                beCusstom(param, it, (param as? WorkSubmitParam)?.taskId)
            }
        }

    /**
     * 提交任务成功之后，需要进行的一些清理操作。
     */
    fun beCusstom(param: CommonSubmitParam, result: String, taskId: String? = null) {
        // Any cleanup failure is swallowed: the later steps are skipped, but the submission still
        // emits success.
        try {
            if (taskId.isNullOrBlank()) {
                Settings.getInstance().addNow()
            } else {
                TaskStateHelper.cleanTaskState(taskId)
                DBUtil.getUserQuestionRecordRepo().deleteByTaskId(taskId)
                DBUtil.getTaskService().delete(taskId)
                val file = KFileUtil.getTaskCacheFile(taskId)
                XHFileUtil.deleteFile(file)
                DBUtil.getHomeWorkIndexService().deleteWorkIndex(taskId)
                WorkCountHelper.decrease()
            }
        } catch (e: Exception) {
            // ignore
        }
    }

    /**
     * 向后台提交作业
     */
    fun postExamTask(param: CommonSubmitParam, url: String): Single<PageResponse<String>> =
        HTTPRequest.sendPost(url)
                .setData(param)
                .send(object : TypeToken<PageResponse<String>>() {}.type)

    /**
     * 解析work中的录音文件，进行转码后上传
     */
    fun uploadAudioFromWork(works: List<Work>): Single<List<Work>> {
        // Works with no audio, or whose audioFile is already a URL, are left untouched.
        val newWorks = works.filter { it.audioFile.isNullOrBlank().not() && RegexUtil.isURL(it.audioFile).not() }
        return Observable.fromIterable(newWorks)
            .flatMap { wavToAmr(it.audioFile!!).toObservable() }
            .toList()
            .flatMap { paths ->
                // Each distinct path is uploaded once; every work then gets the URL of its own path.
                val unique = paths.distinct().toMutableList()
                // Example: paths [a, b, a] give unique [a, b]; returned URLs [u1, u2] map back to
                // [u1, u2, u1], and a missing URL becomes null.
                UploadRxHelper.upload(unique).map { urls -> paths.map { urls.getOrNull(unique.indexOf(it)) } }
            }
            .map {
                // A null URL leaves the work's original local path in place.
                newWorks.forEachIndexed { index, work ->
                    work.audioFile = it.getOrNull(index) ?: return@forEachIndexed
                }
            }
            .map { works }
            .subscribeOn(Schedulers.io())
    }

    /**
     * wav录音转换成amr
     */
    fun wavToAmr(path: String): Single<String> {
        return Single.create {
            wavToAmrEmit(path, it)
        }
    }

    private fun wavToAmrEmit(path: String, emitter: SingleEmitter<String>) {
        if (emitter.isDisposed) return
        if (path.endsWith(".wav")) {
            val newPath = path.replace(".wav", ".amr")
            // A return of 0 means success, and the amr file takes the same path with .wav swapped,
            // e.g. /rec/q1.wav to /rec/q1.amr. Any other code fails the Single.
            if (AudioConv.wav2Amr1(path, newPath) == 0) {
                emitter.onSuccess(newPath)
            } else {
                RxNetHelper.safeOnError(emitter, CustomException("音频转换错误"))
            }
        } else {
            // Non-wav files are uploaded as they are.
            emitter.onSuccess(path)
        }
    }
}
