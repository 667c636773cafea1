// Stand-in for the maker's xhcore library: batch download of several URLs into one folder. The stand-in
// fetches each URL itself (the batch file service named by serverUrl is not asked) and saves it as
// <localDir>/<last path segment>; success(localDir) on the main thread when all are there.
package com.xh.xhcore.common.http;

import android.os.Handler;
import android.os.Looper;

import com.xh.xhcore.common.http.strategy.HttpConst;
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy;
import com.xh.xhcore.common.util.XHLog;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

public class XHHttpBaseDownload {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void httpDownloadFiles(String serverUrl, String[] urls, String localDir,
                                         Map<String, String> headers, XHRequestCallBack.XHDownloadCallBack callBack) {
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            long done = 0;
            try {
                for (String url : urls) {
                    String name = url.substring(url.lastIndexOf('/') + 1);
                    int q = name.indexOf('?');
                    XHDownloadOkHttpProxy.download(CLIENT, url, new File(localDir, q < 0 ? name : name.substring(0, q)), null);
                    done++;
                    final long d = done;
                    main.post(() -> {
                        if (callBack != null) {
                            callBack.onProgress(0, d, urls.length, (d * 100 / urls.length) + "%");
                        }
                    });
                }
            } catch (IOException | RuntimeException e) {
                XHLog.e("XHHttpBaseDownload", "batch download failed: %s", e);
                main.post(() -> {
                    if (callBack != null) {
                        callBack.failed(HttpConst.ERROR_NETWORK, String.valueOf(e.getMessage()));
                    }
                });
                return;
            }
            main.post(() -> {
                if (callBack != null) {
                    callBack.success(localDir);
                }
            });
        });
    }
}
