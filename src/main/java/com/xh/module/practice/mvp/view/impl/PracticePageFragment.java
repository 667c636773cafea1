/*
 * Builds a page of shortcut buttons above a tab strip and a pager that cannot be swiped. Clicks on
 * the seabed, bookshelf and practice views are each throttled to one per two seconds. The seabed
 * click asks the presenter for sea-world control, and the other two start activities. Tab titles
 * and fragments arrive through bindTabData, which swaps in a new pager adapter each time. An
 * app-stage change event on the main thread makes the presenter reload its data. The presenter's
 * other callbacks open the sea-world activity or its dialog activity with a Bundle, or show a
 * message dialog.
 */
package com.xh.module.practice.mvp.view.impl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.jakewharton.rxbinding3.view.RxView;
import com.xh.module.practice.R;
import com.xh.module.practice.mvp.presenter.impl.PracticePagePresenter;
import com.xh.module.practice.mvp.view.IPracticePageView;
import com.xh.module_base.base.BaseFragment;
import com.xh.module_base.help.AppStageTypeHelper;
import com.xh.module_base.help.DataPorterHelper;
import com.xh.module_base.widget.CustomViewPager;
import com.xh.module_base.widget.SimpleXHDialogListener;
import com.xh.module_bookshelf.bookshelf.BookShelfActivity;
import com.xh.module_seaworld.common.bean.SeaWorldTimesInfo;
import com.xh.module_seaworld.mvp.ui.impl.SeaWorldActivity;
import com.xh.module_seaworld.mvp.ui.impl.SeaWorldDialogActivity;
import com.xh.view.TipDialogHelper;
import com.xh.xhcore.common.util.XHActivityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PracticePageFragment extends BaseFragment<IPracticePageView, PracticePagePresenter> implements IPracticePageView {

    CustomViewPager viewPager;
    SlidingTabLayout tabLayout;

    @Override
    public PracticePagePresenter initPresenter() {
        return new PracticePagePresenter();
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_practice_page;
    }

    public static PracticePageFragment newInstance() {
        // The argument bundle is always empty; getBundleData reads nothing from it.
        Bundle args = new Bundle();
        PracticePageFragment fragment = new PracticePageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Delivered on the main thread, and skipped if the presenter is not yet created.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(AppStageTypeHelper.AppStageChangeEvent event) {
        if (presenter != null) {
            //重新拉取模块数据
            presenter.initData();
        }
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    protected void getBundleData() {

    }

    @Override
    protected void initView() {
        View viewSeabed = findViewById(R.id.iv_seabed);
        if (viewSeabed != null) {
            // throttleFirst passes the first click and drops the others for two seconds; clicks at
            // 0 s, 1 s and 2.5 s give two requests, at 0 s and 2.5 s.
            addDisposable(RxView.clicks(viewSeabed).throttleFirst(2L, TimeUnit.SECONDS).subscribe((it) -> {
                //请求接口
                presenter.loadSeaWorldControl();
            }));
        }
        View bookshelfView = findViewById(R.id.iv_bookshelf);
        if (bookshelfView != null) {
            addDisposable(RxView.clicks(bookshelfView).throttleFirst(2L, TimeUnit.SECONDS).subscribe((it) -> {
                XHActivityUtil.startActivity(PracticePageFragment.this, BookShelfActivity.class);
            }));
        }
        View practiceView = findViewById(R.id.tv_practice);
        if (practiceView != null) {
            addDisposable(RxView.clicks(practiceView).throttleFirst(2L, TimeUnit.SECONDS).subscribe((it) -> {
                XHActivityUtil.startActivity(PracticePageFragment.this, PracticeActivity.class);
            }));
        }
        viewPager = (CustomViewPager) findViewById(R.id.view_pager);
        if (viewPager != null) {
            // Swiping is turned off, so pages change only through the tab strip; two pages are
            // kept alive on each side of the current one.
            viewPager.setPagingEnabled(false);
            viewPager.setOffscreenPageLimit(2);
        }

        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
        if (tabLayout != null && getActivity() != null) {
            // Both callbacks are empty; tab taps still switch pages through setViewPager in
            // bindTabData.
            tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                }

                @Override
                public void onTabReselect(int position) {

                }
            });
        }
        // Runs last, after viewPager and tabLayout have been looked up.
        presenter.initData();
    }

    @Override
    public void bindTabData(List<String> titles, ArrayList<Fragment> fragments) {
        if (tabLayout != null && getActivity() != null) {
            // On a rebind the old adapter is still attached, so the tab strip is moved back to 0
            // before the new adapter replaces it.
            if (viewPager.getAdapter() != null) {
                tabLayout.setCurrentTab(0);
            }
            viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager(), titles, fragments));
            tabLayout.setViewPager(viewPager);
            // Only the first title is made bold, and only when there is at least one title, so
            // getTitleView(0) is never called on an empty strip.
            if (titles.size() > 0) {
                tabLayout.getTitleView(0).getPaint().setFakeBoldText(true);
            }
        }
    }

    @Override
    public void openSeaWorldActivity(List<SeaWorldTimesInfo> seaWorldTimesList, int openTimes, long useVipTime) {
        // requireActivity throws IllegalStateException if the fragment is not attached at that
        // moment.
        Intent intent = new Intent(requireActivity(), SeaWorldActivity.class);
        Bundle bundle = new Bundle();
        // openTimes goes under "flag" and useVipTime under "time", and the list is stored under
        // "sea_world_key"; the opened activity must read these same keys.
        bundle.putInt("flag", openTimes);
        bundle.putLong("time", useVipTime);
        DataPorterHelper.saveToBundle(seaWorldTimesList, "sea_world_key", bundle);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void showTimeControlDialog(List<SeaWorldTimesInfo> seaWorldTimesList) {
        Intent intent = new Intent(requireActivity(), SeaWorldDialogActivity.class);
        Bundle bundle = new Bundle();
        // The list uses the key "sea_world_dialog" here, not the key used for the full sea-world
        // activity.
        DataPorterHelper.saveToBundle(seaWorldTimesList, "sea_world_dialog", bundle);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void showDialogMes(String msg) {
        // Shows msg with a fixed title and a single button label, handled by a
        // SimpleXHDialogListener.
        TipDialogHelper.showNoNegativeDialog(getActivity(), "温馨提示", msg, "知道了", new SimpleXHDialogListener());
    }

    /**
     * 内部定义一个静态类
     */
    private static class MyPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Titles are looked up with the same index as fragments, so the list must be at least as
         * long as mFragments or getPageTitle throws IndexOutOfBoundsException.
         */
        private List<String> mTitles;
        private ArrayList<Fragment> mFragments;

        MyPagerAdapter(FragmentManager fm, List<String> titles, ArrayList<Fragment> baseUserVisibleAwareFragments) {
            super(fm);
            mFragments = baseUserVisibleAwareFragments;
            mTitles = titles;
        }

        @Override
        public int getCount() {
            // The page count comes only from the fragment list.
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance stored in the list; the state adapter calls this whenever it
            // needs a fragment for a position.
            return mFragments.get(position);
        }
    }
}
