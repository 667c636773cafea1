/*
 * Requests a task by id with a GET and passes the data list of the TList response to an optional
 * callback. The request sends an Exce bean that carries the same task id.
 */
package com.xh.alsstu.net;

import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.xh.alsstu.main.model.Excellent;
import com.xh.alsstu.net.bean.Exce;
import com.xh.module_base.bean.TList;
import com.xh.module_base.http.HttpCallBack;
import com.xh.module_base.http.HttpEngin;
import com.xh.module_base.util.AppUtils;
import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.util.XHLog;

import java.util.List;

/**
 * desc:   优秀作品的请求
 */

public class GetExcellent {

    public static void excellent(String taskId, final HttpCallBack<List<Excellent>> back) {
        Exce e = new Exce();
        e.setTaskId(taskId);

        // The task id appears both in the path and in the bean sent as parameters.
        final String url = String.format("/api/v1/task/%s", taskId);

        Log.v("netParams", url);

        HttpEngin.httpReq(url, e, HttpRequest.RequestMethod.GET, new XHRequestCallBack.HttpCallBack<TList<List<Excellent>>>() {
            @Override
            public void success(TList<List<Excellent>> t) {
                AppUtils.hideProgress();
                if (null != back){
                    // A null response body produces no callback at all, so the caller hears
                    // neither success nor failure; a non-null body with null data passes null
                    // through.
                    if (null != t )
                        back.netSuccess(t.getData());
                }
            }

            @Override
            public void failed(int code, String msg) {
                AppUtils.hideProgress();
                XHLog.e("netParams", code + "----" + msg);
                try {
                    CrashReport.postCatchedException(new Exception("/api/v1/task/%s====" + code + "----" + msg));////捕获异常日志
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Failures reach netFailure with the raw code and message after logging and Bugly
                // reporting.
                if (null != back)
                    back.netFailure(code, msg, null, getBusinessErrorMsg());
            }
        }, false);
    }


}
