// Stand-in for the maker's storageclient library: download of an exam book. requestExamBookUrls asks
// GET <url>/books/<bookId>/packageVersions/<version> for the package list (JSON array of {packageUrl}) and hands
// it to toChangeBoxUrl; downloadExamBook fetches each zip and unzips it into the book folder. The stand-in
// server's book packages are plain, so decrypt passes text through unchanged.
package com.xh.storageclient;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xh.storageclient.bean.PackageVersionDTO;
import com.xh.xhcore.common.http.strategy.HttpConst;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ExamBookManager {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String url;
    private final String bookId;
    private final String path;
    private final long version;
    private final ExamCallback callback;
    private volatile boolean stopped;

    public ExamBookManager(String url, String bookId, String path, long version, int type, ExamCallback callback) {
        this.url = url;
        this.bookId = bookId;
        this.path = path;
        this.version = version;
        this.callback = callback;
    }

    /** Content of a book package as stored (the stand-in's packages are not encrypted). */
    public static String decrypt(String content) {
        return content;
    }

    public void requestExamBookUrls(String extra) {
        new Thread(() -> {
            callback.onProgress(1, "获取书本资源");
            String listUrl = url + "/books/" + bookId + "/packageVersions/" + version;
            try (Response r = CLIENT.newCall(new Request.Builder().url(listUrl).build()).execute()) {
                ResponseBody body = r.body();
                if (!r.isSuccessful() || body == null) {
                    callback.onEvent(r.code(), "HTTP " + r.code() + " " + listUrl);
                    return;
                }
                List<PackageVersionDTO> list = new Gson().fromJson(body.string(),
                        new TypeToken<List<PackageVersionDTO>>() {
                        }.getType());
                if (!stopped) {
                    callback.toChangeBoxUrl(list == null ? new ArrayList<>() : new ArrayList<>(list));
                }
            } catch (IOException | RuntimeException e) {
                callback.onEvent(HttpConst.ERROR_NETWORK, String.valueOf(e.getMessage()));
            }
        }, "ExamBookManager").start();
    }

    /** Starts downloading and unzipping the packages in order; 0 when started. */
    public int downloadExamBook(ArrayList<PackageVersionDTO> packages) {
        new Thread(() -> {
            try {
                File dir = new File(path);
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("cannot create " + dir);
                }
                for (int i = 0; i < packages.size() && !stopped; i++) {
                    File zip = new File(dir, "package" + i + ".zip");
                    fetch(packages.get(i).getPackageUrl(), zip, (i + 1) + "/" + packages.size());
                    callback.onProgress(3, "解压");
                    unzip(zip, dir);
                    if (!zip.delete()) {
                        zip.deleteOnExit();
                    }
                }
                if (!stopped) {
                    callback.onProgress(4, "完成");
                    callback.onEvent(ExamCallback.SUCCESS_DOWNLOAD, "success");
                }
            } catch (IOException | RuntimeException e) {
                if (!stopped) {
                    callback.onEvent(HttpConst.ERROR_NETWORK, String.valueOf(e.getMessage()));
                }
            }
        }, "ExamBookManager-download").start();
        return 0;
    }

    public void stop() {
        stopped = true;
    }

    private void fetch(String packageUrl, File out, String text) throws IOException {
        try (Response r = CLIENT.newCall(new Request.Builder().url(packageUrl).build()).execute()) {
            ResponseBody body = r.body();
            if (!r.isSuccessful() || body == null) {
                throw new IOException("HTTP " + r.code() + " " + packageUrl);
            }
            long total = body.contentLength();
            long cur = 0;
            long lastReport = 0;
            try (InputStream in = body.byteStream(); OutputStream os = new FileOutputStream(out)) {
                byte[] buf = new byte[16 * 1024];
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (stopped) {
                        throw new IOException("stopped");
                    }
                    os.write(buf, 0, n);
                    cur += n;
                    if (cur - lastReport >= 64 * 1024 || cur == total) {
                        lastReport = cur;
                        callback.onProgress(2, "size=" + (total > 0 ? total : cur) + ",cur=" + cur + "," + text);
                    }
                }
            }
        }
    }

    private static void unzip(File zip, File dir) throws IOException {
        String root = dir.getCanonicalPath() + File.separator;
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry e;
            byte[] buf = new byte[16 * 1024];
            while ((e = zin.getNextEntry()) != null) {
                File f = new File(dir, e.getName());
                if (!f.getCanonicalPath().startsWith(root)) {
                    throw new IOException("bad entry " + e.getName());
                }
                if (e.isDirectory()) {
                    f.mkdirs();
                    continue;
                }
                File parent = f.getParentFile();
                if (parent != null && !parent.isDirectory()) {
                    parent.mkdirs();
                }
                try (OutputStream os = new FileOutputStream(f)) {
                    int n;
                    while ((n = zin.read(buf)) != -1) {
                        os.write(buf, 0, n);
                    }
                }
            }
        }
    }
}
