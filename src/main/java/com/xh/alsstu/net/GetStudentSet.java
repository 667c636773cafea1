/*
 * Fetches the English-subject settings list for one user over HTTP and mirrors it into the local
 * SetInfo table before handing it to the caller. The success handler clears the table first. A
 * non-empty result is inserted and its first type-1 English config item is pushed into the
 * Settings singleton. An empty or null result is reported to Bugly and passed on as an empty list.
 * Failures hide the progress indicator, are reported to Bugly, and go to the caller's netFailure,
 * or to a long toast when no caller callback was given.
 */
package com.xh.alsstu.net;

import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.xh.module_base.constants.SubjectEnum;
import com.xh.module_base.http.HttpCallBack;
import com.xh.module_base.http.HttpEngin;
import com.xh.module_base.util.AppUtils;
import com.xh.module_bookshelf.common.SetInfo;
import com.xh.module_bookshelf.db.DBUtil;
import com.xh.module_bookshelf.db.service.SetInfoService;
import com.xh.module_bookshelf.utils.VToast;
import com.xh.networkclient.HttpRequest;
import com.xh.subject.common.Settings;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.util.JsonUtil;
import com.xh.xhcore.common.util.XHLog;

import java.util.ArrayList;
import java.util.List;

public class GetStudentSet {

    /**
     * 获取app配置信息等
     */
    public static void getStudentSet(int userId, final HttpCallBack<List<SetInfo>> listHttpCallBack) {
        // The path embeds the user id and the English subject value, e.g. user 42 gives
        // "/api/v1/user/42/subjects/" followed by that subject value.
        String url = String.format("/api/v1/user/%d/subjects/%d", userId, SubjectEnum.ENGLISH.value);
        Log.v("netParams", url);
        HttpEngin.httpReq(url, null, HttpRequest.RequestMethod.GET, new XHRequestCallBack.HttpCallBack<List<SetInfo>>() {
            @Override
            public void success(List<SetInfo> setInfos) {
                SetInfoService setInfoService = DBUtil.getSetInfoService();
                // The table is wiped before the result is checked, so an empty or null response
                // leaves no stored settings at all rather than the old ones.
                setInfoService.deleteAll();
                if (setInfos == null || setInfos.size() == 0) {
                    XHLog.d("netParams", url + "===size is 0");
                    try {
                        CrashReport.postCatchedException(new Exception(url + "===size is 0"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Replaced so that netSuccess below receives an empty list instead of null.
                    if (setInfos == null) {
                        setInfos = new ArrayList<>();
                    }
                } else if (setInfos != null) {
                    setInfoService.insert(setInfos);
                    for (SetInfo setInfo : setInfos) {
                        // Only the first entry with type 1 and the English subject is applied; the
                        // break keeps later matches from overriding it.
                        if (1L == setInfo.getType() && SubjectEnum.ENGLISH.value == setInfo.getSubjects()) {
                            Settings.getInstance().setInfo(setInfo.getConfigItem());
                            break;
                        }
                    }
                    XHLog.d("netParams", JsonUtil.toJsonString(setInfos));
                }
                if (listHttpCallBack != null) {
                    listHttpCallBack.netSuccess(setInfos);
                }
            }

            @Override
            public void failed(int code, String msg) {
                AppUtils.hideProgress();
                XHLog.e("netParams", code + "----" + msg);
                try {
                    CrashReport.postCatchedException(new Exception(url + "====" + code + "----" + msg));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (listHttpCallBack != null) {
                    // The fourth argument comes from the anonymous callback's inherited
                    // getBusinessErrorMsg, since this class declares no such method.
                    listHttpCallBack.netFailure(code, msg, null, getBusinessErrorMsg());
                } else {
                    VToast.showLong(msg);
                }
            }
        }, false);
    }
}
