/*
 * Hosts a tabbed book shelf: a segment tab bar and a ViewPager of page fragments supplied by the
 * presenter, kept in step with each other in both directions. currentPos holds the selected page
 * index. It is set by tab taps, by page swipes and at startup from the intent's category id, and
 * it picks the category whose search type the filter dialog uses. A choice made in the filter
 * dialog updates the filter label through setFilterInfo and is pushed to the fragment currently
 * shown through IBookShelfPageView.grade. presenter.init() has to run before the fragments and tab
 * titles are read from the presenter.
 */
package com.xh.module_bookshelf.book.view.impl;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.jakewharton.rxbinding3.view.RxView;
import com.xh.library.data.entity.AppCategory;
import com.xh.module_base.base.BaseActivity;
import com.xh.module_base.util.StringUtil;
import com.xh.module_bookshelf.R;
import com.xh.module_bookshelf.book.adapter.MainPagerAdapter;
import com.xh.module_bookshelf.book.model.bean.Grade;
import com.xh.module_bookshelf.book.model.bean.Series;
import com.xh.module_bookshelf.book.presenter.impl.BookShelfPresenter;
import com.xh.module_bookshelf.book.view.IBookFilterControl;
import com.xh.module_bookshelf.book.view.IBookShelfAct;
import com.xh.module_bookshelf.book.view.IBookShelfPageView;
import com.xh.module_bookshelf.common.Params;
import com.xh.module_bookshelf.widget.BookFilterDialog;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 书架分页界面
 */
public class BookShelfActivity extends BaseActivity<IBookShelfAct, BookShelfPresenter> implements IBookShelfAct, IBookFilterControl {


    private ViewPager viewPager;

    /**
     * Replaced in init() by the presenter's list. The dialog callbacks index it with
     * viewPager.getCurrentItem(), so it must stay the same list the pager adapter was built from.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private MainPagerAdapter pagerAdapter;

    /**
     * Index of the selected page. It is also used as an index into presenter.getAppCategoryList(),
     * so that list must be in page order.
     */
    private int currentPos = 0;
    private SegmentTabLayout tabLayout;
    private TextView tvTitle;
    private TextView tvFilter;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_bookshelf;
    }

    @Override
    public void initView() {
        findViewById(R.id.back).setOnClickListener(view -> finish());

        tvTitle = findViewById(R.id.tv_title);
        tvFilter = findViewById(R.id.tv_filter);

        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tab_layout);

        // Writes SegmentTabLayout's private mBarStrokeColor field by reflection to give the tab
        // bar a #E3E3E3 border. If the lookup or write fails, the exception is only logged and the
        // default stroke stays.
        try {
            Class<?> aClass = Class.forName("com.flyco.tablayout.SegmentTabLayout");
            Field mBarStrokeColor = aClass.getDeclaredField("mBarStrokeColor");
            mBarStrokeColor.setAccessible(true);
            mBarStrokeColor.setInt(tabLayout, Color.parseColor("#E3E3E3"));


        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }

        // Builds the pager and sets the starting page before the tab data below is set.
        init();

        // throttleFirst lets only the first tap in each 2-second window open the dialog, so rapid
        // taps don't stack dialogs. The subscription is handed to addDisposable.
        addDisposable(RxView.clicks(tvFilter)
                .throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(unit -> showFilterDialog())
        );

        // Tab positions are passed straight to viewPager.setCurrentItem, so the titles must come
        // in the same order as presenter.getFragments().
        tabLayout.setTabData(presenter.getStringArray());
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                currentPos = position;
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

    }


    /**
     * Opens the filter dialog for the current page's category. It returns without a dialog when
     * currentPos is past the category list, for example when the list is empty. Each callback
     * ignores a null choice, updates the label, and forwards either the grade or the series, never
     * both, to the visible page.
     */
    public void showFilterDialog() {
        List<AppCategory> appCategoryList = presenter.getAppCategoryList();
        if (currentPos >= appCategoryList.size()) return;
        BookFilterDialog bookFilterDialog = new BookFilterDialog(this);
        bookFilterDialog.setSearchType(appCategoryList.get(currentPos).getSearchType());
        bookFilterDialog.show(new BookFilterDialog.FilterActionListener() {
            @Override
            public void onNegativeAction(int searchType, Grade grade) {
                if (grade == null) return;
                setFilterInfo(grade, null);
                Fragment currentFra = fragments.get(viewPager.getCurrentItem());
                if (currentFra instanceof IBookShelfPageView) {
                    ((IBookShelfPageView) currentFra).grade(grade, null);
                }
            }

            @Override
            public void onNegativeAction(int searchType, Series series) {
                if (series == null) return;
                setFilterInfo(null, series);
                Fragment currentFra = fragments.get(viewPager.getCurrentItem());
                if (currentFra instanceof IBookShelfPageView) {
                    ((IBookShelfPageView) currentFra).grade(null, series);
                }
            }
        });
    }

    /**
     * ViewPager 初始化和切换监听
     */
    public void init() {

        // Must come before getFragments(), getPageIndexByCategoryId() and getStringArray(), which
        // read what init() prepares.
        presenter.init();

        fragments = presenter.getFragments();
        // A limit equal to the page count keeps every page alive while swiping, so each page keeps
        // its loaded list and filter.
        viewPager.setOffscreenPageLimit(fragments.size());
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Syncs the tab bar and currentPos when the user swipes instead of tapping a tab.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
                currentPos = position;
            }
        });

        // An intent without the extra gives 0. The presenter maps the category id to the page to
        // open first.
        int appCategoryId = getIntent().getIntExtra(Params.APP_CATEGORY_ID, 0);
        currentPos = presenter.getPageIndexByCategoryId(appCategoryId);
        viewPager.setCurrentItem(currentPos);

    }

    @Override
    public BookShelfPresenter initPresenter() {
        return new BookShelfPresenter();
    }


    @Override
    public void setFilterInfo(Grade grade, Series series) {
        String allLabel = "全部";

        if (grade != null) {
            tvFilter.setVisibility(View.VISIBLE);
            tvFilter.setText(StringUtil.isEmpty(grade.getGradeName()) ? allLabel : grade.getGradeName());
            return;
        }

        if (series != null) {
            tvFilter.setVisibility(View.VISIBLE);
            tvFilter.setText(StringUtil.isEmpty(series.getBookSeriesName()) ? allLabel : series.getBookSeriesName());
            return;
        }

        tvFilter.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Guards against a presenter that was never created before forwarding destroy.
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }
}
