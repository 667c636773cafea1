/*
 * Fetches the excellent-work list for a task with one GET request and hands its data to a
 * HttpCallBack. The progress indicator is hidden on both outcomes before the caller is told.
 */
package com.xh.subject.model.impl;

import com.xh.module_base.bean.PageResponse;
import com.xh.module_base.http.HttpCallBack;
import com.xh.module_base.http.HttpEngin;
import com.xh.module_base.util.AppUtils;
import com.xh.networkclient.HttpRequest;
import com.xh.subject.bean.ExcellentItemInfo;
import com.xh.subject.net.API;
import com.xh.xhcore.common.http.XHRequestCallBack;

import java.util.HashMap;
import java.util.List;

public class ExcellentRevealModel {

    /**
     * 优秀揭晓展示
     */
    public static void excellent(String taskId, final HttpCallBack<List<ExcellentItemInfo>> back) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("taskId", taskId);
        // taskId fills the %s in the path and is also sent as the taskId parameter.
        String url = String.format(API.EXCELLENT, taskId);
        HttpEngin.httpReq(url,data, HttpRequest.RequestMethod.GET, new XHRequestCallBack.HttpCallBack<PageResponse<List<ExcellentItemInfo>>>(){

            @Override
            public void success(PageResponse<List<ExcellentItemInfo>> response) {
                AppUtils.hideProgress();
                // A null response reaches neither callback method, so in that case the caller
                // hears nothing.
                if(back != null && response != null){
                    back.netSuccess(response.getData());
                }
            }

            @Override
            public void failed(int errorCode, String errorMsg) {
                AppUtils.hideProgress();
                if(back != null){
                    // A failure passes an empty third argument plus the callback's own business
                    // error message.
                    back.netFailure(errorCode,errorMsg, "",getBusinessErrorMsg());
                }
            }
        },false);
    }
}
