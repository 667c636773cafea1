/*
 * Looks a book up by ID and returns it paired with a flag that is false only when the book's
 * bookStateUi equals 2.
 */
package com.xh.module_bookshelf.help

import android.app.Activity
import com.xh.book.entity.Book
import com.xh.module_base.help.book.BookHelper
import com.xh.module_bookshelf.widget.DownLoadDialogPlus
import com.xh.tingsd.commoncore.ext.toast

object BookDownHelper {

    /**
     * 检查是否满足自动下载条件，返回是否满足以及book信息
     *
     * @param bookId 书籍ID
     * @param activity 弹窗显示在activity上
     */
    @JvmStatic
    fun checkAutoDown(bookId: String?, activity: Activity? = null): Pair<Book?, Boolean> {
        if (bookId.isNullOrBlank()) {
            "缺少书本ID，无法查询书本信息".toast()
            // A null or blank ID and a book that cannot be found both return true with a null
            // book, so callers must check the first value as well.
            return Pair(null, true)
        }
        // 查询书籍信息和状态
        val book = BookHelper.getBook(bookId)
        if (book == null) {
            "未查询到书本信息，书本id:$bookId".toast()
            return Pair(null, true)
        }

        // 状态 2 以外时弹出下载对话框
        if (book.bookStateUi != 2) {
            // With no activity, no dialog is shown, but true is still returned.
            activity?.let {
                DownLoadDialogPlus(it).show(bookId)
            }
            return Pair(book, true)
        } else {
            return Pair(book, false)
        }
    }


}
