package com.xh.module_bookshelf.book.presenter;

/**
 * 书籍希尔夫页面
 */
public interface IBookShelfPresenter {
    /**
     * 初始化
     */

    void init();
    /**
     * 销毁
     */

    void onDestroy();
}
