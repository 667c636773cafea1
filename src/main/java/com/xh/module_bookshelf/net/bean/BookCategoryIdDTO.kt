/*
 * Request body that carries an optional book category id, which may be null.
 */
package com.xh.module_bookshelf.net.bean

data class BookCategoryIdDTO(
    val categoryId: Int?
)
