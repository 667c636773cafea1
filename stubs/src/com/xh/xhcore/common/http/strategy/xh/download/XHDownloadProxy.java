// Stand-in for the maker's xhcore library: factory of its download proxies.
package com.xh.xhcore.common.http.strategy.xh.download;

public class XHDownloadProxy {
    public static XHDownloadOkHttpProxy createOkHttp() {
        return XHDownloadOkHttpProxy.createOkHttp();
    }
}
