/*
 * Drives a catalog selection screen for self-practice. initData must run first: it stores the
 * intent that the lazy bookId, bookName and categoryId read. It then binds the view with a page
 * parameter that preselects the last-used catalog. onSelectChange keeps the current selection in
 * mSelectCatalogs and reports its size to the view. goSelf turns that stored selection into a
 * practice configuration and opens the prepare screen. checkBeforeProcess replaces the selection
 * with a single menu and packs it into nextIntent.
 */
package com.xh.subject.bookcatalog.presenter

import android.content.Context
import android.content.Intent

import com.xh.module_base.base.BasePresenter
import com.xh.module_base.help.MessageHelper
import com.xh.module_base.util.AppUtils
import com.xh.module_bookshelf.book.model.bean.Catalogs
import com.xh.module_bookshelf.common.Params
import com.xh.subject.contract.BookCatalogContract
import com.xh.subject.exammode.contract.CommonPrepareContract
import com.xh.subject.exammode.view.impl.HearExamCommonPrepareAct
import com.xh.subject.helper.BookCatalogUsageRecordHelper
import com.xh.tingsd.bussiness.bookhelper.adapter.CatalogSelectAdapter
import com.xh.tingsd.bussiness.bookhelper.bean.CatalogMenu
import com.xh.tingsd.bussiness.bookhelper.params.CatalogSelectPageParam
import com.xh.tingsd.commoncore.ext.toast
import com.xh.tingsd.resource.bookcontent.entity.Catalog

class BookCatalogPresenter : BasePresenter<BookCatalogContract.IBookCatalogView>(),
    BookCatalogContract.IBookCatalogPresenter {

    var mIntent: Intent? = null
    var nextIntent: Intent? = null
    /**
     * Every catalog menu may be selected, whatever the book.
     */
    override fun checkCanSelect(bookId: String, catalogMenu: CatalogMenu): Boolean {
        return true
    }

    var mSelectCatalogs: Set<CatalogMenu>? = null

    /**
     * Reads mIntent on first access and caches the result, so reading it before initData throws.
     */
    val bookId: String by lazy { mIntent!!.getStringExtra(Params.bookId) }

    // 展示的时候用
    val bookName: String       by lazy { mIntent!!.getStringExtra(Params.bookName) }
    /**
     * Falls back to 0 when the intent has no bookType extra.
     */
    val categoryId: Int        by lazy { mIntent!!.getIntExtra(Params.bookType, 0) }

    override fun initData(intent: Intent) {
        if (intent == null) return

        // Must be set before the builder below reads bookId, since that triggers the lazy read of
        // mIntent.
        mIntent = intent
        CatalogSelectPageParam.Builder()
            .setBookId(bookId)
            .setShowSelect(true)
            .setLastArrangement(BookCatalogUsageRecordHelper.getLastUsageCatalogId(bookId))
            .build().apply {
                mView?.bindData(bookName, this)
                // The screen starts with nothing selected and the action disabled.
                mView?.updateSelectInfo(0, false)
            }

    }

    override fun goSelf(context: Context) {
        // A null or empty selection shows a prompt and opens nothing.
        if (mSelectCatalogs.isNullOrEmpty()) {
            "请选择自练目录".toast()
            return
        }
        val checkedList = mSelectCatalogs!!
            .toList()
        val pathList = checkedList.map {
            it.catalog
        }
        val configuration =
            CommonPrepareContract.SelfAccessConfiguration(bookId, ArrayList(pathList)).apply {
                checkedList.getOrNull(0)?.let {
                    // With two or more menus, the title is the first menu's parent name, or its
                    // own catalog name if it has no parent. With exactly one menu, it is that
                    // menu's catalog name. "First" means first in the set's iteration order.
                    title = if (pathList.size > 1) it.parent?.name ?: it.catalog.name else it.catalog.name
                }
            }
        HearExamCommonPrepareAct.starSelf(context, configuration)
    }

    override fun initAdapterSuccess(adapter: CatalogSelectAdapter) {

    }

    override fun onItem(catalogMenu: CatalogMenu) {

    }

    override fun lookContent(catalogMenu: CatalogMenu): Boolean = false

    override fun onItemSelectView(catalogMenu: CatalogMenu): Boolean {
        return false
    }

    fun checkBeforeProcess(catalogMenu: CatalogMenu): Boolean {
        AppUtils.showProgress()
        // Drops any earlier multi-selection, so a later goSelf uses only this menu.
        mSelectCatalogs = linkedSetOf(catalogMenu)
        val intent = Intent()
        intent.apply {
            putExtra("BOOK_ID", bookId)
            putExtra(Params.bookName, bookName)
            putExtra(Params.bookType, categoryId)
            putExtra(Params.name, catalogMenu.catalogName)
            putExtra(Params.list, convertCatalogMenu(mSelectCatalogs))
        }
        nextIntent = intent
        AppUtils.hideProgress()
        // Both fields were assigned just above, so this returns true whenever the steps before it
        // finish.
        return mSelectCatalogs != null && nextIntent != null
    }

    /**
     * Copies each field into a local-database Catalog, then wraps it as a Catalogs marked selected
     * at menu index 1.
     */
    private fun convertCatalog(catalog: Catalog): Catalogs {
        val catalogs = Catalogs()
        val mCatalog = com.xh.module_bookshelf.db.local.Catalog()
        with(mCatalog) {
            id = catalog.id
            bookId = catalog.bookId
            index = catalog.index
            name = catalog.name
            count = catalog.count
            deleteType = catalog.deleteType
            parentId = catalog.parentId
            codes = catalog.codes
            total = catalog.total
        }
        catalogs.catalog = mCatalog
        catalogs.name = catalogs.catalog.name
        catalogs.isSelected = true
        catalogs.menuIndex = 1
        return catalogs
    }

    /**
     * A null set gives null, and the safe cast also gives null if the mapped list is not an
     * ArrayList.
     */
    private fun convertCatalogMenu(catalogMenuSet: Set<CatalogMenu>?): ArrayList<Catalogs>? {
        return catalogMenuSet?.map {
            convertCatalog(it.catalog)
        } as? ArrayList<Catalogs>?
    }


    /**
     * The selection is stored even when it is over the limit. Empty gives (0, false) and 5 gives
     * (5, true). 10 gives (10, true) plus the advice toast, and 13 gives (13, false) plus the
     * limit toast.
     */
    override fun onSelectChange(select: Set<CatalogMenu>) {
        mSelectCatalogs = select
        if (select.isEmpty()) {
            mView?.updateSelectInfo(0, false)
        } else {
            val size = select.size
            if (size > 12) {
                mView?.updateSelectInfo(size, false)
                MessageHelper.showLongToast("你选择的题数太多啦！一次自练最多支持12题，超出请分多次练习")
            } else {
                mView?.updateSelectInfo(size, true)
                if (size > 8) MessageHelper.showLongToast("题量太多时会造成页面加载或数据传输缓慢,建议每次自练选择8题以内")
            }
        }
    }


}
