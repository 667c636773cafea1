/*
 * Retries, in the background, task submissions that were saved to the task cache directory after
 * an earlier upload failed. check() throttles itself through a timestamp kept in shared
 * preferences, lists the cached files and hands them to upload(), which works through the list one
 * file at a time. Each file is read, parsed into a Submit and sent with UpLoadTask. Only a success
 * callback moves on to the next index, so the uploads run in sequence and any failure ends the
 * pass.
 */
package com.xh.subject.model;

import android.text.TextUtils;

import com.xh.module_base.bean.ErrorInfo;
import com.xh.module_base.http.HttpCallBack;
import com.xh.module_base.util.ErrorInfoUtil;
import com.xh.module_base.util.JsonUtil;
import com.xh.module_base.util.KFileUtil;
import com.xh.subject.net.UpLoadTask;
import com.xh.subject.net.bean.Submit;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHFileUtil;
import com.xh.xhcore.common.util.XHSPUtil;

import java.io.File;
import java.util.List;

@Deprecated
public class SubmitTaskHelper {


    private static final String TAG = "SubmitTaskHelper";

    private static final String TASK_CHECK_TIME = "LAST_TASK_CHECK_TIME";

    public static void check() {
        //2分钟检测一次
        long lastTaskSubmitTime = XHSPUtil.getLong(TASK_CHECK_TIME);
        long cur = System.currentTimeMillis();
        // Skips the run when less than 120000 ms have passed since the stored time; for example, a
        // last check at 100000 and now 190000 gives 90000, so nothing happens.
        if (cur - lastTaskSubmitTime < 120 * 1000) {
            LogUtils.d(TAG, "刚刚检查过,间隔小于2min");
            return;
        }
        // The time is saved before the directory is read, so a check that finds an empty cache
        // still makes the next one wait two minutes.
        XHSPUtil.put(TASK_CHECK_TIME, cur);
        List<File> files = XHFileUtil.listFilesInDir(KFileUtil.getTaskCacheFile(null));
        if (files == null || files.isEmpty()) {
            LogUtils.d(TAG, "没有上传失败的任务数据");
            return;
        }
        int index = 0;
        upload(files,index);
        LogUtils.d(TAG, "发现上传失败的任务数据,开始后台上传");
    }

    /**
     * Handles the file at index, then calls itself with index + 1 from the success callback until
     * index passes the last element.
     */
    private static void upload(final List<File> files,final  int  index ) {
        if (files == null) {
            return;
        }
        final int total = files.size();
        if (total == 0) {
            return;
        }
        if (index > total - 1) {
            LogUtils.d(TAG, "全部任务数据已处理完成,共" + total + "条数据");
            return;
        }
        final File file = files.get(index);
        final String content = XHFileUtil.readFile2String(file, null);
        // An empty or unparsable file is deleted and the pass stops here, leaving later files for
        // the next check.
        if (TextUtils.isEmpty(content)) {
            XHFileUtil.deleteFile(file);
            return;
        }
        Submit submit = JsonUtil.fromJson(content,Submit.class);
        if (submit == null) {
            XHFileUtil.deleteFile(file);
            return;
        }
        LogUtils.d(TAG, "开始尝试上传曾经失败的任务数据,path:" + file.getAbsolutePath());
        final String taskId = submit.getTaskId();
        final UpLoadTask upLoadTask = new UpLoadTask(XhBaseApplication.getXhBaseApplication(), submit, new HttpCallBack<String>() {
            @Override
            public void netSuccess(String s) {
                LogUtils.d(TAG, "曾经失败的任务数据,后台悄悄上传成功:" + taskId);
                // The next file is started only after this one has succeeded.
                upload(files, index + 1);
            }

            @Override
            public void netFailure(int code, String msg, Object o, String originJson) {
                // Without a raw response body there is nothing to parse, so the failure is only
                // logged and the file stays on disk for a later check.
                if (TextUtils.isEmpty(originJson)) {
                    LogUtils.e(TAG, "曾经失败的任务数据,上传失败了taskId:" + taskId + ",code:" + code + ",msg:" + msg);
                    return;
                }

                ErrorInfoUtil.Callback callback = new ErrorInfoUtil.Callback() {
                    @Override
                    public void onHandle(ErrorInfo errorInfo) {
                        if (errorInfo != null) {
                            // Only this one server code deletes the cached file; any other error
                            // info, or none, leaves it in place.
                            if (errorInfo.getCode() == 10500521008L) {
                                LogUtils.e(TAG, "曾经失败的任务数据,已提交taskId:" + taskId);
                                XHFileUtil.deleteFile(file);
                            }
                            LogUtils.e(TAG, "ErrorInfo:" + errorInfo.toString());
                            return;
                        }
                        LogUtils.e(TAG, "曾经失败的任务数据,上传失败了taskId:" + taskId + ",code:" + code + ",msg:" + msg);
                    }
                };
                // A false result is logged the same way as a missing body.
                boolean b = ErrorInfoUtil.handleErrorInfo(originJson, callback);
                if (!b) {
                    LogUtils.e(TAG, "曾经失败的任务数据,上传失败了taskId:" + taskId + ",code:" + code + ",msg:" + msg);
                }
            }
        });
        upLoadTask.check();

    }
}
