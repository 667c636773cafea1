// Stand-in for the maker's bookshelf feature library: loads the question-type templates by school or area.
package com.xh.tingsd.tings.bookshelf.helper

import com.google.gson.reflect.TypeToken
import com.xh.tingsd.commoncore.http.base.HTTPRequest
import com.xh.tingsd.tings.bookshelf.net.dto.BookTemplateDTO
import io.reactivex.Single

/**
 * Templates come from `GET /api/v1/school/{schoolId}/template` or
 * `GET /api/v1/division/{divisionCode}/template` (a JSON list of [BookTemplateDTO]). Each request
 * goes to the backend once per session ([clear] starts a new one); after that the caller's local
 * copy answers.
 */
object BookTemplateHelper {
    private var logCall: ((String, String) -> Unit)? = null
    private val loaded = HashSet<String>()

    @JvmStatic
    fun setLogCall(call: (String, String) -> Unit) {
        logCall = call
    }

    /** Forgets which templates were loaded, so the next [autoLoad] asks the backend again. */
    @JvmStatic
    fun clear() {
        synchronized(loaded) { loaded.clear() }
    }

    /**
     * The templates for [request]: the local copy when this request was loaded in this session
     * and the copy is not empty; else loaded from the backend, converted and saved. When the
     * backend fails, a non-empty local copy answers.
     */
    fun <T> autoLoad(
        request: TemplateRequest,
        local: Single<List<T>>,
        convert: (List<BookTemplateDTO>) -> List<T>,
        save: (List<T>) -> Single<List<T>>
    ): Single<List<T>> {
        return local.flatMap { localList ->
            val done = synchronized(loaded) { loaded.contains(request.path) }
            if (done && localList.isNotEmpty()) {
                log("use local templates (${localList.size})")
                Single.just(localList)
            } else {
                HTTPRequest.sendGet(request.path)
                    .send<List<BookTemplateDTO>>(object : TypeToken<List<BookTemplateDTO>>() {}.type)
                    .flatMap { save(convert(it)) }
                    .doOnSuccess {
                        synchronized(loaded) { loaded.add(request.path) }
                        log("loaded ${it.size} templates from ${request.path}")
                    }
                    .onErrorResumeNext { e: Throwable ->
                        log("loading ${request.path} failed: ${e.message}")
                        if (localList.isNotEmpty()) Single.just(localList) else Single.error(e)
                    }
            }
        }
    }

    private fun log(msg: String) {
        logCall?.invoke("BookTemplateHelper", msg)
    }

    /** Which templates to load: a school's or an area's. */
    class TemplateRequest private constructor(val path: String) {
        companion object {
            @JvmStatic
            fun ofSchool(schoolId: Long) = TemplateRequest("/api/v1/school/$schoolId/template")

            @JvmStatic
            fun ofCode(divisionCode: String) = TemplateRequest("/api/v1/division/$divisionCode/template")
        }
    }
}
