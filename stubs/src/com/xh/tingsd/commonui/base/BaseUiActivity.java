// Stand-in for the maker's common-UI library: the screen base; the app's module_base BaseActivity does the work.
package com.xh.tingsd.commonui.base;

import android.view.View;

import com.xh.module_base.base.BaseActivity;
import com.xh.xhcore.common.base.XhBasePresenter;

/**
 * module_base's BaseActivity (layout, presenter, EventBus, progress, debounced clicks) plus
 * click registration by id: clicks of views added with {@link #addSnakeClickListener} go,
 * debounced, to {@link #onViewClick(View, int)}.
 */
public abstract class BaseUiActivity<V, P extends XhBasePresenter<V>> extends BaseActivity<V, P> {

    protected void addSnakeClickListener(int... viewIds) {
        for (int id : viewIds) {
            View view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    protected void addSnakeClickListener(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onViewClick(View v) {
        onViewClick(v, v.getId());
    }

    public void onViewClick(View v, int viewId) {
    }
}
