/*
 * Implements the fragment controller with no behaviour: it returns an empty category list and
 * ignores cover clicks, downloads, practice and updates.
 */
package com.xh.module_bookshelf.bookshelf

import com.xh.book.entity.Book
import com.xh.tingsd.tings.bookshelf.data.bean.Category
import com.xh.tingsd.tings.bookshelf.ui.BookShelfContract.BookShelfController

class BookShelfDelegate : BookShelfController {
    override fun getCategoryList(): MutableList<Category> {
        // Returns a new mutable list on every call, so a caller that adds to it does not affect
        // later calls.
        return mutableListOf()
    }

    override fun onCoverItemClick(book: Book, category: Category?) {
    }

    override fun downLoadBook(book: Book, category: Category?) {
    }

    override fun startArrangeOrPractice(book: Book, category: Category?) {
    }

    override fun updateBook(book: Book, category: Category?) {
    }
}
