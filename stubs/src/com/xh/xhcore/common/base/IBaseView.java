// Stand-in for the maker's xhcore library: the view contract of its MVP base classes.
package com.xh.xhcore.common.base;

public interface IBaseView {
    void showProgress(String... tips);

    void hideProgress();

    void showToast(String message);

    void requestFailed(String... tips);
}
