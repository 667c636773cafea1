/*
 * Fetches the current user's English-subject status entries for a book and keeps only those whose
 * catalogId is in the given list.
 */
package com.xh.subject.net

import com.google.gson.reflect.TypeToken
import com.xh.module_base.constants.SubjectEnum
import com.xh.module_base.util.UserInfoUtil
import com.xh.subject.net.bean.SeaCatalogStatusNew
import com.xh.tingsd.commoncore.http.base.HTTPRequest
import io.reactivex.Single

/**
 *描述: 海词听力-教材相关接口
 */
object BookCatalogApi {
    /**
     * 获取书本目录状态列表
     */
    fun getCatalogStatus(bookId: String, catalogIds: List<String> = arrayListOf()): Single<List<SeaCatalogStatusNew>> {
        // A blank book id returns an empty list without sending a request.
        if (bookId.isBlank()) {
            return Single.just(arrayListOf())
        }
        // The path placeholders are filled in order with the user id, the book id and the English
        // subject value.
        return HTTPRequest.sendGet("/api/v1/bookLock/user/%s/book/%s/subjects/%s", "${UserInfoUtil.getId()}", bookId, SubjectEnum.ENGLISH.value).send<List<SeaCatalogStatusNew>>(object : TypeToken<List<SeaCatalogStatusNew>>() {}.type)
            .map { list ->
                ArrayList<SeaCatalogStatusNew>().apply {
                    // Results keep the server's order. The default empty catalogIds gives an empty
                    // list, and duplicate ids still add a status only once.
                    for (statusBean in list) {
                        for (catalogId in catalogIds) {
                            if (catalogId == statusBean.catalogId) {
                                add(statusBean)
                                break
                            }
                        }
                    }
                }
            }
    }

}
