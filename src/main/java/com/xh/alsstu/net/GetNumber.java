/*
 * Fetches a single integer for the stored user and a given book from the selfTraning endpoint and
 * hands it to an optional callback.
 */
package com.xh.alsstu.net;

import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.xh.module_base.bean.TList;
import com.xh.module_base.http.HttpCallBack;
import com.xh.module_base.http.HttpEngin;
import com.xh.module_base.util.AppUtils;
import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.util.XHLog;
import com.xh.xhcore.common.util.XHSPUtil;

public class GetNumber {

    public static void number(String bookId,final HttpCallBack<Integer> back) {

        // Both path segments are inserted as strings, so a null bookId becomes the text null in
        // the url.
        final String url = String.format("/api/v1/selfTraning/user/%s/book/%s", XHSPUtil.getString("usid"),bookId);

        Log.v("netParams", url);

        HttpEngin.httpReq(url, "", HttpRequest.RequestMethod.GET, new XHRequestCallBack.HttpCallBack<TList<Integer>>() {
            @Override
            public void success(final TList<Integer> t) {
                AppUtils.hideProgress();
                if (null != back){
                    // A null body gives the callback null, so callers that receive an Integer must
                    // handle null before unboxing.
                    back.netSuccess(t == null ? null : t.getData());
                }
            }

            @Override
            public void failed(int code, String msg) {
                // Failures hide the progress dialog, log, report to Bugly with the path template,
                // and forward the code and message to netFailure.
                AppUtils.hideProgress();
                XHLog.e("netParams", code + "----" + msg);
                try {
                    CrashReport.postCatchedException(new Exception("/api/v1/selfTraning/user/%s/book/%s====" + code + "----" + msg));////捕获异常日志
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (null != back)
                    back.netFailure(code, msg, null, getBusinessErrorMsg());
            }
        }, true);
    }




}
