/*
 * Shows one row per app category, each with its name, a "more" link to the book store, and a
 * horizontal list of the category's locally downloaded books. Binding a row starts an Rx load: the
 * category's local books are fetched, each is paired with its stored extended properties into a
 * BookWarp, and on the main thread a new SeaWorldAdapter with an add-book footer is attached to
 * the row's inner RecyclerView. This outer adapter receives child clicks from every inner adapter.
 * A cover tap opens the book details or the catalog, and an update tap opens the store. Each
 * holder keeps the disposable of its last load, so a recycled row cancels the previous category's
 * load before it starts its own.
 */
package com.xh.module_seaworld.common.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.book.BookRxHelper;
import com.xh.book.entity.Book;
import com.xh.library.data.entity.AppCategory;
import com.xh.module_bookshelf.book.model.bean.BookWarp;
import com.xh.module_bookshelf.book.view.impl.BookDetailActivity;
import com.xh.module_bookshelf.common.Params;
import com.xh.module_bookshelf.db.DBUtil;
import com.xh.module_seaworld.R;
import com.xh.module_seaworld.common.util.RoutManager;
import com.xh.module_seaworld.common.util.SeaWorldUtils;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * Also acts as the child-click listener for every inner SeaWorldAdapter it creates.
 */
public class SeaCategoryAdapter extends BaseQuickAdapter<AppCategory,SeaCategoryAdapter.SeaCategoryHolder> implements BaseQuickAdapter.OnItemChildClickListener{

    public SeaCategoryAdapter(List<AppCategory> data) {
        super(R.layout.seaworld_item, data);
    }

    @Override
    protected void convert(SeaCategoryHolder seaCategoryHolder, AppCategory category) {

        seaCategoryHolder.categoryName.setText(category.getCategoryName());
        seaCategoryHolder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RoutManager.toBookStore(category.getCategoryId());
            }
        });

        // Rows are recycled, so disposing the earlier load stops a late result for another
        // category from replacing this row's inner adapter.
        if (seaCategoryHolder.loadDisposable != null) {
            seaCategoryHolder.loadDisposable.dispose();
        }
        // The extended-property lookup for each book runs inside flatMap, before observeOn moves
        // delivery to the main thread, where the views are touched.
        seaCategoryHolder.loadDisposable = BookRxHelper
                .getLocalDownBook(category.getCategoryId(),true)
                .flatMap(o -> Observable.fromIterable(o).map(book -> BookWarp.form(book,DBUtil.getBookExtendPropertyService().getBookExtendPropertyByBookId(book.getBookId()))).toList())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(new Consumer<List<BookWarp>>() {
                    @Override
                    public void accept(List<BookWarp> localBook2s) throws Exception {
                        // A fresh inner adapter is created on every successful load. It carries
                        // the category id so that click handling can find the category again.
                        SeaWorldUtils.configHRecycleView(seaCategoryHolder.recyclerView,0);
                        SeaWorldAdapter adapter = new SeaWorldAdapter(R.layout.sw_item_sea_world,localBook2s);
                        adapter.setCategoryId(category.getCategoryId());
                        adapter.addFooterView(getFooterView(category.getCategoryId()));
                        adapter.setOnItemChildClickListener(SeaCategoryAdapter.this);
                        seaCategoryHolder.recyclerView.setAdapter(adapter);
                    }
                })
                .subscribe(localBooks -> { }, throwable -> XHLog.d(TAG, "load local books failed: " + throwable));
    }



    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only clicks from inner SeaWorldAdapter instances are handled, because this adapter
        // registers itself on each of them in convert.
        if(adapter instanceof SeaWorldAdapter){
            BookWarp book = ((SeaWorldAdapter)adapter).getItem(position);
            if(book==null){
                return;
            }
            Book item = book.getBook();
            int i = view.getId();
            if (i == R.id.sw_iv_book_cover) {
                //目录
                XHLog.d(TAG, "目录");
                // Books whose arrange mode is 1000 go straight to the catalog route; any other
                // mode opens the detail screen.
                if (item.getArrangeMode() != 1000) {
                    Intent intent = new Intent(mContext, BookDetailActivity.class);
                    AppCategory appCategory = null;
                    // Scans every category for the one matching the inner adapter's category id;
                    // if ids repeat, the last match wins.
                    for (AppCategory category : getData()) {
                        if (category.getCategoryId() == ((SeaWorldAdapter) adapter).getCategoryId()) {
                            appCategory = category;
                        }
                    }
                    // The detail screen receives the book id, the Book itself, the category name
                    // as its label, and the whole category as a serializable extra.
                    intent.putExtra(Params.bookId, item.getBookId());
                    intent.putExtra(Params.name, item);
                    intent.putExtra(Params.label, appCategory.getCategoryName());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(Params.APPCATELOG, appCategory);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                } else {
                    RoutManager.toCatalog(item.getBookId());
                }


            }

            // Both the update container and its text open the store for the category id read from
            // the book itself, not from the inner adapter.
            if(i == R.id.sw_rl_book_update_container || i == R.id.sw_tv_update){
                XHLog.d(TAG, "更新");
                RoutManager.toBookStore( item.getCategoryId());
            }



        }

    }

    /**
     * Builds the footer shown after a category's books. The add text and the add icon, whichever
     * the layout contains, both open the store for that category.
     */
    private View getFooterView(int catagoryId) {
        View footview =  LayoutInflater.from(mContext).inflate(R.layout.sw_item_sea_world_add,null);

        final View.OnClickListener addBookListener = v -> {
            //跳转到书城
            RoutManager.toBookStore(catagoryId);
        };

        View addBook = footview.findViewById(R.id.sw_tv_book_add);
        if (addBook != null) {
            addBook.setOnClickListener(addBookListener);
        }

        View addBookIc = footview.findViewById(R.id.sw_iv_book_add);
        if (addBookIc != null) {
            addBookIc.setOnClickListener(addBookListener);
        }
        // The log line runs when the footer is built, not when it is tapped.
        LogUtils.d(getClass().getSimpleName(), "addBook,jump to BookStore");
        return footview;
    }

    /**
     * Finds the row's views once per holder and carries the disposable of the row's current book
     * load across rebinds.
     */
    public static class SeaCategoryHolder extends BaseViewHolder {
        TextView categoryName;
        TextView more;
        RecyclerView recyclerView;
        Disposable loadDisposable;

        public SeaCategoryHolder(View view) {
            super(view);
            categoryName = (TextView) view.findViewById(R.id.category_name);
            more = view.findViewById(R.id.sw_tv_dialogue_more);
            recyclerView = view.findViewById(R.id.sw_rv_dialogue);
        }
    }
}
