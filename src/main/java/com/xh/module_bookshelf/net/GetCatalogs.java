/*
 * Fetches a book's catalog for the current user. The URL is built from the catalogStu template
 * with the user id and book id and requested by GET. The Assign list inside the paged response is
 * then passed on.
 */
package com.xh.module_bookshelf.net;

import android.util.Log;

import com.xh.module_base.bean.PageResponse;
import com.xh.module_base.http.HttpCallBack;
import com.xh.module_base.http.HttpEngin;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.UserInfoUtil;
import com.xh.module_bookshelf.book.model.bean.Assign;
import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.http.XHRequestCallBack;

import java.util.List;
import java.util.Locale;

/**
 * 获取书本的目录
 */

public class GetCatalogs {

    /**
     * 返回环节
     */
    public static void catalogs(String bookId,
                                final HttpCallBack<List<Assign>> back) {
        String id = String.valueOf(UserInfoUtil.getId());
        // For example, user 42 and book "b7" give /api/v1/catalogStu/user/42/book/b7.
        String url = String.format(Locale.getDefault(), API.API_V1_CATALOG_STU_USER_S_BOOK_S, id, bookId);
        Log.v("netParams", url);

        HttpEngin.httpReq(url, "", HttpRequest.RequestMethod.GET,
                new XHRequestCallBack.HttpCallBack<PageResponse<List<Assign>>>() {
                    @Override
                    public void success(PageResponse<List<Assign>> data) {
                        AppUtils.hideProgress();
                        // A null response skips the callback entirely, so back hears neither
                        // success nor failure in that case.
                        if (data != null && back != null) {
                            back.netSuccess(data.getData());
                        }
                    }

                    @Override
                    public void failed(int failedCode, String msg) {
                        // The progress indicator is hidden on failure as well as on success.
                        AppUtils.hideProgress();
                        if (back != null) {
                            back.netFailure(failedCode, msg, null, getBusinessErrorMsg());
                        }
                    }

                }, true);
    }


}
