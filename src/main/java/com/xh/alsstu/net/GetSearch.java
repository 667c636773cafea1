/*
 * Posts a HearRankInputDTO to a fixed search endpoint and passes the decoded list of Search items
 * to an optional callback.
 */
package com.xh.alsstu.net;

import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.xh.alsstu.grow.bean.Search;
import com.xh.module.grow.mvp.model.bean.HearRankInputDTO;
import com.xh.module_base.bean.TList;
import com.xh.module_base.http.HttpCallBack;
import com.xh.module_base.http.HttpEngin;
import com.xh.module_base.util.AppUtils;
import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.util.XHLog;

import java.util.List;

/**
 * desc:   搜索的功能
 */

public class GetSearch {

    public static void search(HearRankInputDTO dto,final HttpCallBack<List<Search>> back) {

        final String url = "/api/v1/pri/bigdata/xhhear/search";

        Log.v("netParams", url);

        // The dto is sent as given; no user id is added here, unlike most other requests in this
        // package.
        HttpEngin.httpReq(url, dto, HttpRequest.RequestMethod.POST, new XHRequestCallBack.HttpCallBack<TList<List<Search>>>() {
            @Override
            public void success(TList<List<Search>> Search) {
                AppUtils.hideProgress();
                if (null != back){
                    // A null body produces no callback, so the caller gets no result at all; a
                    // non-null body passes its data through, even when that data is null.
                    if (null != Search)
                        back.netSuccess(Search.getData());
                }
            }

            @Override
            public void failed(int code, String msg) {
                // On failure, the progress dialog is hidden before logging, reporting and the call
                // to netFailure.
                AppUtils.hideProgress();
                XHLog.e("netParams", code + "----" + msg);
                try {
                    CrashReport.postCatchedException(new Exception("/api/v1/pri/bigdata/xhhear/search====" + code + "----" + msg));////捕获异常日志
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (null != back)
                    back.netFailure(code, msg, null, getBusinessErrorMsg());
            }
        }, false);
    }




}
