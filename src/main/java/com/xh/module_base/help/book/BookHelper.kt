/*
 * Wraps book lookups, saves and deletions around BookManager's book handler, and loads, caches and
 * prepares the template (配置表) list for those books. Template loading builds a school or area
 * request, passes BookTemplateHelper.autoLoad the local database read, a converter from
 * BookTemplateDTO and a save step, then turns an empty result into an error. Audio preparation
 * finds remote audio URLs with no non-empty local cache file and downloads them one by one,
 * updating a progress controller. A failed single download does not fail the chain, and the
 * original template list is passed on. init clears both the local template table and
 * BookTemplateHelper's own state.
 */
package com.xh.module_base.help.book

import com.xh.book.BookManager
import com.xh.book.entity.Book
import com.xh.library.data.entity.Template
import com.xh.library.data.service.TemplateService
import com.xh.module_base.constants.SubjectEnum
import com.xh.module_base.manager.AppDBManager
import com.xh.module_base.util.KFileUtil
import com.xh.module_base.util.UserEventUtil
import com.xh.module_base.util.UserInfoUtil
import com.xh.tingsd.commoncore.down.DownCallBack
import com.xh.tingsd.commoncore.exception.CustomException
import com.xh.tingsd.commoncore.help.FileDownHelper
import com.xh.tingsd.commoncore.help.JsonHelper
import com.xh.tingsd.commonui.dialog.controller.ProgressViewController
import com.xh.tingsd.tings.bookshelf.helper.BookSelfDataHelper
import com.xh.tingsd.tings.bookshelf.helper.BookTemplateHelper
import com.xh.tingsd.tings.bookshelf.helper.BookTemplateHelper.TemplateRequest
import com.xh.tingsd.tings.bookshelf.net.dto.BookTemplateDTO
import com.xh.xhcore.common.util.XHFileUtil
import com.xh.xhcore.common.util.XHStringUtil
import com.xuehai.service.file.FileServiceStatus
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleTransformer
import java.io.File

/**
 * @desc 书本/配置表工具类
 */
object BookHelper {

    @JvmStatic
    fun getBook(bookId: String): Book? {
        return BookManager.getInstance().getBookHandler().getBook(bookId)
    }

    @JvmStatic
    fun init() {
        log("清理相关数据")
        // 清除配置表
        clearTemplate()
        // Runs after the database table is cleared, so both the local table and
        // BookTemplateHelper's state are reset.
        BookTemplateHelper.clear()
    }

    @JvmStatic
    fun log(msg: String) {
        UserEventUtil.printEventLog("BookHelper", msg)
    }

    /**
     * Same lookup as getBook, but passes false as the handler's second argument.
     */
    fun getBookSingle(bookId: String): Book? {
        return BookManager.getInstance().getBookHandler().getBook(bookId, false)
    }

    @JvmStatic
    fun isExam(book: Book): Boolean {
        return book.isExamMode
    }

    @JvmStatic
    fun isOral(book: Book): Boolean {
        return book.isOralMode
    }

    fun getBookLocalDir(bookId: String): String = KFileUtil.getBookPath() + File.separator + bookId

    @JvmStatic
    fun deleteBookAudio(bookId: String?) {
        // bookId must be non-null here; the !! throws on null.
        XHFileUtil.deleteDir(BookQuestionHelper.getVideoLocalDir(bookId!!))
    }

    @JvmStatic
    fun checkBookState(bookId: String?): Boolean {
        if (bookId.isNullOrEmpty()) {
            return false
        }
        // A null or empty id, or an id the handler returns no book for, gives false; otherwise the
        // result is true only when bookStateUi equals 2.
        return BookManager.getInstance().getBookHandler().getBook(bookId)?.bookStateUi == 2
    }

    @JvmStatic
    fun deleteBook(bookId: String?) {
        if (bookId.isNullOrEmpty()) {
            return
        }
        BookManager.getInstance().getBookHandler().deleteBookFile(bookId)
    }


    /**
     * @param deleteFile 是否删除文件
     * */
    fun deleteBookAndFile(bookId: String?, deleteFile: Boolean) {
        if (bookId.isNullOrEmpty()) {
            return
        }
        BookManager.getInstance().getBookHandler().deleteBook(bookId, deleteFile)
    }

    fun insertOrUpdate(book: Book?) {
        // Null books and books with an empty bookId never reach saveBook.
        if (book == null || XHStringUtil.isEmpty(book.bookId)) {
            return
        }
        BookManager.getInstance().getBookHandler().saveBook(book)
    }

    @JvmStatic
    @JvmOverloads
    fun loadTemplateBySchool(school: Long? = UserInfoUtil.getSchoolId().toLong()): Single<List<Template>> {
        if (school == null) {
            return Single.error(CustomException("缺少学校信息，无法加载配置表"))
        }
        return loadTemplate(TemplateRequest.ofSchool(school))
    }


    @JvmStatic
    @JvmOverloads
    fun loadTemplateByCode(
        divisionCode: String? = BookSelfDataHelper.getBookShelfAreaCode()
    ): Single<List<Template>> {
        // Whether the null comes from the default or from the caller, the request is never built
        // without an area code.
        if (divisionCode == null) {
            return Single.error(CustomException("缺少区域信息，无法加载配置表"))
        }
        return loadTemplate(TemplateRequest.ofCode(divisionCode))
    }

    /**
     * 加载配置表
     */
    @JvmStatic
    private fun loadTemplate(request: TemplateRequest): Single<List<Template>> {
        log("配置表(loadTemplate)——>加载配置表(${JsonHelper.toJson(request)})")
        // Arguments in order: the request, the local database read, a converter applied to each
        // DTO, and a step that replaces the local table with the converted list.
        return BookTemplateHelper.autoLoad(
            request,
            loadLocalTemplate(),
            { it.map { template -> convert(template) } },
            { saveLocalTemplateRx(it) }
        ).flatMap {
            // An empty list is turned into an error, so subscribers never get an empty template
            // list on success.
            if (it.isEmpty()) {
                log("配置表——>加载配置表为空")
                Single.error(CustomException("配置表加载失败，无法继续做题，请联系学海老师"))
            } else {
                Single.just(it)
            }
        }
    }


    /**
     * 读取本地配置表
     */
    @JvmStatic
    fun loadLocalTemplate(): Single<List<Template>> {
        return Single.fromCallable {
            // Database errors become an empty list instead of an error.
            getTemplateService().queryAll()
        }.onErrorReturnItem(ArrayList())
    }


    @JvmStatic
    @JvmOverloads
    fun loadTemplateAudio(
        show: ((msg: String) -> Unit)? = null,
        controller: ProgressViewController? = null
    ): Single<List<Template>> {
        return loadLocalTemplate()
            // 下载说明语音
            .compose(checkAndDownTemplateAudio(show, controller))
    }


    /**
     * 下载需要下载的配置表音频
     */
    @JvmStatic
    @JvmOverloads
    fun checkAndDownTemplateAudio(
        show: ((msg: String) -> Unit)? = null,
        controller: ProgressViewController? = null
    ) = SingleTransformer<List<Template>, List<Template>> { templateUpstream ->
        templateUpstream.flatMap { templateList ->
            // 校验待下载语音
            Single.just(checkNeedDown(templateList))
                // 语音下载
                .flatMap {
                    // show is invoked only on this branch, when no file needs downloading; the
                    // controller is not touched here.
                    if (it.isEmpty()) {
                        show?.invoke("开始下载配置表音频")
                        Single.just(it)
                    } else {
                        down(it, controller)
                    }
                }
                // 返回原始数据
                .map { templateList }
        }
    }

    /**
     * 1.获取需要下载的语音信息
     */
    fun checkNeedDown(data: List<Template>): MutableList<Pair<String, String>> {
        val list = ArrayList<Pair<String, String>>()
        data.forEach { template ->
            val audioUrl = template.audioUrl
            // startsWith("http") accepts both http and https URLs; blank or non-http values are
            // skipped.
            if (!audioUrl.isNullOrBlank() && audioUrl.startsWith("http")) {
                val localPath = KFileUtil.getCacheFilePathByUrl(audioUrl, false)
                // A missing or zero-length cache file counts as not downloaded. Each entry is
                // (remote url, local cache path).
                if (XHFileUtil.getFileLength(localPath) <= 0) {
                    list.add(audioUrl to localPath)
                }
            }
        }
        return list
    }

    /**
     * 2.下载语音
     */
    fun down(
        downList: MutableList<Pair<String, String>>,
        controller: ProgressViewController? = null
    ): Single<MutableList<Pair<String, String>>> {
        // Progress messages use this count. With 3 entries they read (1/3), (2/3), (3/3), and then
        // (3/3) once more after the whole list finishes.
        val count = downList.size
        return Observable.fromIterable(downList)
            .concatMap { pair ->
                val index = downList.indexOf(pair)
                // indexOf returns the first equal pair, so duplicate entries show the same
                // position.
                controller?.setMsg("下载说明音频（${index + 1}/${count}）")
                // concatMap starts each download only after the previous one completes. A failure
                // is replaced by the save path, so the pair is still emitted and the remaining
                // downloads continue.
                down(pair.first, pair.second, BookQuestionHelper.DownCallBackWarp()).onErrorReturnItem(pair.second)
                    .map { pair }.toObservable()
            }.toList()
            .doOnSuccess {
                controller?.setMsg("下载说明音频（${count}/${count}）")
            }
    }

    fun down(
        path: String,
        savePath: String,
        callBack: DownCallBack
    ): Single<String> {
        // The target file is created before the download. Because checkNeedDown treats zero-length
        // files as missing, a file that was created but never filled is retried on the next check.
        if (!XHFileUtil.createOrExistsFile(savePath)) {
            BookQuestionHelper.log("文件创建失败:${savePath}")
            return Single.error(CustomException("文件创建失败"))
        }
        val downRequest = FileServiceStatus.DownRequest(path, savePath)
        return FileDownHelper.downRx(downRequest, true, callBack)
    }

    fun saveLocalTemplateRx(data: List<Template>): Single<List<Template>> =
        Single.fromCallable {
            // Logs the count before the save so the size is recorded even if the save fails.
            UserEventUtil.printEventLog("BookHelper", "配置表——>保存配置表到本地 个数(${data.size})")
            saveLocalTemplate(data)
            // On success the input list is returned unchanged; any exception from the delete or
            // insert yields an empty list.
            data
        }.onErrorReturnItem(ArrayList())

    @JvmStatic
    fun saveLocalTemplate(data: List<Template>) {
        val helper = getTemplateService()
        // Deleting everything first makes the table hold exactly the new list, not a merge with
        // older rows.
        helper.deleteAll()
        helper.insertOrUpdate(data)
    }


    fun getTemplateService(): TemplateService = AppDBManager.get().getBookTemplateService()

    fun clearTemplate() {
        // runCatching swallows any failure, so the success log line appears only when deleteAll
        // completes.
        runCatching {
            getTemplateService().deleteAll()
            log("清理本地配置表数据成功")
        }
    }

    private fun convert(template: BookTemplateDTO): Template {
        return Template().apply {
            systemTopic = template.systemTopic
            userQuestions = template.userQuestions
            score = template.score
            description = template.description
            audioUrl = template.audioUrl
            readyTime = template.readyTime
            audioFrequency = template.audioFrequency
            spaceReadyTime = template.spaceReadyTime
            audioPlayMode = template.audioPlayMode
            evaluationMode = template.evaluationMode
            longestRecorded = template.longestRecorded
            shortAudioFrequency = template.shortAudioFrequency
            questionsName = template.questionsName
            blankScore = template.blankScore
            // schoolId and subject are not copied from the DTO: the school comes from the current
            // user, and the subject is always SubjectEnum.ENGLISH.
            schoolId = UserInfoUtil.getSchoolId().toLong()
            subject = SubjectEnum.ENGLISH.value
        }
    }
}
