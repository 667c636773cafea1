// Stand-in for the maker's common-core library: progress callback of FileDownHelper.
package com.xh.tingsd.commoncore.down;

import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy;

/** Events of one download of {@link com.xh.tingsd.commoncore.help.FileDownHelper}, on the main thread. */
public interface DownCallBack {
    void onStart(boolean isFromBox, XHDownloadOkHttpProxy downloadProxy);

    /** {@code now} of {@code total} bytes ({@code total} is -1 when unknown). */
    void onProgress(int id, double total, double now, String jsonParam);

    void onSuccess(String savePath);

    void onCancel(String savePath);

    void onError(int code, String msg);
}
