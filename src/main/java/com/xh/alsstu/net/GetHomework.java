/*
 * Fetches one page of the stored user's homework, filtered by submit state, from the v2 task
 * endpoint. The response is decoded into HomeWorks, which holds that page's items plus the total
 * count and total page count. A null body is turned into a failure with code 400, so callers only
 * see netSuccess with a non-null result.
 */
package com.xh.alsstu.net;

import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.xh.alsstu.net.bean.Home;
import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.module_base.http.HttpCallBack;
import com.xh.module_base.http.HttpEngin;
import com.xh.module_base.util.AppUtils;
import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.util.XHLog;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.List;

public class GetHomework {

    /**
     * Fixed page size sent on every request, so page n asks for up to 10 items.
     */
    private static final int SIZE = 10;

    public static void homework(int submitState,int page,final HttpCallBack<HomeWorks> back) {
        Home home = new Home();
        String userId = XHSPUtil.getString("usid");
        home.setSubmitState(submitState);
        // page and submitState go to the server as given, with no range check here.
        home.setPage(page);
        home.setSize(SIZE);

        final String url = String.format("/api/v2/task/user/%s/homework", userId);

        Log.v("netParams", url);

        HttpEngin.httpReq(url, home, HttpRequest.RequestMethod.GET, new XHRequestCallBack.HttpCallBack<HomeWorks>() {
            @Override
            public void success(HomeWorks t) {
                if (null == t) {
                    // Routing the empty body through failed reuses its progress hiding, logging,
                    // Bugly report and netFailure call.
                    failed(400, "服务端返回数据为空");
                }else {
                    if (null != back){
                    back.netSuccess(t);
                }}
            }

            @Override
            public void failed(int code, String msg) {
                AppUtils.hideProgress();
                XHLog.e("netParams", code + "----" + msg);
                try {
                    CrashReport.postCatchedException(new Exception("/api/v2/task/user/%s/homework====" + code + "----" + msg));////捕获异常日志
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (null != back)
                    back.netFailure(code, msg, null, getBusinessErrorMsg());
            }
        }, false);
    }



    /**
     * Holds one page of homework items along with the totals reported with them.
     */
    public class HomeWorks {
        private List<HomeWorkDetail> data;
        private int totalCount;
        private int totalPage;

        public List<HomeWorkDetail> getData() {
            return data;
        }

        public void setData(List<HomeWorkDetail> data) {
            this.data = data;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }
    }


}
