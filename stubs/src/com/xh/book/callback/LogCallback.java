// Stand-in for the maker's book library: where the library's log lines go.
package com.xh.book.callback;

public interface LogCallback {
    void info(String tag, String msg);

    void error(String tag, String msg);
}
