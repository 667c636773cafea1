/*
 * Hosts a BookShelfFragment for the category id read from the launching intent, and acts as that
 * fragment's controller for the category list, cover clicks, downloads, updates and practice.
 * Download and update requests both go through downOrUpdateBook, which shows a download dialog
 * only when BookHelper.checkBookState returns false. Practice requests are passed to the
 * presenter. Event-bus events delivered on the main thread ask the fragment to refresh the
 * affected book. initView has to read the intent before the lazy fragment is first touched,
 * because the fragment captures categoryId when it is created.
 */
package com.xh.module_bookshelf.bookshelf

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.xh.book.entity.Book
import com.xh.library.data.entity.AppCategory
import com.xh.library.data.model.AppCategoryModel
import com.xh.module_base.base.BaseActivity
import com.xh.module_base.help.book.BookHelper
import com.xh.module_bookshelf.R
import com.xh.module_bookshelf.book.view.impl.BookDetailActivity
import com.xh.module_bookshelf.common.DownBean
import com.xh.module_bookshelf.common.Params
import com.xh.module_bookshelf.eventbus.BookDeleteEvent
import com.xh.module_bookshelf.help.BookShelfConvertHelper
import com.xh.module_bookshelf.widget.DownLoadDialogPlus
import com.xh.tingsd.tings.bookshelf.data.bean.Category
import com.xh.tingsd.tings.bookshelf.ui.BookShelfContract.BookShelfController
import com.xh.tingsd.tings.bookshelf.ui.BookShelfFragment
import com.xh.xhcore.common.util.XHActivityUtil

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BookShelfActivity : BaseActivity<BookShelfContract.View, BookShelfPresenter>(),
        BookShelfContract.View, BookShelfController {

    /**
     * Category id from the intent extras, or 0 when none was passed. It must be set before
     * bookShelfFragment is first accessed.
     */
    private var categoryId = 0

    /**
     * Built on first access with whatever categoryId holds at that moment, and wired back to this
     * activity as its controller. Changing categoryId later does not reach the fragment.
     */
    private val bookShelfFragment: BookShelfFragment by lazy {
        BookShelfFragment.newInstance(categoryId, true).also {
            it.initController(this)
        }
    }

    companion object {
        @JvmStatic
        fun open(mContext: Context, categoryId: Int) {
            // Writes the id under Params.APP_CATEGORY_ID, the same key handleArgument reads back.
            val intent = Intent(mContext, BookShelfActivity::class.java)
            val bundle = Bundle()
            bundle.putInt(Params.APP_CATEGORY_ID, categoryId)
            intent.putExtras(bundle)
            mContext.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_book_shelf
    }

    override fun initView() {
        // Order matters: replaceFragment creates the lazy fragment, so categoryId has to be filled
        // in first.
        handleArgument()
        replaceFragment()
    }

    override fun initPresenter(): BookShelfPresenter {
        return BookShelfPresenter()
    }

    override fun useEventBus(): Boolean {
        return true
    }

    private fun handleArgument() {
        val intent = intent
        intent?.extras
                ?.let { bundle ->
                    categoryId = bundle.getInt(Params.APP_CATEGORY_ID, 0)
                }
    }

    private fun replaceFragment() {
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.book_shelf_container, bookShelfFragment)
            // Allows the commit even after the activity's state has been saved, at the cost of the
            // change possibly being lost when the activity is restored.
            commitAllowingStateLoss()
        }
    }


    override fun downLoadBook(book: Book, category: Category?) {
        // Download and update both end in the same check; the category is not used.
        downOrUpdateBook(book)
    }

    override fun getCategoryList(): MutableList<Category> {
        // Takes the arranged app categories and converts them to the fragment's Category type.
        val list = AppCategoryModel().arrangeCategory()
        return BookShelfConvertHelper.convertAppCategoryToCategory(list)
    }

    override fun onCoverItemClick(book: Book, category: Category?) {
        // Without a category there is nothing to open, so the click is ignored.
        category ?: return
        // Copies the category's fields into an AppCategory so the detail page can receive it as a
        // Serializable extra.
        val appCategory = AppCategory()
        appCategory.apply {
            categoryId = category.categoryId
            categoryName = category.categoryName
            isArrange = category.isArrange
            searchType = category.searchType
            open = category.open
        }
        val intent = Intent()
        intent.putExtra(Params.bookId, book.bookId)
        // The whole Book object goes under Params.name, and the id goes separately under
        // Params.bookId.
        intent.putExtra(Params.name, book)
        intent.putExtra(Params.label, appCategory.categoryName)
        val bundle = Bundle()
        bundle.putSerializable(Params.APPCATELOG, appCategory)
        intent.putExtras(bundle)
        XHActivityUtil.startActivity(this, BookDetailActivity::class.java, intent)
    }

    override fun startArrangeOrPractice(book: Book, category: Category?) {
        presenter?.startPractice(book, category)
    }

    override fun updateBook(book: Book, category: Category?) {
        downOrUpdateBook(book)
    }

    override fun downOrUpdateBook(book: Book) {
        // The dialog is shown only when checkBookState returns false for this id; otherwise
        // nothing happens.
        if (!BookHelper.checkBookState(book.bookId)) {
            DownLoadDialogPlus(this).show(book.bookId)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DownBean) {
        // A null book id is passed on as an empty string.
        bookShelfFragment.refreshUi(event.bookId ?: "")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BookDeleteEvent) {
        // The refresh happens only while a presenter exists.
        presenter?.let {
            bookShelfFragment.refreshUi(event.bookId ?: "")
        }
    }
}
