/*
 * Shows a one-image banner and a list of book categories whose data comes from SeaWorldPresenter.
 * initView builds both and triggers a first load, and onFirstUserVisible loads again. Later
 * onResume calls reload only while the fragment is visible and after a first load, so the
 * presenter can be asked several times. Results come back through reFreash, which replaces the
 * adapter's data and scrolls to the first item.
 */
package com.xh.module_seaworld.mvp.ui.impl;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.xh.module_base.base.BaseFragment;
import com.xh.module_base.util.OnClickHelper;
import com.xh.module_bookshelf.db.local.AppCategory;
import com.xh.module_seaworld.R;
import com.xh.module_seaworld.common.adapter.SeaCategoryAdapter;
import com.xh.module_seaworld.common.util.SeaWorldUtils;
import com.xh.module_seaworld.common.widget.BannerLayout;
import com.xh.module_seaworld.common.widget.GlideImageLoader;
import com.xh.module_seaworld.mvp.presenter.impl.SeaWorldPresenter;
import com.xh.module_seaworld.mvp.ui.ISeaWorldView;
import com.xh.xhcore.common.util.XHLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 图书馆，显示分类信息
 */

public class SeaWorldFragment extends BaseFragment<ISeaWorldView, SeaWorldPresenter> implements ISeaWorldView {
    private static final String TAG = "SeaWorldFragment";


    @Override
    public int layoutId() {
        return R.layout.sw_fragment_sea_world;
    }

    @Override
    public SeaWorldPresenter initPresenter() {
        return new SeaWorldPresenter();
    }

    //轮播图管理
    BannerLayout mBanner;
    RecyclerView recyclerView;
    SeaCategoryAdapter adapter;

    /**
     * Set once a load has been started; an onResume before that point does nothing.
     */
    private boolean inited = false;

    @Override
    protected void onFirstUserVisible() {
        super.onFirstUserVisible();
        presenter.getLocalData();
        inited = true;
        XHLog.d(TAG, "onFirstUserVisible,数据初始化处理完成");
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment, or one not yet initialized, skips the reload.
        if(isVisible() && inited) {
            XHLog.d(TAG, "onResume:Visible and inited");
            presenter.getLocalData();
        }else{
            XHLog.d(TAG, "onResume:INVisible");
        }
    }

    @Override
    public void initView() {
        mBanner = mRootView.findViewById(R.id.sw_banner);
        initBanner();
        recyclerView = mRootView.findViewById(R.id.list);
        SeaWorldUtils.configHRecycleView(recyclerView, 1);
        // Starts empty; categories arrive later through reFreash.
        adapter = new SeaCategoryAdapter(new ArrayList<AppCategory>());

        recyclerView.setAdapter(adapter);
        // Must follow setAdapter, because the presenter can call reFreash before returning, and
        // reFreash uses both adapter and recyclerView.
        presenter.getLocalData();
        inited = true;

    }

    private void initBanner() {
        mBanner.setImageLoader(new GlideImageLoader());
        ArrayList<Integer> list = new ArrayList<>();
        list.add(R.mipmap.sw_seafloor_banner);
        mBanner.setImgsRes(list);
        mBanner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch event on the banner before the banner's own
                // handling sees it.
                return true;
            }
        });
        mBanner.setActivated(false);
        mBanner.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Ignores a click that comes within 1000 ms of the previous one.
                if(OnClickHelper.isFastDoubleClick(1000)){
                    return;
                }
            }
        });
    }


    /**
     * 数据发生变化，刷新页面
     */
    @Override
    public void reFreash(List<AppCategory> list) {
        adapter.setNewData(list);
        // Needs a layout manager on the list; without one, getLayoutManager returns null and this
        // line throws.
        recyclerView.getLayoutManager().scrollToPosition(0);
    }

    @Override
    protected void getBundleData() {

    }

}
