// Stand-in for the maker's xhcore library: one HTTP request on OkHttp to the base URL of the server type +
// path. The body data goes as JSON (Gson) for POST/PUT/PATCH/DELETE and as query parameters for GET. A 2xx
// body is parsed whole into the callback's type (a String type gets the text); any other status is an error
// whose body {code, msg, description} gives the code and message: businessFailed(code, msg) is asked, then
// failed(code, msg); code is the body's code when it fits an int, else the HTTP status.
package com.xh.xhcore.common.http.strategy.xh.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.http.strategy.HttpConst;
import com.xh.xhcore.common.http.strategy.xh.XHBaseRequestProxy;
import com.xh.xhcore.common.util.XHLog;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class XHRequestOkHttpProxy extends XHBaseRequestProxy<XHRequestOkHttpProxy> {
    private static final String TAG = "XHRequestOkHttpProxy";
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private Object bodyData;
    @SuppressWarnings("rawtypes")
    private XHRequestCallBack.HttpCallBack callback;

    public static XHRequestOkHttpProxy createOkHttp() {
        return new XHRequestOkHttpProxy();
    }

    public XHRequestOkHttpProxy setBodyData(Object bodyData) {
        this.bodyData = bodyData;
        return this;
    }

    @SuppressWarnings("rawtypes")
    public XHRequestOkHttpProxy setCallback(XHRequestCallBack.HttpCallBack callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public XHRequestOkHttpProxy request() {
        String full = fullUrl();
        if (full == null) {
            fail(HttpConst.ERROR_NO_SERVER_URL, "no base URL for server type " + serverType, null, false);
            return this;
        }
        Request req;
        try {
            req = build(full);
        } catch (IllegalArgumentException e) {
            fail(HttpConst.ERROR_NETWORK, "bad request " + method + " " + full + ": " + e.getMessage(), null, false);
            return this;
        }
        XHLog.d(TAG, "%s %s", method, req.url());
        call = client().newCall(req);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                fail(errorCode(e), errorMsg(e), null, false);
            }

            @Override
            public void onResponse(Call c, Response response) {
                String body;
                try (ResponseBody rb = response.body()) {
                    body = rb == null ? "" : rb.string();
                } catch (IOException e) {
                    fail(errorCode(e), errorMsg(e), null, false);
                    return;
                }
                if (!response.isSuccessful()) {
                    Object[] err = parseError(body);
                    long code = (Long) err[0];
                    int intCode = code != 0 && code == (int) code ? (int) code : response.code();
                    String msg = err[1] != null ? (String) err[1] : "HTTP " + response.code() + " " + response.message();
                    fail(intCode, msg, body, true);
                    return;
                }
                Object result;
                try {
                    result = parse(body, callback == null ? Object.class : callback.getType());
                } catch (RuntimeException e) {
                    XHLog.e(TAG, "cannot parse %s: %s", req.url(), e);
                    fail(HttpConst.ERROR_PARSE, "数据解析失败: " + e.getMessage(), body, false);
                    return;
                }
                deliver(() -> {
                    if (callback != null) {
                        //noinspection unchecked
                        callback.success(result);
                    }
                });
            }
        });
        return this;
    }

    private Request build(String full) {
        Request.Builder b;
        if ("GET".equals(method) || "HEAD".equals(method)) {
            HttpUrl.Builder ub = HttpUrl.get(full).newBuilder();
            JsonElement data = toJsonTree(bodyData);
            if (data != null && data.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : data.getAsJsonObject().entrySet()) {
                    addQuery(ub, e.getKey(), e.getValue());
                }
            }
            b = newRequest(ub.build().toString()).method(method, null);
        } else {
            String json;
            if (bodyData == null) {
                json = "";
            } else if (bodyData instanceof String) {
                json = (String) bodyData;
            } else {
                json = GSON.toJson(bodyData);
            }
            b = newRequest(full).method(method, RequestBody.create(JSON, json));
        }
        return b.build();
    }

    private static JsonElement toJsonTree(Object data) {
        if (data == null) {
            return null;
        }
        if (data instanceof String) {
            String s = ((String) data).trim();
            if (!s.startsWith("{")) {
                return null;
            }
            return JsonParser.parseString(s);
        }
        return GSON.toJsonTree(data);
    }

    private static void addQuery(HttpUrl.Builder ub, String key, JsonElement value) {
        if (value == null || value.isJsonNull() || value.isJsonObject()) {
            return;
        }
        if (value.isJsonArray()) {
            for (JsonElement item : value.getAsJsonArray()) {
                addQuery(ub, key, item);
            }
            return;
        }
        ub.addQueryParameter(key, value.getAsString());
    }

    /** The body parsed into type: null for an empty body, the text for String (a JSON string is unquoted). */
    static Object parse(String body, Type type) {
        if (body == null || body.trim().isEmpty()) {
            return null;
        }
        if (type == String.class || type == Object.class) {
            String t = body.trim();
            return t.startsWith("\"") ? GSON.fromJson(t, String.class) : body;
        }
        return GSON.fromJson(body, type);
    }

    private void fail(int code, String msg, String businessBody, boolean business) {
        XHLog.e(TAG, "%s %s failed: %d %s", method, url, code, msg);
        deliver(() -> {
            if (callback == null) {
                return;
            }
            callback.setBusinessErrorMsg(businessBody);
            if (!business || !callback.businessFailed(code, msg)) {
                callback.failed(code, msg);
            }
        });
    }
}
