// Stand-in for the maker's xhcore library: upload of local files to the file service on OkHttp (multipart
// POST, one "file" part per path, the extra path as form field "path"); onProgress(id, total, sent bytes,
// "n%") as the body goes out; success(id, response body).
// A URL named in the code goes to xh.server.url (same path) when that is set.
package com.xh.xhcore.common.http.strategy.xh.upload;

import android.text.TextUtils;

import com.xh.xhcore.common.http.XHMicroServer;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.http.strategy.HttpConst;
import com.xh.xhcore.common.http.strategy.xh.XHBaseRequestProxy;
import com.xh.xhcore.common.util.XHLog;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class XHUploadOkHttpProxy extends XHBaseRequestProxy<XHUploadOkHttpProxy> {
    private static final String TAG = "XHUploadOkHttpProxy";
    private static final MediaType OCTET = MediaType.get("application/octet-stream");

    private String[] localPaths;
    private List<String> aliyunExtraPath;
    private XHRequestCallBack.XHUploadCallBack callback;

    public static XHUploadOkHttpProxy createOkHttp() {
        return new XHUploadOkHttpProxy().setMethod("POST");
    }

    public XHUploadOkHttpProxy setLocalPath(String localPath) {
        this.localPaths = new String[]{localPath};
        return this;
    }

    public XHUploadOkHttpProxy setLocalPaths(String[] localPaths) {
        this.localPaths = localPaths;
        return this;
    }

    public XHUploadOkHttpProxy setAliyunExtraPath(List<String> extraPath) {
        this.aliyunExtraPath = extraPath;
        return this;
    }

    public XHUploadOkHttpProxy setCallback(XHRequestCallBack.XHUploadCallBack callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected String fullUrl() {
        String full = super.fullUrl();
        return full == null ? null : XHMicroServer.rewriteAbsoluteUrl(full);
    }

    @Override
    public XHUploadOkHttpProxy request() {
        String full = fullUrl();
        if (full == null || localPaths == null || localPaths.length == 0) {
            fail(HttpConst.ERROR_NO_SERVER_URL, "no URL or no file: " + url);
            return this;
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (String path : localPaths) {
            File f = path == null ? null : new File(path);
            if (f == null || !f.isFile()) {
                fail(HttpConst.ERROR_FILE, "file not found: " + path);
                return this;
            }
            body.addFormDataPart("file", f.getName(), RequestBody.create(OCTET, f));
        }
        if (aliyunExtraPath != null && !aliyunExtraPath.isEmpty()) {
            body.addFormDataPart("path", TextUtils.join("/", aliyunExtraPath));
        }
        try {
            call = client().newCall(newRequest(full).post(counting(body.build())).build());
        } catch (IllegalArgumentException e) {
            fail(HttpConst.ERROR_NETWORK, "bad URL " + full);
            return this;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                fail(errorCode(e), errorMsg(e));
            }

            @Override
            public void onResponse(Call c, Response response) {
                String text;
                try (ResponseBody rb = response.body()) {
                    text = rb == null ? "" : rb.string();
                } catch (IOException e) {
                    fail(errorCode(e), errorMsg(e));
                    return;
                }
                if (!response.isSuccessful()) {
                    Object[] err = parseError(text);
                    fail(response.code(), err[1] != null ? (String) err[1] : "HTTP " + response.code() + " " + response.message());
                    return;
                }
                deliver(() -> {
                    if (callback != null) {
                        callback.success(id, text);
                    }
                });
            }
        });
        return this;
    }

    /** {@code body}, reporting the bytes written so far to the callback at each new percent. */
    private RequestBody counting(RequestBody body) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                long total = contentLength();
                BufferedSink out = Okio.buffer(new ForwardingSink(sink) {
                    long sent;
                    int lastPercent = -1;

                    @Override
                    public void write(Buffer source, long n) throws IOException {
                        super.write(source, n);
                        sent += n;
                        long now = sent;
                        int percent = total > 0 ? (int) (now * 100 / total) : -1;
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            deliver(() -> {
                                if (callback != null) {
                                    callback.onProgress(id, total, now, percent < 0 ? "" : percent + "%");
                                }
                            });
                        }
                    }
                });
                body.writeTo(out);
                out.flush();
            }
        };
    }

    private void fail(int code, String msg) {
        XHLog.e(TAG, "upload to %s failed: %d %s", url, code, msg);
        deliver(() -> {
            if (callback != null) {
                callback.failed(code, msg);
            }
        });
    }
}
