/*
 * Lazily created singleton that fetches one book's information by id over HTTP and passes the
 * outcome to the caller's callback. A successful reply with a null book is turned into a failure,
 * so the callback's success path only ever gets a non-null Book.
 */
package com.xh.module_bookshelf.book.model.impl;

import com.xh.book.entity.Book;
import com.xh.module_base.http.HttpCallBack;
import com.xh.module_base.http.HttpEngin;
import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.http.XHRequestCallBack;

import java.util.HashMap;

/**
 * @description : 根据bookId获取到书籍的信息
 */
public class GetBookModel {
    /**
     * Created on first demand inside the synchronized getInstance, which locks on the class.
     */
    private static GetBookModel getBookModel;

    private GetBookModel() {
    }

    public static synchronized GetBookModel getInstance() {
        if (getBookModel == null) {
            getBookModel = new GetBookModel();
        }
        return getBookModel;
    }

    /**
     * The book id is sent as the single query parameter.
     */
    public void getBookInfo(String bookId, HttpCallBack<Book> httpCallBack) {
        HashMap params = new HashMap<>();
        params.put("bookId", bookId);
        HttpEngin.httpReq("/api/v1/bookInfo", params, HttpRequest.RequestMethod.GET, new XHRequestCallBack.HttpCallBack<Book>() {
            @Override
            public void failed(int code, String message) {
                // A null callback is allowed, and the result is then dropped.
                if (httpCallBack != null) {
                    // The third argument is always an empty string; the business message comes
                    // from the base callback.
                    httpCallBack.netFailure(code, message, "", getBusinessErrorMsg());
                }
            }

            @Override
            public void success(final Book book) {
                if (book == null) {
                    // Sends a null body down the failure path with code 400, so it reaches
                    // netFailure like a network error.
                    failed(400, "书本信息为空，请联系云帆服务端解决");
                    return;
                }
                if (httpCallBack != null) {
                    httpCallBack.netSuccess(book);
                }
            }
        }, true);


    }


}
