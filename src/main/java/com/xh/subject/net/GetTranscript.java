/*
 * Fetches the transcript of one homework detail by GET in two forms. transcript delivers the
 * unwrapped Transcript to an HttpCallBack and hides the progress indicator. transcriptSingle
 * returns an RxJava Single of the whole PageResponse for the caller to subscribe to.
 */
package com.xh.subject.net;

import com.google.gson.reflect.TypeToken;
import com.xh.module_base.bean.PageResponse;
import com.xh.module_base.http.HttpCallBack;
import com.xh.module_base.http.HttpEngin;
import com.xh.module_base.util.AppUtils;
import com.xh.networkclient.HttpRequest;
import com.xh.subject.bean.local.Transcript;
import com.xh.tingsd.commoncore.http.base.HTTPRequest;
import com.xh.xhcore.common.http.XHRequestCallBack;

import io.reactivex.Single;

import java.lang.reflect.Type;

/**
 * Desc：获取作业成绩
 */
public class GetTranscript {

    /**
     * Desc：获取作业成绩
     */
    public static void transcript(String homeWorkDetailId, HttpCallBack<Transcript> back) {
        // The id travels in the query string, so no request body is passed.
        HttpEngin.httpReq("/api/v1/homework/transcript?homeWorkDetailId=" + homeWorkDetailId,
                null, HttpRequest.RequestMethod.GET, new XHRequestCallBack.HttpCallBack<PageResponse<Transcript>>() {
                    @Override
                    public void success(PageResponse<Transcript> objectBaseResponse) {
                        AppUtils.hideProgress();
                        // A null response only hides the progress; neither netSuccess nor
                        // netFailure is called.
                        if (objectBaseResponse != null) {
                            if (back != null) {
                                back.netSuccess(objectBaseResponse.getData());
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

    /**
     * 获取作业成绩
     */
    public static Single<PageResponse<Transcript>> transcriptSingle(String homeWorkDetailId) {
        String url = "/api/v1/homework/transcript?homeWorkDetailId=" + homeWorkDetailId;
        // The anonymous TypeToken subclass keeps the generic PageResponse<Transcript> type at
        // runtime, which a plain class literal would lose to erasure.
        Type type = new TypeToken<PageResponse<Transcript>>() {
        }.getType();
        return HTTPRequest.sendGet(url)
                .send(type);
    }
}
