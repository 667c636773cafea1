/*
 * The fragment lays out a book's catalog as a tab strip over a ViewPager, with one page per
 * top-level catalog. initView hands the fragment arguments to BookPresenter, which then calls
 * initExam or initNormal. Exam pages use CatalogListFragment and get both the child catalogs and
 * the tab title; normal pages use CatalogExListFragment and get the children only. The fragments
 * list holds the current pages, and refresh walks it to push assignment counts to each page that
 * implements IAssign.
 */
package com.xh.module_bookshelf.book.view.impl;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.xh.module_base.widget.TextSizeSlidingTabLayout;
import com.xh.module_bookshelf.R;
import com.xh.module_bookshelf.book.adapter.MainPagerAdapter;
import com.xh.module_bookshelf.book.model.bean.Assign;
import com.xh.module_bookshelf.book.model.bean.Catalogs;
import com.xh.module_bookshelf.book.presenter.impl.BookPresenter;
import com.xh.module_bookshelf.book.view.IBookfra;
import com.xh.module_bookshelf.common.AbstractFragment;
import com.xh.module_bookshelf.common.Params;
import com.xh.module_bookshelf.dao.IAssign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookFragment extends AbstractFragment<IBookfra, BookPresenter> implements IBookfra {
    private ViewPager pager;
    private TextSizeSlidingTabLayout tabLay;
    /**
     * Holds the pages of the current adapter. Each init clears it first, so rebuilding does not
     * add to the old pages.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private MainPagerAdapter adapter;

    @Override
    protected int layoutId() {
        return R.layout.fragment_book;
    }

    /**
     * Views are bound before presenter.init, because init leads to initExam or initNormal, and
     * those write into pager and tabLay.
     */
    @Override
    protected void initView() {
        pager = getView(R.id.pager);
        tabLay = getView(R.id.tab_lay);
        presenter.init(getArguments());
    }

    @Override
    protected void getBundleData() {

    }

    @Override
    public BookPresenter initPresenter() {
        return new BookPresenter();
    }

    /**
     * Builds one tab per element, titled with that element's catalog name. For example, three
     * top-level catalogs give three tabs, each page getting that catalog's sons as its list and
     * the title under Params.name. An empty list gives no pages and an empty title array.
     */
    @Override
    public void initExam(List<Catalogs> catalogsList) {
        fragments.clear();
        int length = catalogsList.size();
        String[] titles = new String[length];
        for (int i = 0; i < length; i++) {
            titles[i] = catalogsList.get(i).getCatalog().getName();
            CatalogListFragment catalogfragment = new CatalogListFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable(Params.list,(ArrayList)catalogsList.get(i).getSons());
            bundle.putSerializable(Params.name,titles[i]);
            catalogfragment.setArguments(bundle);
            fragments.add(catalogfragment);
        }
        // Keeps one page on each side of the current page alive. initNormal leaves the pager's
        // limit as it was.
        pager.setOffscreenPageLimit(1);
        adapter = new MainPagerAdapter(getChildFragmentManager(), fragments);
        pager.setAdapter(adapter);
        tabLay.setViewPager(pager, titles);
        tabLay.setCurrentTab(0);//设置默认选中
    }

    /**
     * Same tab-building path as initExam, except that each page is a CatalogExListFragment and
     * gets only the child list, with no name.
     */
    @Override
    public void initNormal(List<Catalogs> catalogsList) {
        fragments.clear();
        int length = catalogsList.size();
        String[] titles = new String[length];
        for (int i = 0; i < length; i++) {
            titles[i] = catalogsList.get(i).getCatalog().getName();
            CatalogExListFragment catalogfragment = new CatalogExListFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable(Params.list,(ArrayList)catalogsList.get(i).getSons());
            catalogfragment.setArguments(bundle);
            fragments.add(catalogfragment);
        }
        adapter = new MainPagerAdapter(getChildFragmentManager(), fragments);
        pager.setAdapter(adapter);
        tabLay.setViewPager(pager, titles);
        tabLay.setCurrentTab(0);//设置默认选中
    }

    /**
     * Builds a map from catalog id to count. If two Assigns share an id, the later count replaces
     * the earlier one, e.g. ("c1", 2) then ("c1", 5) leaves c1 → 5. Every current page that
     * implements IAssign then receives the whole map, and other pages are skipped.
     */
    @Override
    public void refresh(List<Assign> list) {
        if (fragments != null) {
            Map<String, Integer> assigns = new HashMap<>();
            for (Assign one : list) {
                assigns.put(one.getCatalogId(), one.getCount());
            }

            for (Fragment fragment : fragments) {
                if (fragment instanceof IAssign) {
                    ((IAssign) fragment).refresh(assigns);
                }
            }
        }
    }

    /**
     * Returns the activity field inherited from AbstractFragment.
     */
    @Override
    public Activity activity() {
        return activity;
    }
}
