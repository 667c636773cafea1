/*
 * Submits exam answers by HTTP POST and checks whether the user holds a homework submit token,
 * keeping a JSON copy of the exam in a per-task local cache file in between. getSubmitToken writes
 * that cache (unless a non-empty copy already exists), then asks the server for the token of the
 * user's school and reports the `hasToken` flag as a boolean. submitExam posts the DTO and, once
 * the server reports success, deletes the same cache file. Both methods derive the file path from
 * the DTO's task ID through KFileUtil.getExamCacheFile, which is how they share the file.
 */
package com.xh.subject.model;

import android.text.TextUtils;

import com.xh.module_base.bean.ErrorInfo;
import com.xh.module_base.http.BaseRequestCallBack;
import com.xh.module_base.http.HttpEngin;
import com.xh.module_base.util.JsonUtil;
import com.xh.module_base.util.KFileUtil;
import com.xh.module_base.util.UserInfoUtil;
import com.xh.networkclient.HttpRequest;
import com.xh.subject.net.requestbean.SubmitExamDTO;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHFileUtil;

import java.util.Locale;

import org.json.JSONObject;

public class ExamDataHelper {
    private static final String TAG = "ExamDataHelper";

    /**
     * 提交考试数据，成功后清理本地缓存
     */
    public static void submitExam(SubmitExamDTO submitExamDTO, BaseRequestCallBack<String> callback) {
        // The path is resolved before the request starts, so the success callback deletes the
        // cache of this DTO's task ID.
        final String taskCacheFile = KFileUtil.getExamCacheFile(submitExamDTO.getTaskId());

        HttpEngin.httpReq("/api/v1/task/submit/exam", submitExamDTO, HttpRequest.RequestMethod.POST, new BaseRequestCallBack<String>() {
            @Override
            public void success(String msg) {
                if (callback != null)
                    callback.success(msg);
                // Deletion runs after the caller has been notified, and only on success; a failed
                // submit leaves the cached JSON on disk.
                boolean b = XHFileUtil.deleteFile(taskCacheFile);
                LogUtils.d(TAG, "考试数据提交成功,本地缓存(" + taskCacheFile + ")清理:" + (b ? "成功" : "失败"));
            }

            @Override
            public void failed(int code, String s, boolean b, ErrorInfo errorInfo) {
                if (callback != null)
                    callback.failed(code, s, b, errorInfo);
            }
        });
    }

    /**
     * 获取用户唯一作业提交密钥
     */
    public static void getSubmitToken(SubmitExamDTO submitExamDTO, BaseRequestCallBack<Boolean> callBack) {
        // A null DTO is reported through success(false), not failed(), so callers see it the same
        // way as a refused token.
        if (submitExamDTO == null) {
            LogUtils.e(TAG, "考试数据为空,不能提交");
            if (callBack != null)
                callBack.success(false);
            return;
        }
        String taskId = submitExamDTO.getTaskId();
        // With an empty task ID nothing is cached, but the token request is still sent.
        if (!TextUtils.isEmpty(taskId)) {
            //本地缓存考试数据
            String examCacheFile = KFileUtil.getExamCacheFile(taskId);

            // An existing non-empty copy is kept as it is, so the first cached snapshot wins and a
            // later call with changed answers does not overwrite it.
            if (XHFileUtil.isFile(examCacheFile) && XHFileUtil.isFileExists(examCacheFile) && XHFileUtil.getFileLength(examCacheFile) > 0) {
                LogUtils.d(TAG, "考试数据本地已经缓存成功(" + examCacheFile + ")");
            } else {
                XHFileUtil.writeFileFromString(examCacheFile, JsonUtil.toJson(submitExamDTO), false);
                LogUtils.d(TAG, "考试数据本地缓存成功(" + examCacheFile + ")");
            }
        }
        int schoolId = UserInfoUtil.getSchoolId();
        String url = String.format(Locale.getDefault(), "/api/v1/homework/token/%s", schoolId);
        HttpEngin.httpReq(url, null, HttpRequest.RequestMethod.GET, new BaseRequestCallBack<String>() {
            @Override
            public void success(String msg) {
                // Starts as false so that a body that is not JSON or lacks `hasToken` still
                // reaches the caller, through the finally block, as success(false).
                boolean hasExamToken = false;
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    hasExamToken = jsonObject.getBoolean("hasToken");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (callBack != null)
                        callBack.success(hasExamToken);
                }
            }

            // A network or server failure reaches the caller as failed(), not as a refused token.
            @Override
            public void failed(int code, String msg, boolean isNetErr, ErrorInfo errorInfo) {
                LogUtils.e(TAG, "code:" + code + ",msg:" + msg);
                if (callBack != null)
                    callBack.failed(code, msg, isNetErr, errorInfo);
            }
        });
    }
}
