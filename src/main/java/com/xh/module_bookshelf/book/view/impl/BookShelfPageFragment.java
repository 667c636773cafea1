/*
 * Shows one page of the shelf: a grid of books for the AppCategory passed in the arguments, with
 * pull-to-refresh, and cover and state taps passed on to the presenter. The presenter queries
 * books and calls back setNewData and resetRefreshLayout. The first load happens when the page
 * first becomes visible, and every visibility re-notifies the filter through the host's
 * IBookFilterControl. The host activity's filter choice arrives through grade(). EventBus download
 * and delete events make the presenter check the shown list against the changed book id.
 */
package com.xh.module_bookshelf.book.view.impl;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.xh.book.entity.Book;
import com.xh.library.data.entity.AppCategory;
import com.xh.module_base.base.BaseFragment;
import com.xh.module_base.help.MessageHelper;
import com.xh.module_base.util.CollectionUtil;
import com.xh.module_bookshelf.R;
import com.xh.module_bookshelf.book.adapter.BookShelfListAdapter;
import com.xh.module_bookshelf.book.model.bean.BookBean;
import com.xh.module_bookshelf.book.model.bean.Grade;
import com.xh.module_bookshelf.book.model.bean.Series;
import com.xh.module_bookshelf.book.presenter.impl.BookShelfPagePresenter;
import com.xh.module_bookshelf.book.view.IBookFilterControl;
import com.xh.module_bookshelf.book.view.IBookShelfPageView;
import com.xh.module_bookshelf.common.DownBean;
import com.xh.module_bookshelf.common.Params;
import com.xh.module_bookshelf.eventbus.BookDeleteEvent;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 书架分页界面
 */
public class BookShelfPageFragment extends BaseFragment<IBookShelfPageView, BookShelfPagePresenter> implements IBookShelfPageView {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private BookShelfListAdapter mAdapter;
    private TextView tvTotalCount;


    /**
     * 参数放入bundle
     */
    public static BookShelfPageFragment newInstance(AppCategory appCategory) {
        // The category travels as a Serializable argument, and getBundleData hands the whole
        // bundle to presenter.initData.
        Bundle args = new Bundle();
        args.putSerializable(Params.APP_CATEGORY, appCategory);

        BookShelfPageFragment fragment = new BookShelfPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_bookshelf_page;
    }

    @Override
    protected void getBundleData() {
        Bundle bundle = getArguments();
        presenter.initData(bundle);
    }

    @Override
    protected void initView() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        tvTotalCount = (TextView) findViewById(R.id.tv_total_count);

        // The arranged mode uses 3 columns and the other mode uses 2. The same flag picks item
        // type 1 or 0 in setNewData, so layout and cells stay consistent.
        int spanCount;
        if (presenter.isArrange()) {
            spanCount = 3;
        } else {
            spanCount = 2;
        }

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        recyclerView.addItemDecoration(new ItemDecoration(spanCount));

        mAdapter = new BookShelfListAdapter();
        recyclerView.setAdapter(mAdapter);

        // Load-more is off, so a pull only re-runs the full query.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            if (presenter != null) {
                presenter.queryNewData();
            }
        });

        mAdapter.setOnItemChildClickListener((baseQuickAdapter, view, position) -> {
            int viewId = view.getId();

            BookBean itemBook = mAdapter.getItem(position);
            // Ignores taps for positions with no item.
            if (itemBook == null) return;
            Book book = itemBook.getBook();

            if (viewId == R.id.iv_book_cover) {  //封面
                presenter.toBookDetail(book);
            } else if (viewId == R.id.tv_state) {
                presenter.bookStateClick(book, position);
            } else {
                LogUtils.e("未定义的点击事件");
            }
        });


        // Gives the presenter the host's filter-label control only when the host implements
        // IBookFilterControl, so the page also works in other activities.
        if (getActivity() instanceof IBookFilterControl && presenter != null) {
            presenter.setBookFilterControl((IBookFilterControl) getActivity());
        }

    }


    @Override
    public BookShelfPagePresenter initPresenter() {
        return new BookShelfPagePresenter();
    }

    /**
     * 下载更新状态，被动触发
     */
    @Override
    public void refresh(String bookId) {
        if (presenter != null) {
            // Passes the adapter's current books so the presenter can check whether bookId is
            // shown. The flag is false here and true for deletions.
            presenter.checkedNeedReloadData(bookId, false, mAdapter.getOriginBookList());
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so refresh may touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownBean downBean) {
        refresh(downBean.getBookId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BookDeleteEvent event) {
        if (presenter != null) {
            presenter.checkedNeedReloadData(event.getBookId(), true, mAdapter.getOriginBookList());
        }
    }

    @Override
    protected void onFirstUserVisible() {
        // The data is loaded lazily on the first visibility, and later visibilities only refresh
        // the filter label.
        if (presenter != null) {
            presenter.queryNewData();
            presenter.notifyFilter();
        }
    }

    @Override
    protected void onUserVisible() {
        if (presenter != null) {
            presenter.notifyFilter();
        }
    }

    @Override
    public boolean useEventBus() {
        // Returning true opts this fragment in to EventBus, which the two @Subscribe handlers
        // need.
        return true;
    }

    @Override
    public void grade(Grade grade, Series series) {
        if (presenter == null) {
            MessageHelper.showToast("未知的业务异常");
            return;
        }
        // A missing grade or series is sent as 0, with -1 as the first argument. For example,
        // choosing series id 7 queries (-1, 0, 7).
        presenter.queryNewData(-1, grade == null ? 0 : grade.getGradeCode(), series != null ? series.getBookSeriesId() : 0);
    }

    @Override
    public void setNewData(List<Book> bookList) {
        if (tvTotalCount != null) {
            // Shows, for example, "共有12本书" for 12 books.
            tvTotalCount.setText(String.format(Locale.getDefault(), "共有%s本书", bookList.size()));
        }

        // Stops the pull spinner before filling the list, including when the result is empty.
        resetRefreshLayout();

        if (mAdapter != null) {
            // A null or empty list clears the adapter and shows the empty-shelf layout.
            if (CollectionUtil.isListEmpty(bookList)) {
                mAdapter.setNewData(null);
                mAdapter.setEmptyView(R.layout.layout_book_shelf_empty, recyclerView);
            } else {
                // Wraps each Book in a BookBean whose item type matches the column layout.
                int itemType = presenter.isArrange() ? 1 : 0;
                List<BookBean> beanList = new ArrayList<>();
                for (Book book : bookList) {
                    BookBean bookBean = new BookBean(book);
                    bookBean.setItemType(itemType);
                    beanList.add(bookBean);
                }
                mAdapter.setNewData(beanList);
            }
        }
    }

    @Override
    public void resetRefreshLayout() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * Gives every cell the same fixed margins regardless of position. With 2 columns the sides are
     * 64dp, with 3 columns they are 32dp, and both use 40dp on top and 24dp at the bottom. Any
     * other span count leaves the rect unchanged.
     */
    private static class ItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount = 1;

        ItemDecoration(int spanCount) {
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int itemCount = parent.getChildCount();
            for (int i = 0; i < itemCount; ++i) {
                if (spanCount == 2) {
                    outRect.set(DensityUtil.dp2px(64), DensityUtil.dp2px(40), DensityUtil.dp2px(64), DensityUtil.dp2px(24));
                } else if (spanCount == 3) {
                    outRect.set(DensityUtil.dp2px(32), DensityUtil.dp2px(40), DensityUtil.dp2px(32), DensityUtil.dp2px(24));
                }
            }
        }
    }
}
