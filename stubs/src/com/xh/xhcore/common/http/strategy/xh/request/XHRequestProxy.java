// Stand-in for the maker's xhcore library: factory of its HTTP request proxies.
package com.xh.xhcore.common.http.strategy.xh.request;

public class XHRequestProxy {
    public static XHRequestOkHttpProxy createOkHttp() {
        return XHRequestOkHttpProxy.createOkHttp();
    }
}
