/*
 * View contract for a book-detail screen: show a book and its catalog counts, report errors, and
 * open follow-up pages.
 */
package com.xh.module_bookshelf.book.view;

import android.content.Intent;

import com.xh.book.entity.Book;

public interface IBookDetailView {
    void setView(Book book);
    void setCatalogs(int... catas);
    void refresh(Book book);
    void openPage(Intent intentPro);
    void showErro();
}
