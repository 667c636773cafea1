// Stand-in for the launcher platform's file-service library: callbacks of the file service.
package com.xuehai.service.file;

import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy;

/**
 * Callbacks of {@link com.xuehai.service.box.BoxServer}; all are called on the main thread.
 */
public class FileServiceCallback {

    /** One download: start, progress, then success with the saved path or failure. */
    public abstract static class Download {
        /**
         * Called once before the transfer.
         *
         * @param fromBox whether the file comes from the school box
         * @param proxy   the download request of the common library, null when it is not used
         */
        public void beforeStart(boolean fromBox, XHDownloadOkHttpProxy proxy) {
        }

        /** Progress: bytes received so far and the total (-1 when unknown), and the percent text. */
        public void onProgress(int code, double current, double total, String percent) {
        }

        public abstract void success(String savedPath);

        public abstract void failed(int code, String message);
    }
}
