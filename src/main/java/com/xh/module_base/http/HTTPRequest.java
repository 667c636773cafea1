/*
 * Builds one HTTP request through a fluent chain. A static sendX factory fixes the method and url,
 * setData adds an optional body, and send turns the built proxy into an RxJava Single decoded to
 * the given type. Each instance is mutable and holds only method, url and body, while the server
 * type is the fixed KEY_APPLY value.
 */
package com.xh.module_base.http;

import com.xh.networkclient.HttpRequest;
import com.xh.tingsd.commoncore.http.base.RxNetHelper;
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy;

import io.reactivex.Single;

import java.lang.reflect.Type;
import java.util.Locale;

/**
 * Description Http 请求辅助类
 */
@Deprecated
public class HTTPRequest {

    /**
     * 服务类型 serverType
     */
    private static String KEY_APPLY = "SA105005";

    public static HTTPRequest sendGet(String url, Object... objs) {
        return new HTTPRequest(HttpRequest.RequestMethod.GET).autoUrl(url, objs);
    }

    public static HTTPRequest sendPost(String url, Object... objs) {
        return new HTTPRequest(HttpRequest.RequestMethod.POST).autoUrl(url, objs);
    }

    public static HTTPRequest sendPut(String url, Object... objs) {
        return new HTTPRequest(HttpRequest.RequestMethod.PUT).autoUrl(url, objs);
    }

    public static HTTPRequest sendDelete(String url, Object... objs) {
        return new HTTPRequest(HttpRequest.RequestMethod.DELETE).autoUrl(url, objs);
    }

    public static HTTPRequest sendPatch(String url, Object... objs) {
        return new HTTPRequest(HttpRequest.RequestMethod.PATCH).autoUrl(url, objs);
    }

    private HttpRequest.RequestMethod requestMethod;
    private String url;
    private Object data;

    private HTTPRequest(HttpRequest.RequestMethod requestMethod) {
        this.requestMethod = requestMethod;
    }

    public HTTPRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public HTTPRequest setFormatUrl(String url, Object... objs) {
        return setUrl(String.format(Locale.getDefault(), url, objs));
    }

    /**
     * A varargs call with no extra arguments passes an empty array, not null, so String.format
     * still runs over the url and any % in it is read as a format specifier. Only an explicit null
     * array skips formatting.
     */
    public HTTPRequest autoUrl(String url, Object... objs) {
        if (objs == null) {
            return setUrl(url);
        } else {
            return setFormatUrl(url, objs);
        }
    }

    public HTTPRequest setData(Object data) {
        this.data = data;
        return this;
    }

    /**
     * Reads url and data at call time, so the setters must run before send.
     */
    private XHRequestOkHttpProxy create() {
        return XHRequestOkHttpProxy.createOkHttp().setServerType(KEY_APPLY).setUrl(url).setMethod(requestMethod.name()).setBodyData(data);
    }

    public <T> Single<T> send(Type type) {
        return RxNetHelper.createRequest(create(), type);
    }
}
