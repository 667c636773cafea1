/*
 * Requests the scoring weights for the stored user and school and passes the raw response string
 * to ScoreUtil.setWeights. It reads "usid" and "school_id" from XHSPUtil, which
 * StudentRequestList.initUserInfo writes; if they are absent, the defaults "" and 0 go into the
 * path. Failures are only logged and reported to Bugly, and nothing is returned to any caller.
 */
package com.xh.alsstu.net;

import com.tencent.bugly.crashreport.CrashReport;
import com.xh.module_base.http.HttpEngin;
import com.xh.module_bookshelf.utils.ScoreUtil;
import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.util.XHLog;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.Locale;

public class GetWeight {

    /**
     * 获取打分权重
     */
    public static void getWeight() {
        // For example, usid "15" and school_id 7 give "/api/v1/user/15/school/7/scaleweight".
        String url = String.format(Locale.getDefault(), "/api/v1/user/%s/school/%d/scaleweight", XHSPUtil.get("usid", ""), XHSPUtil.get("school_id", 0));
        HttpEngin.httpReq(url, "", HttpRequest.RequestMethod.GET, new XHRequestCallBack.HttpCallBack<String>() {
            @Override
            public void success(String weight) {
                // Exceptions from parsing the weight string are caught and printed, so they never
                // escape the network callback.
                try {
                    ScoreUtil.setWeights(weight);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(int code, String msg) {
                XHLog.e("netParams", code + "----" + msg);
                try {
                    CrashReport.postCatchedException(new Exception(url + "====" + code + "----" + msg));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, false);
    }

}
