/*
 * Shows one page per category in a ViewPager with a tab strip above it. presenter.init loads the
 * categories and returns them through bindTabData, which installs a new adapter and rebinds the
 * tabs. The filter label holds the selected period and starts as the week label. Picking an item
 * in the popup updates the label and refreshes only the page on screen. A stage-change event runs
 * presenter.init again, so the pages are rebuilt for the new stage.
 */
package com.xh.module.grow.mvp.view.impl;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.flyco.tablayout.SlidingTabLayout;
import com.xh.module.grow.R;
import com.xh.module.grow.mvp.presenter.impl.GrowPresenter;
import com.xh.module.grow.mvp.view.IGrowFra;
import com.xh.module.grow.mvp.view.StatisticSearchPop;
import com.xh.module_base.help.AppStageTypeHelper;
import com.xh.module_base.help.RxClickHelper;
import com.xh.module_base.base.BaseFragment;
import com.xh.module_base.widget.CustomViewPager;
import com.xh.module_base.widget.blackpop.BasePopup;
import com.xh.xhcore.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 成长历程：每个布置栏目一页学习曲线（StudentGrowthCourseFragment），栏目由 GrowPresenter 加载；
 * 统计周期由 StatisticSearchPop 选择（StatisticEvent 通知各页），默认本周
 */
public class GrowFragment extends BaseFragment<IGrowFra, GrowPresenter> implements IGrowFra {

    private CustomViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private TextView tvFilter;
    /**
     * This is the same list the adapter shows. It starts empty, so a filter pick made before any
     * bind refreshes nothing.
     */
    private List<Fragment> pages = new ArrayList<>();

    public static GrowFragment newInstance() {
        GrowFragment fragment = new GrowFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public GrowPresenter initPresenter() {
        return new GrowPresenter();
    }

    @Override
    protected int layoutId() {
        return R.layout.grow_fragment_grow;
    }

    @Override
    protected void initView() {
        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);
        tvFilter = findViewById(R.id.tv_filter);
        viewPager.setPagingEnabled(false);
        // ViewPager keeps up to two pages on each side of the current one alive instead of
        // destroying them.
        viewPager.setOffscreenPageLimit(2);
        // The default label is set before presenter.init, so it is showing even if the presenter
        // changes it later.
        updateFilterName(R.string.grow_filter_the_week);
        addDisposable(RxClickHelper.click(tvFilter, v -> showFilterPop()));
        presenter.init();
    }

    private void showFilterPop() {
        new StatisticSearchPop(getContext(), tvFilter.getText().toString(), new StatisticSearchPop.Callback() {
            @Override
            public void onDismiss(BasePopup basePopup) {
            }

            @Override
            public void onItemClick(String text, int position) {
                tvFilter.setText(text);
                // the page on screen reloads its statistics now; the others when shown
                if (viewPager.getCurrentItem() < pages.size()) {
                    ((StudentGrowthCourseFragment) pages.get(viewPager.getCurrentItem())).refresh();
                }
            }
        }).setFocusAndOutsideEnable(true)
                .showAtAnchorView(tvFilter, 2, 4, 0, DensityUtil.dp2px(4));
    }

    /** The stage changed on the mine tab: the categories are reloaded for it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(AppStageTypeHelper.AppStageChangeEvent event) {
        // The event can arrive when no presenter is attached, so the reload is skipped then.
        if (presenter != null) {
            presenter.init();
        }
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void updateFilterName(int resourceId) {
        // The presenter may call this before initView has found the label.
        if (tvFilter != null) {
            tvFilter.setText(resourceId);
        }
    }

    @Override
    public void bindTabData(List<String> label, ArrayList<Fragment> fragments) {
        // Binding is skipped when the views are missing or the fragment is detached, because the
        // child fragment manager is then unusable.
        if (tabLayout == null || getActivity() == null) {
            return;
        }
        // The list is swapped before the adapter, so a later filter pick refreshes a page from the
        // new set.
        pages = fragments;
        // a rebind (stage change) starts the strip from its first tab, as the pager does
        if (viewPager.getAdapter() != null) {
            tabLayout.setCurrentTab(0);
        }
        viewPager.setAdapter(new GrowPagerAdapter(getChildFragmentManager(), label, fragments));
        // setViewPager rebuilds the tab strip from the new adapter's count and page titles.
        tabLayout.setViewPager(viewPager);
    }

    /**
     * The titles and the fragments are matched by index. getCount uses fragments, so a shorter
     * titles list throws in getPageTitle.
     */
    private static class GrowPagerAdapter extends FragmentStatePagerAdapter {
        private final List<String> titles;
        private final List<Fragment> fragments;

        GrowPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
