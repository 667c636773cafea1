// Stand-in for the maker's xhcore library: download of one URL to a local file on OkHttp, with progress.
package com.xh.xhcore.common.http.strategy.xh.download;

import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.http.strategy.HttpConst;
import com.xh.xhcore.common.http.strategy.xh.XHBaseRequestProxy;
import com.xh.xhcore.common.util.XHLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class XHDownloadOkHttpProxy extends XHBaseRequestProxy<XHDownloadOkHttpProxy> {
    private static final String TAG = "XHDownloadOkHttpProxy";

    /** Progress of a download: current and total bytes (total -1 when unknown). */
    public interface Progress {
        void onProgress(long current, long total);
    }

    private String filePath;
    private XHRequestCallBack.XHDownloadCallBack callback;

    public static XHDownloadOkHttpProxy createOkHttp() {
        return new XHDownloadOkHttpProxy();
    }

    public XHDownloadOkHttpProxy setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public String getFilePath() {
        return filePath;
    }

    public XHDownloadOkHttpProxy setCallback(XHRequestCallBack.XHDownloadCallBack callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public XHDownloadOkHttpProxy request() {
        String full = fullUrl();
        if (full == null || filePath == null) {
            fail(HttpConst.ERROR_NO_SERVER_URL, "no URL or file path: " + url + " -> " + filePath);
            return this;
        }
        Request req;
        try {
            req = newRequest(full).get().build();
        } catch (IllegalArgumentException e) {
            fail(HttpConst.ERROR_NETWORK, "bad URL " + full);
            return this;
        }
        call = client().newCall(req);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                fail(errorCode(e), errorMsg(e));
            }

            @Override
            public void onResponse(Call c, Response response) {
                int[] lastPercent = {-1};
                try {
                    save(response, new File(filePath), (cur, total) -> {
                        int percent = total > 0 ? (int) (cur * 100 / total) : -1;
                        if (percent != lastPercent[0]) {
                            lastPercent[0] = percent;
                            deliver(() -> {
                                if (callback != null) {
                                    callback.onProgress(0, cur, total, percent < 0 ? "" : percent + "%");
                                }
                            });
                        }
                    });
                } catch (HttpStatusException e) {
                    fail(e.status, e.getMessage());
                    return;
                } catch (IOException e) {
                    fail(canceled ? errorCode(e) : HttpConst.ERROR_FILE, e.getMessage());
                    return;
                }
                deliver(() -> {
                    if (callback != null) {
                        callback.success(filePath);
                    }
                });
            }
        });
        return this;
    }

    private void fail(int code, String msg) {
        XHLog.e(TAG, "download %s failed: %d %s", url, code, msg);
        deliver(() -> {
            if (callback != null) {
                callback.failed(code, msg);
            }
        });
    }

    /** Blocking download of url to file (through a .tmp file), for batch downloads. */
    public static void download(OkHttpClient client, String url, File file, Progress progress) throws IOException {
        try (Response response = client.newCall(new Request.Builder().url(url).get().build()).execute()) {
            save(response, file, progress);
        }
    }

    static void save(Response response, File file, Progress progress) throws IOException {
        try (ResponseBody body = response.body()) {
            if (!response.isSuccessful() || body == null) {
                throw new HttpStatusException(response.code(), String.format(Locale.ROOT, "HTTP %d %s: %s",
                        response.code(), response.message(), response.request().url()));
            }
            File dir = file.getAbsoluteFile().getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File tmp = new File(file.getPath() + ".tmp");
            long total = body.contentLength();
            long cur = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[16 * 1024];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    cur += n;
                    if (progress != null) {
                        progress.onProgress(cur, total);
                    }
                }
            }
            if ((file.exists() && !file.delete()) || !tmp.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
        }
    }

    static class HttpStatusException extends IOException {
        final int status;

        HttpStatusException(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }
}
