// Stand-in for the maker's xhcore library: base fragment (layout, presenter create/attach/detach, bundle data, initView).
package com.xh.xhcore.common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class XhBaseFragment<V, T extends XhBasePresenter<V>> extends Fragment {
    protected T presenter;
    protected View mRootView;

    protected abstract int layoutId();

    public abstract T initPresenter();

    protected abstract void initView();

    /** Reads the fragment arguments; called after the presenter is attached and before initView. */
    protected void getBundleData() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(layoutId(), container, false);
        if (presenter == null) {
            presenter = initPresenter();
        }
        if (presenter != null) {
            presenter.attach((V) this);
        }
        getBundleData();
        initView();
        return mRootView;
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.detach();
        }
        super.onDestroy();
    }
}
