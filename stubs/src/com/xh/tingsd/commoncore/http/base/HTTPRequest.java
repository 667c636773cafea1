// Stand-in for the maker's common-core library: Rx requests to the app's backend; the app's module_base twin does the work.
package com.xh.tingsd.commoncore.http.base;

import java.lang.reflect.Type;

import io.reactivex.Single;

/**
 * {@code HTTPRequest.sendGet("/api/v1/x/%s", id).setData(body).send(type)}: the url is formatted
 * with the arguments, and {@link #send} answers the parsed response.
 */
public class HTTPRequest {
    private final com.xh.module_base.http.HTTPRequest request;

    private HTTPRequest(com.xh.module_base.http.HTTPRequest request) {
        this.request = request;
    }

    public static HTTPRequest sendGet(String url, Object... args) {
        return new HTTPRequest(com.xh.module_base.http.HTTPRequest.sendGet(url, args));
    }

    public static HTTPRequest sendPost(String url, Object... args) {
        return new HTTPRequest(com.xh.module_base.http.HTTPRequest.sendPost(url, args));
    }

    public HTTPRequest setData(Object data) {
        request.setData(data);
        return this;
    }

    public <T> Single<T> send(Type type) {
        return request.send(type);
    }
}
