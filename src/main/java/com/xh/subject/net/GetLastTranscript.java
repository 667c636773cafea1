/*
 * Requests the logged-in user's last transcript for a book and catalog by GET and hands the
 * unwrapped Transcript to the caller's HttpCallBack; the progress indicator is hidden on both
 * success and failure.
 */
package com.xh.subject.net;

import android.util.Log;

import com.xh.module_base.bean.PageResponse;
import com.xh.module_base.http.HttpCallBack;
import com.xh.module_base.http.HttpEngin;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.UserInfoUtil;
import com.xh.networkclient.HttpRequest;
import com.xh.subject.bean.local.Transcript;
import com.xh.subject.net.bean.Last;
import com.xh.xhcore.common.http.XHRequestCallBack;

/**
 * Desc：获取上次作业
 */
public class GetLastTranscript {

    /**
     * 获取上次作业
     */
    public static void lastTranscript(String bookId, String catalogId, HttpCallBack<Transcript> back) {
        // The query object carries the logged-in user's id along with the book and catalog ids
        // passed in.
        Last last = new Last();
        last.setUserId(UserInfoUtil.getIdWithInt());
        last.setBookId(bookId);
        last.setCatalogId(catalogId);

        Log.v("netParams", "/api/v1/homework/lastTranscript");

        HttpEngin.httpReq("/api/v1/homework/lastTranscript", last, HttpRequest.RequestMethod.GET, new XHRequestCallBack.HttpCallBack<PageResponse<Transcript>>() {
            @Override
            public void success(PageResponse<Transcript> transcript) {
                AppUtils.hideProgress();
                // A null response is routed into failed with code 400, so the caller sees a single
                // failure path, and the progress is hidden there as well.
                if (transcript == null) {
                    failed(400, "服务端返回对象数据为空");
                } else {
                    if (back != null) {
                        back.netSuccess(transcript.getData());
                    }
                }
            }

            @Override
            public void failed(int code, String message) {
                AppUtils.hideProgress();
                if (back != null) {
                    back.netFailure(code, message, null, getBusinessErrorMsg());
                }
            }
        }, false);
    }

}
