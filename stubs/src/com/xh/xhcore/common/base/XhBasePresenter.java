// Stand-in for the maker's xhcore library: base presenter holding its view between attach and detach.
package com.xh.xhcore.common.base;

public abstract class XhBasePresenter<V> implements IBasePresenter {
    protected V mView;

    public void attach(V view) {
        mView = view;
    }

    public void detach() {
        mView = null;
    }

    public void onDestroy() {
    }
}
