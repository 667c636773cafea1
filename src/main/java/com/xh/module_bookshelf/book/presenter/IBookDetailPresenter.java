/*
 * Book detail presenter contract: load a book by Intent or id, open catalog, download.
 */
package com.xh.module_bookshelf.book.presenter;

import android.content.Intent;

/**
 * @description: 书籍详情页 Presenter
 */
public interface IBookDetailPresenter {

    void init(Intent intent);

    void toCatalog();

    void download();

    /**
     * 路由跳转书籍详情页时调用
     */
    void initRouter(String bookId);
}
