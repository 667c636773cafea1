/*
 * Hosts the book catalog selection screen. It wires the back and process buttons, hands the launch
 * intent to the presenter and, when bindData arrives, shows the book title and places a
 * CatalogSelectMainFragment built from the given parameters. As the fragment's
 * CatalogSelectMainContract.CallBack, it forwards selection checks and changes to the presenter,
 * and updateSelectInfo shows the current count and whether processing is allowed.
 */
package com.xh.subject.bookcatalog.view

import android.widget.ImageView
import android.widget.TextView
import com.xh.module_base.base.BaseActivity
import com.xh.module_base.help.RxClickHelper
import com.xh.subject.R
import com.xh.subject.bookcatalog.presenter.BookCatalogPresenter
import com.xh.subject.contract.BookCatalogContract
import com.xh.tingsd.bussiness.bookhelper.adapter.CatalogSelectAdapter
import com.xh.tingsd.bussiness.bookhelper.bean.CatalogMenu
import com.xh.tingsd.bussiness.bookhelper.contract.CatalogSelectMainContract
import com.xh.tingsd.bussiness.bookhelper.params.CatalogSelectPageParam
import com.xh.tingsd.bussiness.bookhelper.ui.CatalogSelectMainFragment
import com.xh.tingsd.commonui.help.ViewHelper
import io.reactivex.functions.Consumer

class BookCatalogActivity :
    BaseActivity<BookCatalogContract.IBookCatalogView, BookCatalogPresenter>(),
    BookCatalogContract.IBookCatalogView, CatalogSelectMainContract.CallBack {
    override fun initPresenter(): BookCatalogPresenter = BookCatalogPresenter()

    override fun getLayoutResId(): Int = R.layout.activity_book_catalog

    override fun initView() {
        addDisposable(RxClickHelper.click(findViewById<ImageView>(R.id.ivBack), Consumer {
            onBackPressed()
        }))
        addDisposable(RxClickHelper.click(findViewById<TextView>(R.id.tvProcess), Consumer {
            presenter?.goSelf(this)
        }))
        // Runs after both click handlers are registered, so whatever the presenter binds lands on
        // a screen whose buttons are already wired.
        presenter?.initData(intent)
    }

    override fun bindData(bookTitle: String, params: CatalogSelectPageParam) {
        findViewById<TextView>(R.id.tvTitle)?.text = bookTitle
        // Using replace keeps a single catalog fragment in fl_container even if bindData is called
        // more than once.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.fl_container,
                CatalogSelectMainFragment.newInstance(params)
            ).commit()
    }

    override fun updateSelectInfo(selectCount: Int, enableProcess: Boolean) {
        // For selectCount 3 this shows 已选3题.
        findViewById<TextView>(R.id.tvSelectInfo)?.text = "已选${selectCount}题"
        findViewById<TextView>(R.id.tvProcess)?.apply {
            // Fading to 0.3 and disabling happen together, so a greyed-out process button is also
            // not enabled.
            alpha = if (enableProcess) 1f else 0.3f
            isEnabled = enableProcess
        }
    }

    override fun checkCanSelect(bookId: String, catalogMenu: CatalogMenu): Boolean {
        return presenter.checkCanSelect(bookId, catalogMenu)
    }

    override fun lookContent(catalogMenu: CatalogMenu): Boolean {
        return presenter.lookContent(catalogMenu)
    }

    /**
     * Plain item taps are not acted on in this screen; selection goes through onItemSelectView and
     * onSelectChange.
     */
    override fun onItem(catalogMenu: CatalogMenu) {

    }

    override fun onItemSelectView(catalogMenu: CatalogMenu): Boolean {
        return presenter.onItemSelectView(catalogMenu)
    }

    override fun onSelectChange(select: Set<CatalogMenu>) {
        presenter.onSelectChange(select)
    }

    override fun initAdapterSuccess(adapter: CatalogSelectAdapter) {
        // Once the fragment's adapter exists, appends a footer that ViewHelper builds with the
        // argument 100 to the end of the list.
        adapter.addFooterView(ViewHelper.createFooterView(this, 100))
    }
}
