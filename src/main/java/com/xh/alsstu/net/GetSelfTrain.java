/*
 * Requests self-training entries for a book type and the stored user with a GET, sending both in a
 * Train bean, and delivers the decoded list to an optional callback.
 */
package com.xh.alsstu.net;

import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.xh.module.practice.mvp.model.bean.SelfTrain;
import com.xh.module.practice.mvp.model.bean.Train;
import com.xh.module_base.bean.TList;
import com.xh.module_base.http.HttpCallBack;
import com.xh.module_base.http.HttpEngin;
import com.xh.module_base.util.AppUtils;
import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.util.XHLog;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.List;

public class GetSelfTrain {

    public static void getSelfTrain(int bookType,final HttpCallBack<List<SelfTrain>> back) {
        Train train = new Train();
        train.setBookType(bookType);

        int id = 0;
        // A usid that is not a number is logged and the id stays 0; an unset usid also gives 0
        // through the default.
        try {
            id = Integer.parseInt(XHSPUtil.get("usid", "0"));
        }catch (Exception e){
            e.printStackTrace();
        }

        train.setUserId(id);

        final String url = "/api/v1/homework/selfTraning";

        Log.v("netParams", url);

        HttpEngin.httpReq(url, train, HttpRequest.RequestMethod.GET, new XHRequestCallBack.HttpCallBack<TList<List<SelfTrain>>>() {
            @Override
            public void success(TList<List<SelfTrain>> t) {
                AppUtils.hideProgress();
                // A null body skips the callback entirely, after the progress dialog has already
                // been hidden.
                if (null != t && null != back){
                    back.netSuccess(t.getData());
                }
            }

            @Override
            public void failed(int code, String msg) {
                AppUtils.hideProgress();
                XHLog.e("netParams", code + "----" + msg);
                try {
                    // Unlike several sibling requests, the Bugly report here carries the full url,
                    // since this url is a constant.
                    CrashReport.postCatchedException(new Exception(url + "====" + code + "----" + msg));////捕获异常日志
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (null != back)
                    back.netFailure(code, msg, null, getBusinessErrorMsg());
            }
        }, false);
    }
}
