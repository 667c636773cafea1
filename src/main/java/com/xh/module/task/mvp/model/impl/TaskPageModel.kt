/*
 * Loads a user's homework list one page at a time through a GET request and, before emitting it,
 * fetches book data for every entry that carries a book id. The new and done variants only fix the
 * submitState filter to 2 or 1, and both go through requestTaskList and the handelBook
 * transformer.
 */
package com.xh.module.task.mvp.model.impl

import com.google.gson.reflect.TypeToken
import com.xh.module.task.mvp.model.ITaskPageModel
import com.xh.module_base.bean.HomeWorkDetail
import com.xh.module_base.util.UserInfoUtil
import com.xh.tingsd.commoncore.http.base.HTTPRequest
import com.xh.tingsd.tings.bookshelf.helper.BookHelper
import com.xh.tingsd.tings.bookshelf.helper.BookHelper.LoadBookItem
import io.reactivex.Single
import io.reactivex.SingleTransformer

class TaskPageModel : ITaskPageModel {

    override fun requestNewTaskList(pageIndex: Int): Single<MutableList<HomeWorkDetail>> {
        return requestTaskList(pageIndex, 2)
    }

    override fun requestDoneTaskList(pageIndex: Int): Single<MutableList<HomeWorkDetail>> {
        return requestTaskList(pageIndex, 1)
    }

    override fun requestTaskList(
        pageIndex: Int,
        submitState: Int
    ): Single<MutableList<HomeWorkDetail>> {
        // The user id fills the %s in the path, page size is fixed at 10, and the TypeToken makes
        // the response parse as a list of HomeWorkDetail.
        return HTTPRequest.sendGet("/api/v3/task/user/%s/homework", UserInfoUtil.getId())
            .setData(HashMap<String, Any>().apply {
                put("submitState", submitState)
                put("page", pageIndex)
                put("size", 10)
            })
            .send<MutableList<HomeWorkDetail>>(object : TypeToken<List<HomeWorkDetail>>() {}.type)
            .compose(handelBook())
    }

    private fun handelBook(): SingleTransformer<MutableList<HomeWorkDetail>, MutableList<HomeWorkDetail>> {
        return SingleTransformer {
            // Entries with a null or blank bookId are skipped. The book result is paired with the
            // list and then dropped by the final map, so subscribers get the list itself, and an
            // error from getBookList fails the whole Single.
            it.flatMap { homeWorkList ->
                val list = ArrayList<LoadBookItem>()
                for (data in homeWorkList) {
                    if (data.bookId.isNullOrBlank()) continue
                    list.add(LoadBookItem(data.bookId!!, data.bookType))
                }
                BookHelper.getBookList(list).map { Pair(homeWorkList, it) }
            }.map { it.first }
        }
    }
}
