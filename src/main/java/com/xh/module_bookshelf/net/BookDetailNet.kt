/*
 * Fetches a book over HTTP in two stages: first the category ID the current user has for the book,
 * then the book itself through BookHelper, passed through BookRxHelper.insertAndInitVersion. The
 * stages are Singles chained with flatMap, so a failure at any stage ends the chain with an error.
 */
package com.xh.module_bookshelf.net

import com.google.gson.reflect.TypeToken
import com.xh.book.BookRxHelper
import com.xh.book.entity.Book
import com.xh.module_bookshelf.net.bean.BookCategoryIdDTO
import com.xh.tingsd.commoncore.exception.CustomException
import com.xh.tingsd.commoncore.http.base.HTTPRequest
import com.xh.tingsd.commoncore.manger.UserInfoManager
import com.xh.tingsd.tings.bookshelf.helper.BookHelper
import io.reactivex.Single

object BookDetailNet {
    @JvmStatic
    fun getBookCategory(bookId: String): Single<BookCategoryIdDTO> {
        return HTTPRequest.sendGet("/api/v1/book/$bookId/user/${UserInfoManager.get().userId}/category")
            .send(object : TypeToken<BookCategoryIdDTO>() {}.type)
    }

    @JvmStatic
    fun getBook(bookId: String): Single<Book> {
        return getBookCategory(bookId)
            .flatMap {
                // A null categoryId errors out before any book request is made; an empty result
                // list errors in the next step.
                it.categoryId?.let { categoryId ->
                    BookHelper.getBookFromNet(arrayListOf(BookHelper.LoadBookItem(bookId, categoryId)))
                        .compose(BookRxHelper.insertAndInitVersion(categoryId))
                } ?: Single.error(CustomException("缺少栏目信息"))
            }
            .flatMap {
                it.firstOrNull()?.let { b -> Single.just(b) } ?: Single.error(CustomException("书本信息获取失败"))
            }
    }
}
