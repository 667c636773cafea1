// Stand-in for the maker's sea-world feature library: what the sea-world screen asks of its host.
package com.xh.tingsd.tings.seaworld

import com.xh.book.entity.Book
import com.xh.tingsd.tings.bookshelf.data.bean.Category
import io.reactivex.Single

interface SeaWorldContract {

    interface SeaWorldCallback {
        fun getCategoryList(): List<Category>

        /** For each category id, the ids of its downloaded books, most used first. */
        fun getBookUseList(listCategoryId: List<Int>): Single<List<List<String>>>

        fun onCoverItemClick(book: Book, category: Category)

        fun onViewBookItemClick(book: Book, category: Category)

        fun downLoadBook(book: Book, category: Category)

        fun updateBook(book: Book, category: Category)

        /** The book permission manager was asked for; nothing by default. */
        fun onPermissionManagerClick() {
        }
    }
}
