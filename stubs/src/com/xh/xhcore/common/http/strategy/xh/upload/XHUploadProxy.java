// Stand-in for the maker's xhcore library: factory of its upload proxies.
package com.xh.xhcore.common.http.strategy.xh.upload;

public class XHUploadProxy {
    public static XHUploadOkHttpProxy createOkHttp() {
        return XHUploadOkHttpProxy.createOkHttp();
    }
}
