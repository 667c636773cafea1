// Stand-in for the maker's bookshelf feature library: a shelf category (column) as the shelf shows it.
package com.xh.tingsd.tings.bookshelf.data.bean

import java.io.Serializable

data class Category(
    val categoryId: Int,
    val categoryName: String?,
    /** 1 when the category's books are arranged by the teacher. */
    val arrangement: Int,
    val open: Int,
    val searchType: Int,
    val subject: Int,
    val gradeId: Int
) : Serializable {
    val isArrange: Int
        get() = arrangement
}
