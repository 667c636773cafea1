/*
 * Loads the stored user's profile and caches its fields in shared preferences: id, school id and
 * name, grade, user name, user type, first class name and id, and the whole class list as JSON. It
 * also starts two follow-up requests, GetBookLabels.getBookLabels and GetStudentSet.getStudentSet,
 * and sets the Settings XH flag from the school id. Failures only show an error toast and are
 * logged and reported; there is no callback.
 */
package com.xh.alsstu.net;

import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.xh.alsstu.net.bean.UserInfo;
import com.xh.module_base.http.HttpEngin;
import com.xh.module_base.util.JsonUtil;
import com.xh.module_bookshelf.net.GetBookLabels;
import com.xh.module_bookshelf.utils.VToast;
import com.xh.networkclient.HttpRequest;
import com.xh.subject.common.Settings;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.util.XHLog;
import com.xh.xhcore.common.util.XHSPUtil;

/**
 * desc:   获取用户信息，并保存到sp中
 */

public class GetInfo {

    public static void info() {

        final String url = String.format("/api/v1/user/%s/info", XHSPUtil.getString("usid"));
        Log.v("netParams", url);

        HttpEngin.httpReq(url, "", HttpRequest.RequestMethod.GET, new XHRequestCallBack.HttpCallBack<UserInfo>() {
            @Override
            public void success(UserInfo t) {
                if (t == null) {
                    XHLog.e("netParams", url + "----empty user info");
                    return;
                }

                // The id returned by the server overwrites usid, which other requests read to
                // build their urls.
                XHSPUtil.put("usid", t.getId() + "");

                XHSPUtil.put("school_id", t.getSchoolId());

                // Each group sits in its own try, so a failure in one, such as a missing field,
                // does not stop the later keys from being written.
                try {
                    XHSPUtil.put("COURSE_GRADE", t.getGrade());
                    GetBookLabels.getBookLabels(null);

                    // 这两所学校启用 XH 设置
                    Settings.getInstance().setXH(2747 == t.getSchoolId() || 3563 == t.getSchoolId());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    XHSPUtil.put("usname", t.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    XHSPUtil.put("school_name", t.getSchoolName());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // usertype becomes 1 when the first role is exactly teacher and 0 for any
                    // other first role; an empty or null role list throws and leaves usertype
                    // unchanged.
                    if ("teacher".equals(t.getRoles().get(0))) {
                        XHSPUtil.put("usertype", 1);
                    } else {
                        XHSPUtil.put("usertype", 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    XHSPUtil.put("COURSE_CLASS_NAME", t.getClazzs().get(0).getClazzName());
                } catch (Exception e) {
                    // When there is no first class, the class name is reset to empty so that an
                    // earlier user's class does not stay shown.
                    XHSPUtil.put("COURSE_CLASS_NAME", "");
                    e.printStackTrace();
                }

                try {
                    XHSPUtil.put("COURSE_CLASS_ID", t.getClazzs().get(0).getClazzId());
                    XHSPUtil.put("CLASS_INFO", JsonUtil.toJson(t.getClazzs()));


                    // getStudentSet runs only if the class id and the class JSON were stored
                    // without an exception.
                    GetStudentSet.getStudentSet(t.getId(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(int code, String msg) {
                VToast.showError(code, msg);
                XHLog.e("netParams", code + "----" + msg);
                try {
                    CrashReport.postCatchedException(new Exception(url + "====" + code + "----" + msg));////捕获异常日志
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, false);
    }


}
