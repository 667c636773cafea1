/*
 * Posts the given id list, wrapped in a DeskInputDTO, to the stored user's student-desk endpoint
 * and hands the decoded desk list to an optional callback. Success and failure both hide the
 * progress dialog first. Failures are logged, reported to Bugly and forwarded to netFailure with
 * the business error message.
 */
package com.xh.alsstu.net;

import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.xh.alsstu.net.bean.DeskInputDTO;
import com.xh.alsstu.self.model.bean.Desk;
import com.xh.module_base.bean.TList;
import com.xh.module_base.http.HttpCallBack;
import com.xh.module_base.http.HttpEngin;
import com.xh.module_base.util.AppUtils;
import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.util.XHLog;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.ArrayList;
import java.util.List;

public class GetDesk {

    public static void desk(List<String> cid, final HttpCallBack<List<Desk>> back) {
        // The user id comes from the usid preference at call time, so the url reflects whichever
        // user is stored at that moment.
        final String url = String.format("/api/v1/user/%s/studentDesk", XHSPUtil.getString("usid"));

        Log.v("netParams", url);

        // Unlike GetBookVersion and GetNumber, this request passes false as the last httpReq
        // argument.
        HttpEngin.httpReq(url, new DeskInputDTO(cid), HttpRequest.RequestMethod.POST, new XHRequestCallBack.HttpCallBack<TList<List<Desk>>>() {
            @Override
            public void success(TList<List<Desk>> t) {
                AppUtils.hideProgress();
                if (null != back){
                    // If the body or its data is null, netSuccess is called with an empty list.
                    if (null != t && null != t.getData()){
                        back.netSuccess(t.getData());
                    } else {
                        back.netSuccess(new ArrayList<Desk>());
                    }
                }
            }

            @Override
            public void failed(int code, String msg) {
                AppUtils.hideProgress();
                XHLog.e("netParams", code + "----" + msg);
                try {
                    CrashReport.postCatchedException(new Exception("/api/v1/user/%s/studentDesk====" + code + "----" + msg));////捕获异常日志
                }catch (Exception e){
                    e.printStackTrace();
                }
                // With no callback, the outcome is only logged and reported.
                if (null != back)
                    back.netFailure(code, msg, null, getBusinessErrorMsg());
            }
        }, false);
    }


}
