/*
 * Callback that hands a Book to the implementer's down method.
 */
package com.xh.module_bookshelf.dao;

import com.xh.module_bookshelf.book.model.bean.Book;

/**
 * 长按进行下载 回调
 */

public interface IActivcity {
    void down(Book book);
}
