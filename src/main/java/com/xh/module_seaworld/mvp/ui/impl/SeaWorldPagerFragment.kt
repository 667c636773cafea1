/*
 * Shows a two-column grid of the locally downloaded books for one category and routes taps to book
 * detail, catalog or store screens. The category arrives in the arguments bundle and is read in
 * onCreate. onViewCreated then wires the host activity's add-book button, builds the grid, and
 * starts an Rx load whose result fills the adapter on the main thread. The load's subscription is
 * kept so onDestroyView can cancel it before the views go away.
 */
package com.xh.module_seaworld.mvp.ui.impl

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.xh.book.BookRxHelper
import com.xh.book.entity.Book
import com.xh.library.data.entity.AppCategory
import com.xh.module_bookshelf.book.model.bean.BookWarp
import com.xh.module_bookshelf.book.view.impl.BookDetailActivity
import com.xh.module_bookshelf.common.Params
import com.xh.module_seaworld.R
import com.xh.module_seaworld.common.adapter.SeaWorldAdapter
import com.xh.module_seaworld.common.util.RoutManager
import com.xh.module_seaworld.common.widget.RecyclerItemDecoration

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.io.Serializable

class SeaWorldPagerFragment : Fragment(), BaseQuickAdapter.OnItemChildClickListener {
    private var appCategory: AppCategory? = null
    /**
     * Stays -1 when the fragment has no arguments bundle, because handleArgument then leaves it
     * untouched.
     */
    private var categoryId = -1
    private var tvAddBook: TextView? = null
    /**
     * Set in onAttach, which runs before onCreate and onViewCreated, so every later use sees it
     * initialised.
     */
    private lateinit var mContext: Context
    /**
     * Holds the running load so onDestroyView can cancel it. It is replaced on every
     * getLocalDownBook call.
     */
    private var loadDisposable: Disposable? = null

    companion object {
        /**
         * Stores the category under the same "appCategory" key that handleArgument reads. A null
         * category is read back as a default AppCategory().
         */
        fun newInstance(appCategory: AppCategory?): SeaWorldPagerFragment {
            val pagerFragment = SeaWorldPagerFragment()
            val args = Bundle()
            args.putSerializable("appCategory", appCategory)
            pagerFragment.arguments = args
            return pagerFragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    /**
     * Built on first access in initRecyclerView, after onCreate has set categoryId, so the adapter
     * captures the category's real id and not -1.
     */
    private val adapter: SeaWorldAdapter by lazy {
        SeaWorldAdapter(R.layout.sw_item_sea_world, null).apply {
            setCategoryId(this@SeaWorldPagerFragment.categoryId)
            setOnItemChildClickListener(this@SeaWorldPagerFragment)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleArgument()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sea_world, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initHeaderView()
        initRecyclerView()
        getLocalDownBook()
    }

    override fun onDestroyView() {
        // Cancels a load still in flight so its callback cannot touch the adapter or tvAddBook
        // after the view is gone.
        loadDisposable?.dispose()
        loadDisposable = null
        super.onDestroyView()
    }

    private fun handleArgument() {
        arguments?.let {
            // The safe cast falls back to a default AppCategory when the key is missing or holds
            // another type, so the !! on the next line cannot fail.
            this.appCategory = it.getSerializable("appCategory") as? AppCategory ?: AppCategory()
            categoryId = appCategory!!.categoryId
        }
    }

    private fun initHeaderView() {
        // The add-book button belongs to the host activity's layout, not this fragment's. Under
        // any other host, tvAddBook stays null and its visibility update is skipped.
        val activity = mContext as? SeaWorldActivity ?: return
        tvAddBook = activity.findViewById(R.id.tv_add_book)
        tvAddBook?.setOnClickListener { addBookItemClick() }
    }

    private fun initRecyclerView() {
        val spacing = mContext.resources.getDimensionPixelSize(R.dimen.dp_8)
        val extraTopSpacing = mContext.resources.getDimensionPixelSize(R.dimen.dp_24)
        // Pixel sizes of dp_8 and dp_24 give the item spacing and the extra top spacing used by
        // the decoration.
        val itemDecoration = RecyclerItemDecoration(spacing, extraTopSpacing)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).run {
            layoutManager = GridLayoutManager(mContext, 2)
            addItemDecoration(itemDecoration)
            adapter = this@SeaWorldPagerFragment.adapter
        }
    }

    private fun getLocalDownBook() {
        // Each book is wrapped by BookWarp.form(book, null), and toList gathers the wrapped books
        // back into one list. The list is delivered on the main thread because doOnSuccess updates
        // views.
        loadDisposable = BookRxHelper.getLocalDownBook(categoryId, true)
                .flatMap { Observable.fromIterable(it).map { book -> BookWarp.form(book, null) }.toList() }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    // 设置数据
                    adapter.setNewData(it)
                    // Clearing footers first keeps repeated loads from stacking several footers
                    // under the grid.
                    adapter.removeAllFooterView()
                    adapter.addFooterView(getFooterView())
                    // The empty view's button, like the header button, opens the store for this
                    // category. The header button is shown only when the list has at least one
                    // book: zero books hide it.
                    adapter.setEmptyView(getEmptyView())
                    // 显示添加书架的UI
                    tvAddBook?.visibility = if (it != null && it.size != 0) View.VISIBLE else View.GONE
                }
                .subscribe()
    }

    private fun getFooterView(): View {
        return LayoutInflater.from(mContext).inflate(R.layout.item_sea_world_footer, null)
    }

    private fun getEmptyView(): View {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_sea_world_empty, null)
        view.findViewById<TextView>(R.id.tv_empty_book_shift).setOnClickListener { addBookItemClick() }
        return view
    }

    private fun addBookItemClick() {
        RoutManager.toBookStore(categoryId)
    }

    override fun onItemChildClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        // Returns early when the adapter has no item at that position.
        val bookWarp = adapter.getItem(position) ?: return
        val book = bookWarp.book
        when (view?.id) {
            R.id.sw_iv_book_cover -> {
                // Books whose arrangeMode is not 1000 open the detail screen. Books with 1000 go
                // straight to the catalog for their bookId.
                if (book.arrangeMode != 1000) {
                    //书籍详情页
                    val intent = Intent(mContext, BookDetailActivity::class.java)
                    intent.putExtra(Params.bookId, book.bookId)
                    // The whole book travels under Params.name. The category name goes under
                    // Params.label, or an empty string when there is no category, and the category
                    // object is serialized under Params.APPCATELOG.
                    intent.putExtra(Params.name, book)
                    intent.putExtra(Params.label, appCategory?.categoryName ?: "")
                    val bundle = Bundle()
                    bundle.putSerializable(Params.APPCATELOG, appCategory)
                    intent.putExtras(bundle)
                    mContext.startActivity(intent)
                } else {
                    // 跳转到目录
                    RoutManager.toCatalog(book.bookId)
                }
            }
            // Both update views open the store for the book's own categoryId rather than this
            // fragment's categoryId.
            R.id.sw_rl_book_update_container,
            R.id.sw_tv_update -> RoutManager.toBookStore(book.categoryId)
        }
    }
}
