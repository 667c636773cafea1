/*
 * Shows one category's books as a horizontally paged card carousel with a "current / total" index,
 * with the data supplied by PracticeSubPagePresenter. The category arrives through the fragment
 * arguments and is handed to the presenter. The first time the page becomes visible to the user,
 * the presenter is asked to prepare data, and the result comes back through updateView. Taps on a
 * card open the bookshelf, open the book detail screen or let the presenter operate on the book,
 * and the last two run only after the presenter confirms the book can still be used. EventBus
 * download and delete events reload the data when they concern this category or a shown book.
 */
package com.xh.module.practice.mvp.view.impl;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding3.view.RxView;
import com.xh.book.BookManager;
import com.xh.book.entity.Book;
import com.xh.library.data.entity.AppCategory;
import com.xh.module.practice.R;
import com.xh.module.practice.mvp.model.bean.BookAndDesk;
import com.xh.module.practice.mvp.presenter.impl.PracticeSubPagePresenter;
import com.xh.module.practice.mvp.view.IPracticeSubPageView;
import com.xh.module.practice.mvp.view.adapter.CardPageAdapter;
import com.xh.module_base.base.BaseFragment;
import com.xh.module_base.util.CollectionUtil;
import com.xh.module_base.util.DeviceUtil;
import com.xh.module_base.util.StringUtil;
import com.xh.module_base.util.UserEventUtil;
import com.xh.module_bookshelf.book.view.impl.BookDetailActivity;
import com.xh.module_bookshelf.bookshelf.BookShelfActivity;
import com.xh.module_bookshelf.common.DownBean;
import com.xh.module_bookshelf.common.Params;
import com.xh.module_bookshelf.eventbus.BookDeleteEvent;
import com.xh.tingsd.commoncore.call.Action;
import com.xh.tingsd.commoncore.help.MessageHelper;
import com.xh.tingsd.tings.bookshelf.helper.BookHelper;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.DensityUtil;
import com.xh.xhcore.common.util.XHActivityUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.greenrobot.eventbus.Subscribe;

public class PracticeSubPageFragment extends BaseFragment<IPracticeSubPageView, PracticeSubPagePresenter> implements IPracticeSubPageView {

    /**
     * Bundle key that newInstance writes the category under and getBundleData reads it back from.
     */
    private static final String paramKey = "AppCategory";
    private RecyclerView recyclerView;
    private RelativeLayout rlItemIndex;
    private TextView tvIndex;
    private TextView tvTotal;
    private CardPageAdapter adapter;
    /**
     * Created in initView after the scroll listener is registered, which is why the listener
     * null-checks it.
     */
    private LinearLayoutManager layoutManager;


    /**
     * Creates the fragment with its category stored as a Serializable argument, so it can be
     * restored from the arguments rather than from a field.
     */
    public static PracticeSubPageFragment newInstance(AppCategory category) {
        Bundle bundle = new Bundle();
        PracticeSubPageFragment pageInfoFragment = new PracticeSubPageFragment();
        bundle.putSerializable(paramKey, category);
        pageInfoFragment.setArguments(bundle);
        return pageInfoFragment;
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_practice_sub_page;
    }

    @Override
    protected void getBundleData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments the presenter is never given a category, so every later
            // presenter.getAppCategory() call in this class depends on this branch having run.
            AppCategory category = (AppCategory) bundle.getSerializable(paramKey);
            presenter.initData(category);
        }
    }

    @Override
    protected void initView() {
        float bannerWidth = DensityUtil.dp2px(608);
        rlItemIndex = findViewById(R.id.rl_item_index);
        tvIndex = findViewById(R.id.tv_index);
        tvTotal = findViewById(R.id.tv_total);
        recyclerView = findViewById(R.id.recycler_view);
        // 创建适配器并设置
        adapter = new CardPageAdapter(null);
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    // The index is only updated once a swipe settles. After the snap helper
                    // centres a card, the third card (position 2) shows "3". If no card is fully
                    // visible, the lookup returns -1 and the label reads "0".
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (layoutManager != null) {
                            int firstPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                            tvIndex.setText(String.valueOf((firstPosition + 1)));
                        }
                    }
                }
            });

            // 创建横向LinearLayoutManager并设置
            layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

            recyclerView.setLayoutManager(layoutManager);

            // 创建SnapHelper并附加到RecyclerView
            PagerSnapHelper snapHelper = new PagerSnapHelper();
            // Makes each fling stop on exactly one card, so one settled scroll moves the index by
            // one page.
            snapHelper.attachToRecyclerView(recyclerView);

            // 添加自定义的ItemDecoration来设置item间的间距和前后的间隔
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                           @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    // Runs for every child on each layout pass. Only the first card gets the wide
                    // leading gap and only the last gets the wide trailing gap, while the inner
                    // gaps are 20dp per side, so neighbouring cards sit 40dp apart. For example,
                    // on a P200 the first card starts 40dp from the edge, and on other devices it
                    // starts 80dp. With a single item, only the first-item branch applies.
                    int position = parent.getChildAdapterPosition(view);
                    int itemNum = adapter.getItemCount();
                    int headerFooterWidth = DeviceUtil.isP200()?40:80;
                    if (position == 0) {  // 第一个item
                        // 前间隔为headerFooterWidth，后间隔为20dp
                        outRect.set(DensityUtil.dp2px(headerFooterWidth), 0, DensityUtil.dp2px(20), 0);
                    } else if (position == itemNum - 1) {  // 最后一个item
                        // 前间隔为20dp，后间隔为headerFooterWidth
                        outRect.set(DensityUtil.dp2px(20), 0, DensityUtil.dp2px(headerFooterWidth), 0);
                    } else {
                        // 设置item间的间距为20dp
                        outRect.set(DensityUtil.dp2px(20), 0, DensityUtil.dp2px(20), 0);
                    }
                }
            });

            recyclerView.setAdapter(adapter);

            // The lambda's adapter parameter shadows the field, so the item is read through
            // this.adapter.
            adapter.setOnItemChildClickListener((adapter, view, position) -> {
                int id = view.getId();
                BookAndDesk bookAndDesk = this.adapter.getItem(position);
                // A null item means the position is no longer in the adapter's data, so the tap is
                // ignored.
                if (bookAndDesk == null) return;
                AppCategory category = presenter.getAppCategory();
                Book book = bookAndDesk.getBook();

                // The add button opens the bookshelf for the current category id, the same jump
                // the empty view offers.
                if (id == R.id.tv_book_add) {
                    Intent  intent = new Intent();
                    intent.putExtra(Params.APP_CATEGORY_ID,presenter.getAppCategory().getCategoryId());
                    XHActivityUtil.startActivity(this, BookShelfActivity.class,intent);
                } else if (id == R.id.iv_book_cover) {
                    // The detail screen is opened only from the presenter's asynchronous check
                    // callback. An unusable book is removed there instead.
                    checkBookCanUse(book, position, new Action<Book>() {
                        @Override
                        public void apply(Book book) {
                            Intent intent =new Intent();
                            intent.putExtra(Params.bookId,book.getBookId());
                            // The detail screen receives the Book object itself and the category
                            // under two separate keys, along with the category name used as its
                            // label.
                            intent.putExtra(Params.name,book);
                            intent.putExtra(Params.label,category.getCategoryName());
                            Bundle bundle=new Bundle();
                            bundle.putSerializable(Params.APPCATELOG,category);
                            intent.putExtras(bundle);
                            XHActivityUtil.startActivity(PracticeSubPageFragment.this, BookDetailActivity.class,intent);
                        }
                    });
                } else if (id == R.id.tv_book_btn) {
                    checkBookCanUse(book, position, new Action<Book>() {
                        @Override
                        public void apply(Book book) {
                            presenter.operateBook(book);
                        }
                    });
                } else {
                    LogUtils.e("未定义点击");
                }
            });
        }
    }

    /**
     * 书本下载完成后，若书本属于当前栏目则刷新界面数据
     *
     * @param downBean 书本下载完成事件
     */
    @Subscribe
    public void onEvent(DownBean downBean) {
        String bookId =downBean.getBookId();
        if(StringUtil.isEmpty(bookId)){
            LogUtils.e("收到书本下载完成的通知，但是收到的bookId为null，无法判断是否刷新界面");
            return;
        }
        if(presenter==null){
            LogUtils.e("收到书本下载完成的通知，但是P层已销毁");
            return;
        }
        // The book is looked up in the local store, so a download whose record cannot be found
        // there leaves the page as it is.
        Book book = BookManager.getInstance().getBookHandler().getBook(bookId);
        if(book==null){
            LogUtils.e("收到书本下载完成的通知，但是本地未查询到书本信息("+bookId+")");
            return;
        }
        AppCategory category = presenter.getAppCategory();
        // A reload happens only when the downloaded book belongs to the category this page shows.
        // Books from other categories are skipped, since each category has its own page.
        if(category.getCategoryId()==book.getCategoryId()) {
            LogUtils.d("收到书本下载完成的通知，属于当前栏目-" + category.getCategoryName()+"("+category.getCategoryId()+")" + "-刷新界面数据");
            presenter.prepareData();
        }else{
            LogUtils.d("收到书本下载完成的通知，但是不属于当前栏目已跳过刷新");
        }
    }

    /**
     * 书本删除后，若当前页面包含该书本则刷新界面数据
     *
     * @param event 书本删除事件
     */
    @Subscribe
    public void onEvent(BookDeleteEvent event) {
        String bookId =event.getBookId();
        if(StringUtil.isEmpty(bookId)){
            LogUtils.e("收到书本删除的通知，但是收到的bookId为null，无法判断是否刷新界面");
            return;
        }
        // Events can arrive before initView has created the adapter, and in that case there is
        // nothing to compare against.
        if (adapter == null) return;

        if(presenter==null){
            LogUtils.e("收到书本删除的通知，但是P层已销毁");
            return;
        }
        List<BookAndDesk> list = adapter.getData();
        if(CollectionUtil.isListEmpty(list)){
            LogUtils.d("收到书本删除的通知，但是当前页面没有数据显示，无需刷新");
            return;
        }
        boolean hasBook=false;
        // A linear scan of the shown cards, matching ids without regard to case. The first match
        // is enough to trigger one reload.
        for (BookAndDesk bookAndDesk:list) {
            if(StringUtil.equalsIgnoreCase(bookId,bookAndDesk.getBook().getBookId())){
                hasBook =true;
                break;
            }
        }
        if(hasBook) {
            LogUtils.d("收到书本删除的通知，发现当前页面有匹配的数据，开始刷新页面数据");
            presenter.prepareData();
        }else{
            LogUtils.d("收到书本删除的通知，但是当前页面没有匹配的数据，无需刷新");
        }
    }

    @Override
    protected void onFirstUserVisible() {
        super.onFirstUserVisible();
        // Data is loaded lazily on the first visibility only. onUserVisible adds nothing, so
        // returning to the page does not reload it, and later refreshes come from the event
        // handlers.
        presenter.prepareData();
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
    }


    @Override
    public PracticeSubPagePresenter initPresenter() {
        return new PracticeSubPagePresenter();
    }

    @Override
    public void updateView(ArrayList<BookAndDesk> bookAndDesk) {
        // Shared by the empty view's button. It opens the bookshelf for the current category and
        // logs a user event.
        Consumer<Unit> jumpConsumer = unit -> {
            Intent  intent = new Intent();
            AppCategory category = presenter.getAppCategory();
            intent.putExtra(Params.APP_CATEGORY_ID,category.getCategoryId());
            XHActivityUtil.startActivity(PracticeSubPageFragment.this, BookShelfActivity.class,intent);
            UserEventUtil.printEventLog("进入书城添加书本,当前栏目:"+category.getCategoryName()+"("+category.getCategoryId()+")");

        };

        if (CollectionUtil.isListEmpty(bookAndDesk)) {
            // The empty view is inflated and wired only once. Its button clicks are throttled to
            // one per 2 seconds, and the subscription is handed to addDisposable so the base
            // fragment owns it.
            if (adapter.getEmptyViewCount() == 0) {
                View emptyView = getLayoutInflater().inflate(R.layout.layout_practice_book_empty, recyclerView, false);
                if (emptyView != null) {
                    addDisposable(RxView.clicks(emptyView.findViewById(R.id.tv_jump))
                            .throttleFirst(2, TimeUnit.SECONDS)
                            .subscribe(jumpConsumer));
                    adapter.setEmptyView(emptyView);
                }
            }
            // Setting an empty list lets the adapter show the empty view, while the index badge
            // and its labels are hidden.
            adapter.setNewData(bookAndDesk);
            if (rlItemIndex != null)
                rlItemIndex.setVisibility(View.INVISIBLE);
            tvIndex.setVisibility(View.GONE);
            tvTotal.setVisibility(View.GONE);
            recyclerView.scrollToPosition(0);
        } else {

            // Appends a footer card to the list passed in, which mutates the caller's list, and
            // the footer is counted in the total. For example, 3 books become 4 entries and the
            // total reads "/4".
            BookAndDesk footerItem = new BookAndDesk(new Book(),null);
            footerItem.setFooter(true);
            bookAndDesk.add(footerItem);
            tvIndex.setVisibility(View.VISIBLE);
            tvTotal.setVisibility(View.VISIBLE);
            tvIndex.setText("1");
            // The index is reset to "1" because the list is scrolled back to position 0 just
            // below.
            tvTotal.setText(String.format(Locale.getDefault(), "/%d", bookAndDesk.size()));
            adapter.setNewData(bookAndDesk);
            if (rlItemIndex != null) {
                int visibility = rlItemIndex.getVisibility();
                if (visibility != View.VISIBLE)
                    rlItemIndex.setVisibility(View.VISIBLE);
            }
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    /**
     * When the presenter reports the book cannot be used, its card is dropped from the adapter's
     * own list. data.size() is read after that first removal, so the second call targets the last
     * entry, which is the footer card. updateView then re-adds a footer or shows the empty view.
     * For example, with books at positions 0 to 2 and the footer at 3, tapping position 1 leaves 2
     * books, and the total becomes "/3". Any exception from these steps is swallowed so the toast
     * and the local delete still run.
     */
    private void checkBookCanUse(Book book, int position, Action<Book> action) {
        presenter.checkBookCanUse(book, new Action<Boolean>() {
            @Override
            public void apply(Boolean canUse) {
                if (canUse) {
                    action.apply(book);
                } else {
                    try {
                        ArrayList<BookAndDesk> data = (ArrayList<BookAndDesk>) adapter.getData();
                        adapter.remove(position);
                        adapter.remove(data.size() - 1);
                        updateView(data);
                    } catch (Exception ignored) {
                    }
                    MessageHelper.showLongToast("书本已下架，不可使用");
                    BookHelper.deleteBook(book.getBookId(), true);
                }
            }
        });
    }
}
