/*
 * Downloads a URL to a given path through BoxServer, using a process-wide singleton that keeps a
 * set of the URLs currently in flight. downUrl records the URL before the request starts and
 * removes it when the download succeeds or fails, so a second request for the same URL is refused
 * at once while the first is running. Results and progress from the FileServiceCallback.Download
 * are forwarded to the optional XHDownloadCallBack.
 */
package com.xh.module_base.util;

import android.text.TextUtils;

import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy;
import com.xh.xhcore.common.util.XHLog;
import com.xuehai.service.box.BoxServer;
import com.xuehai.service.file.FileServiceCallback;
import com.xuehai.service.file.FileServiceStatus;

import java.util.LinkedHashSet;

/**
 * @Description:文件下载管理
 */

public class DownloadUtil {
    private static final String TAG = DownloadUtil.class.getSimpleName();
    private static DownloadUtil instance;
    //下载地址缓存，防止重复下载
    private LinkedHashSet<String> urlCache = new LinkedHashSet<>();

    /**
     * Lazily creates the single instance under the class lock, so concurrent first calls get the
     * same object.
     */
    public static DownloadUtil getInstance() {
        synchronized (DownloadUtil.class) {
            if (instance == null) {
                instance = new DownloadUtil();
            }
            return instance;
        }
    }

    public void downUrl(String url, String fullPath, XHRequestCallBack.XHDownloadCallBack callBack){

        // An empty URL, or one already in urlCache, goes to the else branch, which reports
        // failed(-1, "下载中") without starting anything.
        if(!TextUtils.isEmpty(url) && !urlCache.contains(url)){
            urlCache.add(url);
            FileServiceStatus.DownRequest request = new FileServiceStatus.DownRequest(url, fullPath);
        BoxServer.getInstance().download(request, new FileServiceCallback.Download() {
            @Override
            public void success(String path) {
                // Removing the URL on both success and failure lets the same URL be requested
                // again afterwards.
                urlCache.remove(url);
                if (callBack != null) {
                    callBack.success(path);
                }
            }

            @Override
            public void failed(int code, String msg) {
                urlCache.remove(url);
                if (callBack != null) {
                    callBack.failed(code, msg);
                }

            }

            @Override
            public void beforeStart(boolean isMove, XHDownloadOkHttpProxy strategy) {
            }

            @Override
            public void onProgress(int state, double progress, double speed, String msg) {
                super.onProgress(state, progress, speed, msg);
                if (callBack != null) {
                    callBack.onProgress(state, progress, speed, msg);
                }
            }
        });
        }else{
            // Reached both for duplicate URLs and for empty ones.
            XHLog.d(TAG, "This url is in MQ ====>"+url);
            if(callBack != null){
                callBack.failed(-1,"下载中");
            }
        }
    }
}
