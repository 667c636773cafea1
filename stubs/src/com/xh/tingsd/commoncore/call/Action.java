// Stand-in for the maker's common-core library: a one-argument callback.
package com.xh.tingsd.commoncore.call;

public interface Action<T> {
    void apply(T t);
}
