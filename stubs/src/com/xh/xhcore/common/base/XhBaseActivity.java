// Stand-in for the maker's xhcore library: base activity (layout, presenter create/attach/detach, initView).
package com.xh.xhcore.common.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public abstract class XhBaseActivity<V, T extends XhBasePresenter<V>> extends AppCompatActivity {
    protected T presenter;

    public abstract int getLayoutResId();

    public abstract T initPresenter();

    public abstract void initView();

    /** The intent that starts this app again (used by subclasses that restart the app). */
    protected Intent getLaunchIntent() {
        return getPackageManager().getLaunchIntentForPackage(getPackageName());
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutResId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        presenter = initPresenter();
        if (presenter != null) {
            presenter.attach((V) this);
        }
        initView();
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.detach();
        }
        super.onDestroy();
    }
}
