/*
 * Pairs the bookshelf view, which can start a download or update for a book, with a presenter that
 * starts practice for a book and an optional category.
 */
package com.xh.module_bookshelf.bookshelf

import com.xh.book.entity.Book
import com.xh.tingsd.tings.bookshelf.data.bean.Category
import com.xh.xhcore.common.base.IBasePresenter
import com.xh.xhcore.common.base.IBaseView

interface BookShelfContract {

    interface View : IBaseView {
        fun downOrUpdateBook(book: Book)
    }

    interface Presenter : IBasePresenter {
        fun startPractice(book: Book, category: Category?)
    }
}
