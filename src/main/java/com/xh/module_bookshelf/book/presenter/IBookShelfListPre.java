/*
 * Presenter contract for a bookshelf list: initialise with saved state and an Activity, load books
 * or local records, delete by id, and open a chosen Book.
 */
package com.xh.module_bookshelf.book.presenter;

import android.app.Activity;
import android.os.Bundle;

import com.xh.module_bookshelf.book.model.bean.Book;

public interface IBookShelfListPre {
    void init(Bundle savedInstanceState, Activity activity);

    void getBookList();

    void getBooks();

    void getLocals();

    void delete(String bookId);
    void toNext(Book book);
}
