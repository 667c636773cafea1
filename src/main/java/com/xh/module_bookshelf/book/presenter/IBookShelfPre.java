/*
 * Presenter contract for the bookshelf: initialise, look up a Label by name, set the book type,
 * download a Book, show a dialog from a View, and release in onDestroy.
 */
package com.xh.module_bookshelf.book.presenter;

import android.view.View;

import com.xh.module_bookshelf.book.model.bean.Book;
import com.xh.module_bookshelf.book.model.bean.Label;

public interface IBookShelfPre {
    void init();

    Label getLabel(String labelName);

    void setBookType(int bookType);

    void download(Book book);

    void dialog(View view);

    boolean isInOrOut();

    void onDestroy();
}
