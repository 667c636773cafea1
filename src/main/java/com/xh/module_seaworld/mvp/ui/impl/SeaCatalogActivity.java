/*
 * Shows a book's catalog as an expandable list: chapter rows (item type 1) collapse or expand, and
 * section rows (item type 2) pass the tapped entity to the presenter to open its detail. The
 * presenter, built from the launch intent, supplies the title and statistics text and loads
 * entries through initData. updateUI then replaces the adapter data and expands position 0. An
 * UPDATE_CATALOG event reloads the data, and BACK_HOME closes the page.
 */
package com.xh.module_seaworld.mvp.ui.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.module_base.base.BaseActivity;
import com.xh.module_base.eventbus.MessageEvent;
import com.xh.module_base.util.OnClickHelper;
import com.xh.module_seaworld.R;
import com.xh.module_seaworld.common.adapter.SeaCatalogAdapter;
import com.xh.module_seaworld.common.bean.XHCatalogEntity;
import com.xh.module_seaworld.common.util.Preconditions;
import com.xh.module_seaworld.mvp.presenter.impl.SeaCatalogPresenter;
import com.xh.module_seaworld.mvp.ui.ISeaCatalogView;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHLog;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class SeaCatalogActivity extends BaseActivity<ISeaCatalogView, SeaCatalogPresenter> implements ISeaCatalogView, BaseQuickAdapter.OnItemChildClickListener {
    TextView mTitle;
    TextView mTvManage;
    TextView mTvStatisInfo;
    SeaCatalogAdapter mAdapter;
    RecyclerView mRecyclerView;

    @Override
    public int getLayoutResId() {
        return R.layout.sw_activity_sea_catalog;
    }

    @Override
    public void initView() {
        findViewById(R.id.sw_toolbar_iv_back).setOnClickListener(this);
        mTitle = findViewById(R.id.sw_toolbar_tv_title);
        mTvManage = findViewById(R.id.sw_toolbar_tv_right_one);
        // The manage button in the toolbar is hidden on this page.
        mTvManage.setVisibility(View.GONE);
        mTvStatisInfo = findViewById(R.id.sw_tv_statis_info);
        mRecyclerView = findViewById(R.id.sw_rv);
        // Uses the layout manager defined below, which catches exceptions from layout passes.
        mRecyclerView.setLayoutManager(new CatalogLinearLayoutManager(this));
        // The adapter starts with no data; updateUI supplies the list.
        mAdapter = new SeaCatalogAdapter(null);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);

        // The header texts come from the presenter before initData loads the list.
        mTvStatisInfo.setText(presenter.getStatisticsInfo());
        mTitle.setText(presenter.getBookName());
        presenter.initData();
    }

    @Override
    public void updateUI(List<MultiItemEntity> list) {
        // Skipped if initView has not yet created the adapter.
        if (mAdapter != null) {
            mAdapter.setNewData(list);
            int pos = 0;
            // Position 0 is validated against the new item count before the first entry is
            // expanded.
            Preconditions.checkPositionIndex(pos, mAdapter.getItemCount(), "无法展开");
            mAdapter.expand(pos);
        }
    }

    @Override
    public void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.sw_toolbar_iv_back) {
            finish();
        } else {
            XHLog.d("onViewClick", "unknow id:" + id);
        }
    }

    @Override
    public SeaCatalogPresenter initPresenter() {
        return new SeaCatalogPresenter(getIntent());
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Taps that OnClickHelper judges to be within 500 ms of the previous one are dropped, so a
        // fast double tap acts once.
        if (OnClickHelper.isFastDoubleClick(500L)) {
            return;
        }

        // Every item is cast to XHCatalogEntity, and a null item ends handling.
        XHCatalogEntity dto = (XHCatalogEntity) mAdapter.getItem(position);
        if (dto == null) {
            return;
        }
        // Type 2 rows react only to taps on their section root, and type 1 rows only to taps on
        // their chapter header; other child views are ignored.
        if (dto.getItemType() == 2) {
            if (view.getId() == R.id.sw_item_section_root) {
                presenter.jumpToDetail(dto);
            }
        } else if (dto.getItemType() == 1) {
            if (view.getId() == R.id.sw_rl_chapter_top) {
                if (position >= mAdapter.getItemCount()) {
                    return;
                } else if (dto.isExpanded()) {
                    // The flags turn on animation and adapter notification, so child rows appear
                    // or vanish without a full refresh.
                    mAdapter.collapse(position, true, true);
                } else {
                    mAdapter.expand(position, true, true);
                }
            }
        }
    }

    @Override
    public void refreshUI() {
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onEvent(MessageEvent messageEvent) {
        Preconditions.checkNotNull(messageEvent);
        // UPDATE_CATALOG reloads the catalog through the presenter, and BACK_HOME closes the page.
        if (TextUtils.equals(messageEvent.getMessage(), "UPDATE_CATALOG")) {
            if (presenter != null) {
                presenter.initData();
            }
        } else if (TextUtils.equals(messageEvent.getMessage(), "BACK_HOME")) {
            finish();
        }
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    /**
     * Linear layout manager that logs any exception from onLayoutChildren instead of letting it
     * propagate out of the layout pass.
     */
    class CatalogLinearLayoutManager extends LinearLayoutManager {
        public CatalogLinearLayoutManager(Context context) {
            super(context);
        }

        public CatalogLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public CatalogLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }
    }
}
