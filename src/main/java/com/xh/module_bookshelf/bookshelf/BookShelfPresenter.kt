/*
 * Decides what happens when a shelf book is chosen for practice, based on its bookStateUi and
 * arrangeMode. For states 0 and 1, the book goes back to the view for a download or update. For
 * state 2, the presenter checks the category, student usability and mode, may make remote checks
 * through autoRequest, and finally posts a BookPracticeCatalogEvent. The practice count from the
 * server is stored on the shared Settings instance, whose canTrain result decides whether practice
 * goes ahead.
 */
package com.xh.module_bookshelf.bookshelf

import android.content.Intent

import com.xh.book.entity.Book
import com.xh.module_base.constants.ArrangeModeConstant
import com.xh.module_base.util.AppUtils
import com.xh.module_base.util.Settings
import com.xh.module_base.util.UserEventUtil
import com.xh.module_bookshelf.book.model.BookDetailModel
import com.xh.module_bookshelf.common.Params
import com.xh.module_bookshelf.db.DBUtil
import com.xh.module_bookshelf.eventbus.BookPracticeCatalogEvent
import com.xh.tingsd.commoncore.base.BasePresenter
import com.xh.tingsd.commoncore.help.MessageHelper
import com.xh.tingsd.tings.bookshelf.data.bean.Category

import io.reactivex.functions.Consumer

import org.greenrobot.eventbus.EventBus

class BookShelfPresenter : BasePresenter<BookShelfContract.View>(), BookShelfContract.Presenter {

    override fun startPractice(book: Book, category: Category?) {
        // Any bookStateUi other than 0, 1 or 2 falls through with no action.
        if (1 == book.bookStateUi || 0 == book.bookStateUi) {
            mView?.downOrUpdateBook(book)
        } else if (2 == book.bookStateUi) {
            if (category == null) {
                // A missing category shows a toast and closes the current activity.
                MessageHelper.showToast("做题信息异常，请退出重试")
                AppUtils.killCurrentActivity()
                return
            }

            if (!book.stuUsable()) {
                MessageHelper.showToast("教师专用素材,学生不可使用")
                return
            }

            val bookId = book.bookId
            val arrangeMode = book.arrangeMode
            when (arrangeMode) {
                // This mode shows a toast and stops; it never reaches the count check.
                1000 -> {
                    MessageHelper.showToast("请到《海底世界》页面使用书本")
                    return
                }
                // Oral and word modes go straight to the count check, while exam mode needs the
                // power check first.
                ArrangeModeConstant.ORAL, ArrangeModeConstant.WORD -> {
                    checkBookPracticeCount(book)
                }
                ArrangeModeConstant.EXAM -> {
                    // self-practice is allowed only when the book is opened for it
                    autoRequest(BookDetailModel().checkBookPower(bookId),
                            Consumer { response ->
                                if (null != response && response.isOpen) {
                                    checkBookPracticeCount(book)
                                } else {
                                    MessageHelper.showToast("此书已被关闭自练,不可以自练")
                                }
                            })
                }
                else -> {
                    // Unknown modes are only logged.
                    UserEventUtil.printEventLog(msg = "未知的布置模式，不处理:$arrangeMode")
                    return
                }
            }
        }
    }


    private fun checkBookPracticeCount(item: Book) {
        val bookId = item.bookId
        val arrangeMode = item.arrangeMode
        autoRequest(BookDetailModel().checkBookPracticeCount(bookId),
                Consumer { response ->
                    val integer = if (response.data == null) {
                        // Missing data counts as 0. Non-null data is cast to Int, so a payload of
                        // any other type throws.
                        0
                    } else {
                        response.data as Int
                    }
                    // The count must be stored before canTrain reads it. For example, when data is
                    // null, now becomes 0 before the check.
                    Settings.getInstance().now = integer
                    if (!Settings.getInstance().canTrain()) {
                        MessageHelper.showToast("这本书今天的自练次数已经用完，请试试其他书本")
                        // This leaves only the lambda, so no event is posted and the operate time
                        // is not updated.
                        return@Consumer
                    }
                    // The intent carries only extras and names no target; the event's subscriber
                    // uses these extras.
                    val intent = Intent()
                    intent.putExtra(Params.bookName, item.bookName)
                    intent.putExtra(Params.bookId, bookId)
                    intent.putExtra(Params.bookMode, arrangeMode)
                    intent.putExtra(Params.bookType, item.categoryId)
                    //打开章节列表页
                    EventBus.getDefault().post(BookPracticeCatalogEvent(intent))
                    // The book's operate time is set to the current time only when practice is
                    // allowed.
                    DBUtil.getBookExtendPropertyService().updateOperateTime(bookId, System.currentTimeMillis())
                })
    }

}
