/*
 * Downloads question resources either one URL at a time through BoxServer or in a batch through a
 * fixed file-server endpoint. A single shared instance keeps urlCache, the set of URLs currently
 * being fetched. Each entry point refuses a URL already in that set and adds the URL before
 * starting. Each finishing callback removes it so the URL can be requested again. The timeout
 * variant also posts a check to the main handler; whichever of the check, success or failure first
 * removes the URL is the only outcome the caller gets.
 */
package com.xh.subject.net;

import android.text.TextUtils;
import android.util.Log;

import com.xh.storageclient.bean.PackageVersionDTO;
import com.xh.view.ToastUtil;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.http.XHHttpBaseDownload;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy;
import com.xh.xhcore.common.util.XHLog;
import com.xuehai.service.box.BoxServer;
import com.xuehai.service.file.FileServiceCallback;
import com.xuehai.service.file.FileServiceStatus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

public class DownloadUtil {

    /**
     * Created lazily by getInstance under the class lock, so concurrent first calls share one
     * instance.
     */
    private static DownloadUtil mDownloadUtil = null;

    private static final String TAG = DownloadUtil.class.getSimpleName();

    /**
     * URLs whose download has started and not finished. It is shared by all three download
     * methods, so a URL in flight through one method is also refused by the others.
     */
    private LinkedHashSet<String> urlCache = new LinkedHashSet<>();

    public static DownloadUtil getInstance() {
        synchronized (DownloadUtil.class) {
            if (mDownloadUtil == null) {
                mDownloadUtil = new DownloadUtil();
            }
            return mDownloadUtil;
        }
    }


    /**
     * 下载图片或音频（单个）
     *
     * @param url           需要进行下载的资源的详细地址
     * @param urlsLocalPath 下载到本地的地址
     * @param callBack      下载状态回调
     */

    public void downUrl(final String url, final String urlsLocalPath, final XHRequestCallBack.XHDownloadCallBack callBack) {
        // An empty URL and a URL already downloading are both reported at once through failed(-1,
        // "下载中"), and nothing is started.
        if (TextUtils.isEmpty(url) || urlCache.contains(url)) {
            XHLog.d(TAG, "This url is in MQ ====>" + url);
            if (callBack != null) {
                callBack.failed(-1, "下载中");
            }
            return;
        }
        // Marked busy before the request starts, so a second call made while this one runs is
        // refused.
        urlCache.add(url);

        FileServiceStatus.DownRequest request = new FileServiceStatus.DownRequest(url, urlsLocalPath);
        BoxServer.getInstance().download(request, new FileServiceCallback.Download() {
            @Override
            public void success(String onlyCacheFilePath) {
                // Removing the URL before notifying lets the callback request the same URL again
                // straight away.
                urlCache.remove(url);
                if (callBack != null) {
                    callBack.success(onlyCacheFilePath);
                }
            }

            @Override
            public void failed(int errCode, String errMsg) {
                urlCache.remove(url);
                if (callBack != null) {
                    callBack.failed(errCode, errMsg);
                }

            }

            @Override
            public void beforeStart(boolean isDownloading, XHDownloadOkHttpProxy downloadOkHttpProxy) {
                Log.i(TAG, "download beforeStart: " + isDownloading);
            }

            @Override
            public void onProgress(int errCode, double currentPosition, double totalLength, String processText) {
                super.onProgress(errCode, currentPosition, totalLength, processText);
                if (callBack != null) {
                    callBack.onProgress(errCode, currentPosition,
                            totalLength, processText);
                }
            }
        });
    }

    /**
     * 批量下载
     *
     * @param urls          需要进行下载的资源的详细地址们
     * @param urlsLocalPath 下载到本地的地址
     * @param back          下载状态回调
     */

    public void downUrls(List<String> urls, final String urlsLocalPath, final XHRequestCallBack.XHDownloadCallBack back) {
        // Rejects the whole batch if any URL is already in flight; otherwise it marks all of them
        // busy and hands them to oldDownLoad. urls must not be null, since size() is called on it
        // first.
        XHLog.d(TAG, "download====>" + urlsLocalPath);
        if (urls.size() > 0) {
            // Duplicates are dropped by refilling the caller's own list from a HashSet, so the
            // list passed in is changed in place and its order follows the set, e.g. [a, b, a]
            // becomes a and b in hash order.
            HashSet<String> downloadUrlSet = new HashSet<>();
            downloadUrlSet.addAll(urls);
            urls.clear();
            urls.addAll(downloadUrlSet);
            for (String url : urls) {
                // This check runs before any URL is added, so a rejected batch leaves urlCache as
                // it was.
                if (urlCache.contains(url)) {
                    if (back != null) {
                        back.failed(-1, "正在下载");
                    }
                    return;
                }
            }
            urlCache.addAll(urls);

            XHLog.d(TAG, urls.toString());
            XHLog.d(TAG, urlsLocalPath);

            //处理key-url
            ArrayList<FileServiceStatus.TransformRequest> urlTypes = new ArrayList<>();
            for (int i = 0; i < urls.size(); i++) {
                FileServiceStatus.TransformRequest temp = new FileServiceStatus.TransformRequest(urls.get(i));
                temp.setType(FileServiceStatus.FileType.QUESTION_BANK);
                urlTypes.add(temp);
            }
            oldDownLoad(urls, urlsLocalPath, back);
        } else {
            XHLog.d(TAG, "urls are empty");
            if (back != null) {
                back.failed(-1, "urls are empty");
            }
        }

    }

    /**
     * 使用旧的方式去下载
     */
    private void oldDownLoad(final List<String> urls, final String urlsLocalPath, final XHRequestCallBack.XHDownloadCallBack back) {

        // Sends all URLs in one batch request and saves the files into urlsLocalPath. Success and
        // failure both remove the whole batch from urlCache before forwarding.
        XHHttpBaseDownload.httpDownloadFiles("http://fileserver.example/XHFileServer/file/batch/download/tmp",
                urls.toArray(new String[]{}), urlsLocalPath,
                null, new XHRequestCallBack.XHDownloadCallBack() {

                    @Override
                    public void success(String errorCode) {

                        if (urlCache != null) {
                            urlCache.removeAll(urls);
                        }
                        if (back != null) {
                            // The string the batch call reports on success is forwarded unchanged.
                            back.success(errorCode);
                        }

                    }

                    @Override
                    public void failed(int errorCode, String errorMsg) {
                        Log.v("bbbb", "code:" + errorCode + "------errorMsg" + errorMsg);
                        if (urlCache != null) {
                            urlCache.removeAll(urls);
                        }
                        if (back != null) {
                            back.failed(errorCode, errorMsg);
                        }
                    }

                    @Override
                    public void onProgress(int errorCode, double currentLength, double totalLength, String currentPercent) {
                        if (back != null) {
                            back.onProgress(errorCode, currentLength, totalLength, currentPercent);
                        }
                    }
                });
    }

    /**
     * Wraps each URL in a PackageVersionDTO with only its package URL set; a null or empty list
     * gives an empty, non-null list.
     */
    private ArrayList<PackageVersionDTO> parseBoxServerUrls(List<String> urls) {
        ArrayList<PackageVersionDTO> packageVersionDTOS = new ArrayList<>();
        if (urls == null || urls.isEmpty()) {
            return packageVersionDTOS;
        }
        for (String url : urls) {
            PackageVersionDTO packageVersionDTO = new PackageVersionDTO();
            packageVersionDTO.setPackageUrl(url);
            packageVersionDTOS.add(packageVersionDTO);
        }
        return packageVersionDTOS;
    }

    /**
     * 下载图片或音频（单个）
     *
     * @param url           需要进行下载的资源的详细地址
     * @param urlsLocalPath 下载到本地的地址
     * @param callBack      下载状态回调
     * @param timeOut       单个下载超时（不大于一秒视为设置错误，不做超时检查）
     */

    public void downUrlWithTimeout(final String url, final String urlsLocalPath, long timeOut, final XHRequestCallBack.XHDownloadCallBack callBack) {
        // Same refusal rule and urlCache bookkeeping as downUrl, with a timer that can fail the
        // download early.
        if (TextUtils.isEmpty(url) || urlCache.contains(url)) {
            XHLog.d(TAG, "This url is in MQ ====>" + url);
            if (callBack != null) {
                callBack.failed(-1, "下载中");
            }
            return;
        }
        urlCache.add(url);
        // Posted to the main handler; when it acts, the caller gets failed(-1, "下载超时") and a toast
        // is shown.
        final Runnable timeoutCheck = new Runnable() {
            @Override
            public void run() {
                // The timer is cancelled when the download ends. It acts only if the url is still
                // in urlCache, so after a finished download it does nothing.
                if (urlCache.contains(url)) {
                    urlCache.remove(url);
                    if (callBack != null) {
                        callBack.failed(-1, "下载超时");
                    }
                    ToastUtil.showShort(XhBaseApplication.getXhBaseApplication(), "网络状态不佳，资源下载超时");
                }
            }
        };
        // Only timeouts above 1000 ms start a timer: 1500 fires after 1.5 s, while 1000 or less
        // logs an error and the download runs with no time limit.
        if (timeOut > 1000) {
            //超时检查
            XhBaseApplication.mMainHandler.postDelayed(timeoutCheck, timeOut);
        } else {
            Log.e("downUrlWithTimeout", "设置超时时间异常");
        }


        FileServiceStatus.DownRequest request = new FileServiceStatus.DownRequest(url, urlsLocalPath);
        BoxServer.getInstance().download(request, new FileServiceCallback.Download() {
            @Override
            public void success(String onlyCacheFilePath) {
                // Cancelling the timer first stops it from firing after this result. The contains
                // check then drops a result that arrives after the timer already failed the
                // download, so the caller is told only once.
                XhBaseApplication.mMainHandler.removeCallbacks(timeoutCheck);
                if (urlCache.contains(url)) {
                    urlCache.remove(url);
                    if (callBack != null) {
                        callBack.success(onlyCacheFilePath);
                    }
                }
            }

            @Override
            public void failed(int errCode, String errMsg) {
                // Same cancel-then-check order as on success.
                XhBaseApplication.mMainHandler.removeCallbacks(timeoutCheck);
                if (urlCache.contains(url)) {
                    urlCache.remove(url);
                    if (callBack != null) {
                        callBack.failed(errCode, errMsg);
                    }
                }
            }

            @Override
            public void beforeStart(boolean isDownloading, XHDownloadOkHttpProxy downloadOkHttpProxy) {

            }

            @Override
            public void onProgress(int errCode, double currentPosition, double totalLength, String processText) {
                super.onProgress(errCode, currentPosition, totalLength, processText);
                if (callBack != null) {
                    callBack.onProgress(errCode, currentPosition,
                            totalLength, processText);
                }
            }
        });
    }

}
