/*
 * Fetches the list of excellent works for a task. It calls `HttpEngin` with a GET, then hands the
 * page's data list or the error back through the caller's `HttpCallBack`. Both paths hide the
 * global progress indicator before notifying the caller.
 */
package com.xh.module.task.mvp.model;

import android.util.Log;

import com.xh.module.task.common.API;
import com.xh.module.task.common.bean.Excellent;
import com.xh.module_base.bean.PageResponse;
import com.xh.module_base.http.HttpCallBack;
import com.xh.module_base.http.HttpEngin;
import com.xh.module_base.util.AppUtils;
import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.http.XHRequestCallBack;

import java.util.HashMap;
import java.util.List;

public class GetExcellent {
    private static final String TAG = "GetExcellent";

    public static void excellent(String taskId, final HttpCallBack<List<Excellent>> back) {
        HashMap map = new HashMap();
        // The task id goes both into the request parameters and into the path. For example, taskId
        // "42" gives "/api/v1/task/42".
        map.put("taskId", taskId);
        String url = String.format(API.EXCELLENT, taskId);
        Log.v(TAG, url);

        HttpEngin.httpReq(url, map, HttpRequest.RequestMethod.GET, new XHRequestCallBack.HttpCallBack<PageResponse<List<Excellent>>>() {
            @Override
            public void success(PageResponse<List<Excellent>> response) {
                AppUtils.hideProgress();
                if (back != null) {
                    // A null response hides the progress but calls no method on `back`, so the
                    // caller hears nothing.
                    if (response != null) {
                        back.netSuccess(response.getData());
                    }
                }
            }

            @Override
            public void failed(int code, String msg) {
                AppUtils.hideProgress();
                if (back != null) {
                    // The data slot is always null on failure. The fourth argument is the result
                    // of the callback's `getBusinessErrorMsg()`.
                    back.netFailure(code, msg, null, getBusinessErrorMsg());
                }
            }
        }, false);
    }
}
