/*
 * Declares list loading, with or without a Bundle, and book download by URL.
 */
package com.xh.alsstu.self.presenter;

import android.os.Bundle;

public interface ILocalListPresenter {
    void getList();

    void getList(Bundle bundle);

    void downLoadBook(String url);
}
