// Stand-in for the maker's xhcore library: common part of its request/download/upload proxies on OkHttp
// (URL from server type + path, headers, options JSON, delivery on the main thread when asked, cancel).
package com.xh.xhcore.common.http.strategy.xh;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.xhcore.common.http.XHMicroServer;
import com.xh.xhcore.common.http.strategy.HttpConst;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@SuppressWarnings("unchecked")
public abstract class XHBaseRequestProxy<S extends XHBaseRequestProxy<S>> {
    protected static final Gson GSON = new Gson();
    private static final AtomicInteger IDS = new AtomicInteger();
    private static OkHttpClient sClient;

    protected final int id = IDS.incrementAndGet();
    protected String url;
    protected String serverType;
    protected String method = "GET";
    protected Map<String, String> headers;
    protected String requestJsonParams;
    protected boolean exchangeToMainThread = true;
    protected volatile Call call;
    protected volatile boolean canceled;

    protected S self() {
        return (S) this;
    }

    public S setUrl(String url) {
        this.url = url;
        return self();
    }

    public S setServerType(String serverType) {
        this.serverType = serverType;
        return self();
    }

    public S setMethod(String method) {
        this.method = method == null ? "GET" : method.toUpperCase();
        return self();
    }

    public S setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return self();
    }

    /** Options as JSON, e.g. {"timeout":30000} (milliseconds). */
    public S setRequestJsonParams(String requestJsonParams) {
        this.requestJsonParams = requestJsonParams;
        return self();
    }

    public S setExchangeToMainThread(boolean exchangeToMainThread) {
        this.exchangeToMainThread = exchangeToMainThread;
        return self();
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public abstract S request();

    public void cancel() {
        canceled = true;
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }

    /** Base URL of the server type + path; an absolute URL is kept. Null when no base URL is known. */
    protected String fullUrl() {
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        String base = XHMicroServer.getInstance().getActualIp(serverType);
        if (TextUtils.isEmpty(base)) {
            return null;
        }
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        String path = url == null ? "" : url;
        return path.startsWith("/") || path.isEmpty() ? base + path : base + "/" + path;
    }

    protected static synchronized OkHttpClient baseClient() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return sClient;
    }

    /** The shared client, with the "timeout" of the options JSON applied when there is one. */
    protected OkHttpClient client() {
        long timeout = 0;
        if (!TextUtils.isEmpty(requestJsonParams)) {
            try {
                JsonElement e = JsonParser.parseString(requestJsonParams);
                if (e.isJsonObject() && e.getAsJsonObject().has("timeout")) {
                    timeout = e.getAsJsonObject().get("timeout").getAsLong();
                }
            } catch (RuntimeException ignored) {
            }
        }
        if (timeout <= 0) {
            return baseClient();
        }
        return baseClient().newBuilder().callTimeout(timeout, TimeUnit.MILLISECONDS).build();
    }

    protected Request.Builder newRequest(String fullUrl) {
        Request.Builder b = new Request.Builder().url(fullUrl);
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                if (h.getKey() != null && h.getValue() != null) {
                    b.header(h.getKey(), h.getValue());
                }
            }
        }
        return b;
    }

    /** Posts r to the main thread when asked (setExchangeToMainThread(true)), else runs it on the calling thread. */
    protected void deliver(Runnable r) {
        if (canceled) {
            return;
        }
        if (exchangeToMainThread) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!canceled) {
                    r.run();
                }
            });
        } else {
            r.run();
        }
    }

    protected static int errorCode(IOException e) {
        return e instanceof SocketTimeoutException || e instanceof InterruptedIOException
                ? HttpConst.ERROR_TIMEOUT : HttpConst.ERROR_NETWORK;
    }

    protected static String errorMsg(IOException e) {
        return (e instanceof SocketTimeoutException || e instanceof InterruptedIOException ? "网络请求超时: " : "网络连接失败: ")
                + e.getMessage();
    }

    /** {code, msg} of an error body ({code, msg|message, description}); code 0 / msg null when absent. */
    protected static Object[] parseError(String body) {
        Object[] r = {0L, null};
        try {
            JsonElement e = JsonParser.parseString(body);
            if (e.isJsonObject()) {
                JsonObject o = e.getAsJsonObject();
                if (o.has("code") && o.get("code").isJsonPrimitive()) {
                    r[0] = o.get("code").getAsLong();
                }
                for (String k : new String[]{"msg", "message", "description"}) {
                    if (o.has(k) && o.get(k).isJsonPrimitive()) {
                        r[1] = o.get(k).getAsString();
                        break;
                    }
                }
            }
        } catch (RuntimeException ignored) {
        }
        return r;
    }
}
