/*
 * Downloads a book's packages and unpacks them into the book directory. startDownload asks the
 * server which packages are needed from the local version; on success a new thread handles each
 * package in list order: check free space, stream it to a zip in the temp directory, unzip it over
 * the output directory, then delete the zip. Progress, success and failure from that thread reach
 * the callback on the main thread through post, which drops them once stop has been called. stop
 * sets a volatile flag and cancels the current HTTP call, so the worker exits at its next check.
 */
package com.xh.module_bookshelf.utils;

import android.os.Handler;
import android.os.Looper;

import com.xh.module_base.http.HttpEngin;
import com.xh.module_bookshelf.db.SubjectDBCore;
import com.xh.module_bookshelf.net.API;
import com.xh.module_bookshelf.service.PackageVersionNewDTO;
import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.http.XHRequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 书本下载：查询下载包（全量或增量），依次下载到临时目录并解压到书本目录 books/&lt;bookId&gt;
 */
public class BookDownloadHelper {

    public interface BookDownloadCallback {
        void onSuccess(String bookId, String cmd);

        void onFailed(String bookId, RequestFailBean failBean, String whatStep);

        void onProgress(String bookId, String message, int progress);

        void onDownloadRetry(String bookId, String cmd);

        void onDiskSpaceNotEnough(String bookId);
    }

    /**
     * One static client is shared by every helper, so all downloads use a single connection pool.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String bookId;
    private final String tempDir;
    private final String outDir;
    private final int userId;
    private final BookDownloadCallback callback;
    /**
     * Bound to the main looper, so posted callbacks run on the UI thread whichever thread posts
     * them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because stop runs on the caller's thread while the worker thread reads it between
     * buffer reads and steps.
     */
    private volatile boolean stopped;
    /**
     * The HTTP call in progress, kept so stop can cancel a blocked read; replaced for each
     * package.
     */
    private volatile Call call;

    public BookDownloadHelper(String bookId, String tempDir, String outDir, int userId, BookDownloadCallback callback) {
        this.bookId = bookId;
        this.tempDir = tempDir;
        this.outDir = outDir;
        this.userId = userId;
        this.callback = callback;
    }

    /**
     * @param localVersion 本地版本，0 表示没有下载过（全量下载）
     */
    public void startDownload(long localVersion) {
        // The book id and local version fill the path template of the package query.
        String url = String.format(API.PACKAGE_VERSIONS, bookId, localVersion);
        HttpEngin.httpReq(url, null, HttpRequest.RequestMethod.GET,
                new XHRequestCallBack.HttpCallBack<ArrayList<PackageVersionNewDTO>>() {
                    @Override
                    public void success(ArrayList<PackageVersionNewDTO> packages) {
                        // A stop during the query makes its result ignored, so no worker thread
                        // starts.
                        if (stopped) {
                            return;
                        }
                        // A null list is treated as empty, in which case the worker skips the loop
                        // and reports success straight away.
                        final List<PackageVersionNewDTO> list = packages == null ? new ArrayList<PackageVersionNewDTO>() : packages;
                        // Fetching and unzipping block, so they run on their own thread named
                        // after the book.
                        new Thread(() -> download(list), "BookDownload-" + bookId).start();
                    }

                    @Override
                    public void failed(int failedCode, String msg) {
                        // Not routed through post, so this runs on the thread the request library
                        // uses for failed, and is not suppressed by stop.
                        callback.onFailed(bookId, new RequestFailBean(failedCode, msg), "获取书本下载包失败:" + msg);
                    }
                });
    }

    public void stop() {
        stopped = true;
        // Read into a local once so a concurrent replacement of call cannot change the reference
        // between the null check and cancel.
        Call running = call;
        if (running != null) {
            running.cancel();
        }
    }

    private void download(List<PackageVersionNewDTO> packages) {
        try {
            for (int i = 0; i < packages.size(); i++) {
                PackageVersionNewDTO dto = packages.get(i);
                // Each package is checked just before it is fetched, so a later package can still
                // hit this after earlier ones were unpacked.
                if (dto.getSize() > new File(tempDir).getUsableSpace()) {
                    post(() -> callback.onDiskSpaceNotEnough(bookId));
                    return;
                }
                // Named by package version, e.g. 12.zip for version 12, inside the temp directory.
                File zip = new File(tempDir, dto.getVersion() + ".zip");
                fetch(dto.getPackageUrl(), zip, i, packages.size());
                // fetch returns normally when its loop ends on stop, so this check keeps a partly
                // written zip from being unpacked.
                if (stopped) {
                    return;
                }
                final int step = i;
                // Unzip progress per finished package: with 4 packages, the second (step 1)
                // reports (1 + 1) * 100 / 4 = 50.
                post(() -> callback.onProgress(bookId, "正在解压", (step + 1) * 100 / packages.size()));
                // Packages are unpacked in list order over the same directory, so a later file
                // replaces an earlier one with the same path.
                unzip(zip, new File(outDir));
                zip.delete();
            }
            // Runs only after every package is unpacked, before success is posted.
            SubjectDBCore.dropBookId();
            post(() -> callback.onSuccess(bookId, "下载完成"));
        } catch (IOException e) {
            // Exceptions after stop, such as the IOException thrown by the cancelled call, are not
            // reported.
            if (!stopped) {
                final String msg = e.getMessage();
                post(() -> callback.onFailed(bookId, new RequestFailBean(-1, msg), "下载失败:" + msg));
            }
        }
    }

    private void fetch(String url, File target, int index, int count) throws IOException {
        // Stored in the shared field before execute so stop can cancel this exact call.
        call = CLIENT.newCall(new Request.Builder().url(url).build());
        try (Response response = call.execute()) {
            // A non-success status or a missing body becomes an IOException, which download
            // reports as a failure.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code());
            }
            long total = response.body().contentLength();
            long done = 0;
            int last = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                int n;
                // stopped is checked before each read, so stop ends the copy within one buffer; a
                // read blocked on the network is ended by the call's cancellation instead.
                while (!stopped && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Overall percent across packages: package index 1 of 4 with 50 of 100 bytes
                    // done gives (100 + 50) / 4 = 37. With an unknown length (contentLength -1) it
                    // stays 0.
                    int progress = total > 0 ? (int) ((index * 100 + done * 100 / total) / count) : 0;
                    // Posting only when the percent changes avoids one main-thread message per 8
                    // KB read.
                    if (progress != last) {
                        last = progress;
                        post(() -> callback.onProgress(bookId, "正在下载", progress));
                    }
                }
            }
        }
    }

    private static void unzip(File zip, File dir) throws IOException {
        // A trailing separator on the canonical root stops a sibling such as books/123 from
        // passing the prefix check for books/12.
        String root = dir.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip))) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(dir, entry.getName());
                // An entry whose resolved path leaves the output directory, e.g. ../x, aborts the
                // whole package with an IOException.
                if (!file.getCanonicalPath().startsWith(root)) {
                    throw new IOException("bad zip entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are created because an archive may list files without separate
                // directory entries.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int n;
                    // read returns -1 at the end of the current entry, not of the whole archive.
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }

    private void post(Runnable runnable) {
        // Messages are dropped once stopped, so no new callbacks follow stop; one already queued
        // before stop can still run.
        if (!stopped) {
            handler.post(runnable);
        }
    }
}
