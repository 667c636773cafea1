// Stand-in for the maker's bookshelf feature library: what the shelf screen asks of its host.
package com.xh.tingsd.tings.bookshelf.ui

import com.xh.book.entity.Book
import com.xh.tingsd.tings.bookshelf.data.bean.Category

interface BookShelfContract {

    interface BookShelfController {
        fun getCategoryList(): List<Category>

        fun onCoverItemClick(book: Book, category: Category?)

        fun downLoadBook(book: Book, category: Category?)

        fun startArrangeOrPractice(book: Book, category: Category?)

        fun updateBook(book: Book, category: Category?)
    }
}
