/*
 * Declares three asynchronous catalog-status calls: two fetch a status list for a user and book,
 * and one uploads a book's statuses. Each result comes back through the given callback.
 */
package com.xh.module_seaworld.mvp.model;

import com.xh.module_base.http.BaseRequestCallBack;
import com.xh.module_seaworld.common.bean.SeaCatalogStatus;

import java.util.List;

public interface ISeaCatalogModel {
    void getCatalogStatus(String userId,String bookId, BaseRequestCallBack<List<SeaCatalogStatus>> backCall);
    void getCatalogStatusStu(String userId,String bookId, BaseRequestCallBack<List<SeaCatalogStatus>> backCall);
    void setCatalogStatus(String bookId, BaseRequestCallBack<String> backCall);

}
