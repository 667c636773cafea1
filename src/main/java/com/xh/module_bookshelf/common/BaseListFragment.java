/*
 * Base for list screens that inflates the shared recycler layout and looks up the list, the
 * empty-state layout and the root RelativeLayout in initView, then sets up the list. Subclasses
 * switch between list and empty state with setNoEnpty and setVisible, and can change the root
 * background with setBack.
 */
package com.xh.module_bookshelf.common;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.xh.module_bookshelf.R;
import com.xh.module_bookshelf.utils.HorizontalDividerItemDecoration;
import com.xh.xhcore.common.base.XhBasePresenter;

/**
 * 说明：列表布局
 */
public abstract class BaseListFragment<V, T extends XhBasePresenter<V>> extends AbstractFragment<V, T> {
    protected RecyclerView recycler;
    protected LinearLayout enpty;
    private RelativeLayout view;

    @Override
    protected int layoutId() {
        return R.layout.view_recycler;
    }

    @Override
    protected void initView() {
        recycler = getView(R.id.recycler);
        enpty = getView(R.id.empty);
        view = getView(R.id.view);
        // Runs after AbstractFragment has inflated the root, so the lookups above succeed.
        // activity is already set because onAttach comes before view creation.
        initWorkRecycle();
    }

    protected void setBack(int id) {
        view.setBackgroundResource(id);
    }

    protected void setNoEnpty() {
        recycler.setVisibility(View.VISIBLE);
        enpty.setVisibility(View.GONE);
    }

    /**
     * Toggles only the empty layout and, unlike setNoEnpty, leaves the list's visibility as it is.
     */
    protected void setVisible(boolean visible) {
        enpty.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void initWorkRecycle() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.addItemDecoration(new HorizontalDividerItemDecoration.Builder(activity).build());
        RecyclerView.ItemAnimator itemAnimator = recycler.getItemAnimator();
        // Turning off change animations stops items that are updated in place from cross-fading.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        recycler.setLayoutManager(layoutManager);
    }
}
