/*
 * Bookshelf page presenter contract: Bundle setup, opening book detail, state taps,
 * checkbox-driven reload checks, and paged, sorted data queries.
 */
package com.xh.module_bookshelf.book.presenter;

import android.os.Bundle;

import com.xh.book.entity.Book;

import java.util.List;

public interface IBookShelfPagePresenter {

    void initData(Bundle args);

    void toBookDetail(Book book);

    void bookStateClick(Book book, int bookState);

    void checkedNeedReloadData(String key, boolean checked, List<Book> books);

    void queryNewData();

    void queryNewData(int page, int size, int sortType);

}
