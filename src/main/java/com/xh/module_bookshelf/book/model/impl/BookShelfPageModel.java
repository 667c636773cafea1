/*
 * Loads the shelf's book list from the server as a Single. getBookWarp adds a further transform
 * step to that list.
 */
package com.xh.module_bookshelf.book.model.impl;

import com.google.gson.reflect.TypeToken;
import com.xh.book.BookRxHelper;
import com.xh.book.entity.Book;
import com.xh.module_base.http.HTTPRequest;
import com.xh.module_bookshelf.net.bean.BookMark;

import io.reactivex.Single;

import java.util.List;

public class BookShelfPageModel {


    /**
     * Same request as getBook, then passes the list through the transformer built from the mark's
     * category id; params must not be null here.
     */
    public Single<List<Book>> getBookWarp(BookMark params) {
        return getBook(params)
                .compose(BookRxHelper.insertAndInitVersion(params.getCategoryId()));
    }

    public Single<List<Book>> getBook(BookMark params) {
        // The BookMark is sent as the request data; the TypeToken keeps the element type for
        // parsing the list.
        return HTTPRequest.sendGet("/api/v2/bookOnlineTypes/shelfBook")
                .setData(params)
                .send(new TypeToken<List<Book>>() {
                }.getType());
    }
}
