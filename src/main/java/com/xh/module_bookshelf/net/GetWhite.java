/*
 * Requests the white list and stores the raw response string as the params of a single White row,
 * replacing any earlier rows. A failed request shows an error toast, logs it and sends it to the
 * crash reporter; no result is returned to any caller.
 */
package com.xh.module_bookshelf.net;

import com.tencent.bugly.crashreport.CrashReport;
import com.xh.module_base.http.HttpEngin;
import com.xh.module_bookshelf.book.model.bean.White;
import com.xh.module_bookshelf.db.DBUtil;
import com.xh.module_bookshelf.utils.VToast;
import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.util.XHLog;

/**
 * for data update
 */

public class GetWhite {
    public static void  getWhite(){
        // The empty string is passed as the request parameters.
        HttpEngin.httpReq("/api/v1/white/list", "", HttpRequest.RequestMethod.GET, new XHRequestCallBack.HttpCallBack<String>() {
            @Override
            public void success(String content) {
                try {
                    White white = new White();
                    white.setParams(content);
                    // Clearing first keeps at most one White row; an exception in either the clear
                    // or the insert is only printed, so the caller is never told.
                    DBUtil.getWhiteService().deleteAll();
                    DBUtil.getWhiteService().insert(white);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void failed(int code, String msg) {
                VToast.showError(code, msg);
                XHLog.e("netParams",code + "----" + msg);
                try
                {
                    CrashReport.postCatchedException(new Exception("/api/v1/white/list"+"====" + code + "----" + msg));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }, false);
    }
}
