/*
 * Presenter contract for a book detail screen set up from an Intent.
 */
package com.xh.module_bookshelf.book.presenter;

import android.content.Intent;

public interface IBookDetailPre {
    void init(Intent intent);

    void download();

    void showErro();

    void toCatalog();
}
