// Stand-in for the maker's bookshelf feature library: the bookshelf screen of a category.
package com.xh.tingsd.tings.bookshelf.ui;

import android.os.Bundle;

import com.xh.book.entity.Book;
import com.xh.tingsd.tings.bookshelf.data.bean.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * The shelf books per category (see {@link CategoryBooksFragment}); taps go to the host's
 * {@link BookShelfContract.BookShelfController}: cover, download, update, and practice once the
 * book is downloaded.
 */
public class BookShelfFragment extends CategoryBooksFragment {
    private BookShelfContract.BookShelfController controller;

    /**
     * @param categoryId the category shown first
     * @param showTabs   whether the category tabs are shown
     */
    public static BookShelfFragment newInstance(int categoryId, boolean showTabs) {
        Bundle args = new Bundle();
        args.putInt(ARG_CATEGORY_ID, categoryId);
        args.putBoolean(ARG_SHOW_TABS, showTabs);
        BookShelfFragment fragment = new BookShelfFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void initController(BookShelfContract.BookShelfController controller) {
        this.controller = controller;
    }

    @Override
    protected List<Category> categories() {
        return controller == null ? new ArrayList<>() : controller.getCategoryList();
    }

    @Override
    protected String readyAction() {
        return "练习";
    }

    @Override
    protected void onCover(Book book, Category category) {
        controller.onCoverItemClick(book, category);
    }

    @Override
    protected void onDownload(Book book, Category category) {
        controller.downLoadBook(book, category);
    }

    @Override
    protected void onUpdate(Book book, Category category) {
        controller.updateBook(book, category);
    }

    @Override
    protected void onReady(Book book, Category category) {
        controller.startArrangeOrPractice(book, category);
    }
}
