/*
 * Sends a GET for a book's package version, with the book id and current version id in the path
 * and the stored user id in a request bean. Both callbacks hide the progress dialog before
 * notifying the optional HttpCallBack. Failures are also logged and reported to Bugly together
 * with the full url.
 */
package com.xh.alsstu.net;

import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.xh.module_base.http.HttpCallBack;
import com.xh.module_base.http.HttpEngin;
import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.NumberUtil;
import com.xh.module_bookshelf.widget.NetCheckTipUtil;
import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.util.XHLog;
import com.xh.xhcore.common.util.XHSPUtil;

public class GetBookVersion {

    public static void getVersion(String bookId,long currentVersionId,final HttpCallBack<String> back) {
        // Returns early, with no request and no callback, when NetCheckTipUtil.neterro is true.
        if (NetCheckTipUtil.neterro(null))
            return;
        //  /api/v1/books/{bookId}/packageVersions/{versionId}
        final String url = String.format("/api/v1/books/%s/packageVersions/%d", bookId, currentVersionId);
        Bean b = new Bean();

        Log.v("netParams", url);

        // The stored user id is converted by NumberUtil.toInt, and an empty default is used when
        // no usid is stored.
        b.setUserId(NumberUtil.toInt(XHSPUtil.get("usid", "")));

        HttpEngin.httpReq(url, b,  HttpRequest.RequestMethod.GET, new XHRequestCallBack.HttpCallBack<String>() {
            @Override
            public void success(String t) {
                AppUtils.hideProgress();
                if (null != back) {
                    // The response text itself is not passed on: netSuccess gets null when
                    // "[]".endsWith(t) holds, for example when t is "[]" or "]", and an empty
                    // string otherwise.
                    back.netSuccess("[]".endsWith(t) ? null : "");
                }
            }

            @Override
            public void failed(int code, String msg) {
                AppUtils.hideProgress();
                XHLog.e("netParams", code + "----" + msg);
                try {
                    CrashReport.postCatchedException(new Exception(url + "====" + code + "----" + msg));////捕获异常日志
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (null != back)
                    back.netFailure(code, msg, null, getBusinessErrorMsg());
            }
        }, true);
    }



    /**
     * Request parameters for the version query; it carries only the user id.
     */
    public static class Bean{
        private int userId;

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }

}
