// Stand-in for the maker's common-core library: start/finish of a request with a loading view.
package com.xh.tingsd.commoncore.http.base;

public interface NetLoadingCallback {
    void startRequest();

    void finishRequest();
}
