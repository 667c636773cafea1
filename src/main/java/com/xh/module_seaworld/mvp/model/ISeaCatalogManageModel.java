/*
 * Contract for reading a reader's per-catalog status list for one book and for uploading that
 * book's stored catalog statuses, both reported through request callbacks.
 */
package com.xh.module_seaworld.mvp.model;

import com.xh.module_base.http.BaseRequestCallBack;
import com.xh.module_seaworld.common.bean.SeaCatalogStatus;

import java.util.List;

public interface ISeaCatalogManageModel {
    void getCatalogStatus(String readerId, String bookId, BaseRequestCallBack<List<SeaCatalogStatus>> httpCallBack);
    void setCatalogStatus(String bookId, BaseRequestCallBack<String> httpCallBack);
}
