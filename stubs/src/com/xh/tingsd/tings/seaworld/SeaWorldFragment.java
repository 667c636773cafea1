// Stand-in for the maker's sea-world feature library: the sea-world book screen.
package com.xh.tingsd.tings.seaworld;

import android.os.Bundle;

import com.xh.book.entity.Book;
import com.xh.tingsd.tings.bookshelf.data.bean.Category;
import com.xh.tingsd.tings.bookshelf.ui.CategoryBooksFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Single;

/**
 * The sea-world books per category (see {@link CategoryBooksFragment}), the student's most used
 * first ({@link SeaWorldContract.SeaWorldCallback#getBookUseList}); taps go to the host's
 * callback: cover, download, update, and read once the book is downloaded.
 */
public class SeaWorldFragment extends CategoryBooksFragment {
    private SeaWorldContract.SeaWorldCallback callback;

    /** @param showTabs whether the category tabs are shown */
    public static SeaWorldFragment newInstance(boolean showTabs) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_TABS, showTabs);
        SeaWorldFragment fragment = new SeaWorldFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void initController(SeaWorldContract.SeaWorldCallback callback) {
        this.callback = callback;
    }

    @Override
    protected List<Category> categories() {
        return callback == null ? new ArrayList<>() : callback.getCategoryList();
    }

    @Override
    protected Single<List<Book>> order(List<Book> loaded, Category category) {
        return callback.getBookUseList(Collections.singletonList(category.getCategoryId())).map(use -> {
            List<String> ids = use.isEmpty() ? Collections.emptyList() : use.get(0);
            List<Book> sorted = new ArrayList<>(loaded);
            Collections.sort(sorted, (a, b) -> Integer.compare(rank(ids, a), rank(ids, b)));
            return sorted;
        });
    }

    private static int rank(List<String> ids, Book book) {
        int i = ids.indexOf(book.getBookId());
        return i < 0 ? Integer.MAX_VALUE : i;
    }

    @Override
    protected String readyAction() {
        return "阅读";
    }

    @Override
    protected void onCover(Book book, Category category) {
        callback.onCoverItemClick(book, category);
    }

    @Override
    protected void onDownload(Book book, Category category) {
        callback.downLoadBook(book, category);
    }

    @Override
    protected void onUpdate(Book book, Category category) {
        callback.updateBook(book, category);
    }

    @Override
    protected void onReady(Book book, Category category) {
        callback.onViewBookItemClick(book, category);
    }
}
