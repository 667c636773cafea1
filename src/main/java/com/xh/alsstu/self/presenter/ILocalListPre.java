/*
 * Presenter contract for loading the book list, with or without a Bundle, and downloading a book.
 */
package com.xh.alsstu.self.presenter;

import android.os.Bundle;

public interface ILocalListPre {

    void getList(Bundle bundle);

    void getList();

    /**
     * 下载
     */
    void downLoadBook(String bookId);
}
