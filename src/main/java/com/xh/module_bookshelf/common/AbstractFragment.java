/*
 * Base fragment that attaches a presenter to itself, keeps the host activity, and builds its root
 * view once and then reuses it. onCreateView registers the fragment with the default EventBus when
 * useEventBus() allows it. It then either returns the cached root, detached from its old parent,
 * or inflates layoutId() and runs initView(). getView() lookups work only after that inflation.
 */
package com.xh.module_bookshelf.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xh.module_base.base.BaseFragment;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHLog;

import org.greenrobot.eventbus.EventBus;

/**
 * 说明：初始化所有布局相关的业务
 */
@Deprecated
public abstract class AbstractFragment<V, T extends XhBasePresenter<V>> extends BaseFragment<V, T> {

    /**
     * 宿主activity
     */
    protected Activity activity;

    private View root;

    @Override
    public void onAttach(Context context) {
        // Comparing against the earlier reference shows whether the super call already installed a
        // new presenter, as the Activity overload does when it runs. Only if it did not is one
        // created here.
        T previous = presenter;
        super.onAttach(context);
        if (presenter == previous) {
            presenter = initPresenter();
            presenter.attach((V) this);
        }
        // The context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        presenter = initPresenter();
        presenter.attach((V) this);
        this.activity = activity;
    }

    protected <E extends View> E getView(int id) {
        return (E) root.findViewById(id);
    }

    //导入控件，为控件设置显示数据
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            XHLog.d("eventbus", "注册eventBus");
            EventBus.getDefault().register(this);
        }
        root = getRoot();
        if (root != null) {
            return root;
        }
        root = inflater.inflate(layoutId(), container, false);
        initView();
        return root;
    }

    protected View getRoot() {
        if (root != null) {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        return root;
    }
}
