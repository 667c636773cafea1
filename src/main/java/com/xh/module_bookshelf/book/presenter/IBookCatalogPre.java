/*
 * Catalog screen presenter contract: load from an Intent, summary text, question dialog.
 */
package com.xh.module_bookshelf.book.presenter;

import android.content.Intent;

import com.xh.module_bookshelf.book.model.bean.Questions;

public interface IBookCatalogPre {

    void init(Intent intent);

    String statistics();

    void dialog(Questions question);
}
