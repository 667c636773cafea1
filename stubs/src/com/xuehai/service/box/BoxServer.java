// Stand-in for the launcher platform's school-box service: box status and downloads.
package com.xuehai.service.box;

import android.os.Handler;
import android.os.Looper;

import com.xuehai.service.file.FileServiceCallback;
import com.xuehai.service.file.FileServiceStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The school box is a local cache server that serves copies of the platform's files. This setup
 * has no box: the status check finds none, and downloads fetch the source url over HTTP into the
 * requested file.
 */
public class BoxServer {
    private static final BoxServer INSTANCE = new BoxServer();

    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean boxEnable;

    public static BoxServer getInstance() {
        return INSTANCE;
    }

    /** Whether a school box was found by the last status check. */
    public boolean isBoxEnable() {
        return boxEnable;
    }

    /** Looks for the school box; none is configured here, so the box is marked unavailable. */
    public void checkBoxStatus(BoxStatusCallback callback) {
        boxEnable = false;
        if (callback != null) {
            main.post(() -> callback.onStatus(boxEnable));
        }
    }

    public void download(FileServiceStatus.DownRequest request, FileServiceCallback.Download callback) {
        main.post(() -> callback.beforeStart(false, null));
        executor.execute(() -> {
            try {
                fetch(request, callback);
                main.post(() -> callback.success(request.getPath()));
            } catch (IOException | RuntimeException e) {
                String msg = e.getMessage() == null ? e.toString() : e.getMessage();
                int code = e instanceof HttpStatusException ? ((HttpStatusException) e).code : -1;
                main.post(() -> callback.failed(code, msg));
            }
        });
    }

    private void fetch(FileServiceStatus.DownRequest request, FileServiceCallback.Download callback) throws IOException {
        File target = new File(request.getPath());
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        Request httpRequest = new Request.Builder().url(request.getUrl()).build();
        try (Response response = client.newCall(httpRequest).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new HttpStatusException(response.code(), "HTTP " + response.code() + " " + request.getUrl());
            }
            long total = body.contentLength();
            File tmp = new File(target.getPath() + ".part");
            long done = 0;
            int lastPercent = -1;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : -1;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        final double current = done;
                        final String text = String.format(Locale.US, "%d%%", Math.max(percent, 0));
                        main.post(() -> callback.onProgress(0, current, total, text));
                    }
                }
            }
            if (target.exists() && !target.delete()) {
                throw new IOException("cannot replace " + target);
            }
            if (!tmp.renameTo(target)) {
                throw new IOException("cannot move download to " + target);
            }
        }
    }

    /** Result of {@link #checkBoxStatus}. */
    public interface BoxStatusCallback {
        void onStatus(boolean enable);
    }

    private static class HttpStatusException extends IOException {
        final int code;

        HttpStatusException(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
