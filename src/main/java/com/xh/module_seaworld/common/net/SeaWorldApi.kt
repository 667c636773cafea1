/*
 * Sends a GET request for the book-lock status of the current user's English subjects in one book.
 * The result comes back as a Single parsed into a list of SeaCatalogStatus.
 */
package com.xh.module_seaworld.common.net

import com.google.gson.reflect.TypeToken
import com.xh.module_base.constants.SubjectEnum
import com.xh.module_base.util.UserInfoUtil
import com.xh.module_seaworld.common.bean.SeaCatalogStatus
import com.xh.tingsd.commoncore.http.base.HTTPRequest
import io.reactivex.Single

object SeaWorldApi {
    /**
     * The three %s slots are filled in order by the user id, the book id and the subject value.
     */
    private const val API_GET_BOOK_CATALOG_STATUS = "/api/v1/bookLock/user/%s/book/%s/subjects/%s"

    fun getCatalogStatus(bookId: String): Single<List<SeaCatalogStatus>> {
        val uid = UserInfoUtil.getId().toString()
        return HTTPRequest.sendGet(
            API_GET_BOOK_CATALOG_STATUS,
            uid,
            bookId,
            SubjectEnum.ENGLISH.value
        )
            .send(object : TypeToken<List<SeaCatalogStatus>>() {}.type)
    }
}
