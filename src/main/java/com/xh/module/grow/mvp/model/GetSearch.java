/*
 * Posts a search query to API.SEARCH and passes the result list to an HttpCallBack. The progress
 * indicator is hidden on both success and failure, and each outcome is forwarded only when a
 * callback was given.
 */
package com.xh.module.grow.mvp.model;

import android.util.Log;

import com.xh.module.grow.common.API;
import com.xh.module.grow.mvp.model.bean.HearRankInputDTO;
import com.xh.module.grow.mvp.model.bean.Search;
import com.xh.module_base.bean.PageResponse;
import com.xh.module_base.http.HttpCallBack;
import com.xh.module_base.http.HttpEngin;
import com.xh.module_base.util.AppUtils;
import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.http.XHRequestCallBack;

import java.util.List;

public class GetSearch {
    private final static String TAG = "GetSearch";

    public static void search(HearRankInputDTO inputDTO, final HttpCallBack<List<Search>> back) {
        Log.v(TAG,API.SEARCH);
        // With both studentId and userId at 0 no request is sent and the callback is never called.
        if (inputDTO.getStudentId() == 0 && inputDTO.getUserId() == 0)
            return;
        HttpEngin.httpReq(API.SEARCH, inputDTO, HttpRequest.RequestMethod.POST, new XHRequestCallBack.HttpCallBack<PageResponse<List<Search>>>() {
            @Override
            public void success(PageResponse<List<Search>> response) {
                AppUtils.hideProgress();
                // A null response is dropped; otherwise only the page's data list is passed on.
                if (back != null && response != null) {
                    back.netSuccess(response.getData());
                }
            }

            @Override
            public void failed(int code, String msg) {
                AppUtils.hideProgress();
                if (back != null) {
                    back.netFailure(code, msg, null, getBusinessErrorMsg());
                }
            }
        }, false);

    }
}
