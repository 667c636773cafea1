// Stand-in for the maker's common-core library: downloads through the platform's file service as Rx.
package com.xh.tingsd.commoncore.help;

import com.xh.tingsd.commoncore.down.DownCallBack;
import com.xh.tingsd.commoncore.exception.CustomException;
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy;
import com.xuehai.service.box.BoxServer;
import com.xuehai.service.file.FileServiceCallback;
import com.xuehai.service.file.FileServiceStatus;

import io.reactivex.Single;

public class FileDownHelper {

    /**
     * Downloads {@code request} through {@link BoxServer}; emits the saved path. Each event also
     * goes to {@code callBack} (may be null). A disposed subscriber gets onCancel instead of the
     * result.
     *
     * @param useBox whether the school box may serve the file (the file service decides; none here)
     */
    public static Single<String> downRx(FileServiceStatus.DownRequest request, boolean useBox, DownCallBack callBack) {
        return Single.create(emitter -> BoxServer.getInstance().download(request, new FileServiceCallback.Download() {
            @Override
            public void beforeStart(boolean fromBox, XHDownloadOkHttpProxy proxy) {
                if (callBack != null) {
                    callBack.onStart(fromBox, proxy);
                }
            }

            @Override
            public void onProgress(int code, double current, double total, String percent) {
                if (callBack != null) {
                    callBack.onProgress(code, total, current, percent);
                }
            }

            @Override
            public void success(String savedPath) {
                if (emitter.isDisposed()) {
                    if (callBack != null) {
                        callBack.onCancel(savedPath);
                    }
                    return;
                }
                if (callBack != null) {
                    callBack.onSuccess(savedPath);
                }
                emitter.onSuccess(savedPath);
            }

            @Override
            public void failed(int code, String message) {
                if (callBack != null) {
                    callBack.onError(code, message);
                }
                emitter.tryOnError(new CustomException(message));
            }
        }));
    }
}
