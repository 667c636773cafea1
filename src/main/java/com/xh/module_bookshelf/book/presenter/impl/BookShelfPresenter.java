/*
 * Holds the bookshelf home screen's category list and builds the ViewPager's titles and one page
 * fragment per category from it. init loads the categories and must run first; until it does, the
 * other methods return empty results or page 0. The fragment list is built once and then reused,
 * so it does not follow a category list reloaded by a later init.
 */
package com.xh.module_bookshelf.book.presenter.impl;

import androidx.fragment.app.Fragment;

import com.xh.library.data.entity.AppCategory;
import com.xh.library.data.model.AppCategoryModel;
import com.xh.module_base.util.CollectionUtil;
import com.xh.module_bookshelf.book.presenter.IBookShelfPresenter;
import com.xh.module_bookshelf.book.view.IBookShelfAct;
import com.xh.module_bookshelf.book.view.impl.BookShelfPageFragment;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 书架首页 应对的Presenter  首页展示是使用的ViewPager
 */
public class BookShelfPresenter extends XhBasePresenter<IBookShelfAct> implements IBookShelfPresenter {

    private List<AppCategory> appCategoryList;   // 书架首页的栏目需要展示的数据
    private ArrayList<Fragment> fragments;

    public List<AppCategory> getAppCategoryList() {
        // Never returns null. Before init it returns a new empty list that is not stored, so
        // adding to it changes nothing.
        return appCategoryList == null ? new ArrayList<>() : appCategoryList;
    }

    /**
     * 书架首页数据的初始化，这里把需要展示的栏目写入了内存
     */
    @Override
    public void init() {
        // Replaces the list on each call but leaves any fragments already built in place.
        appCategoryList = new AppCategoryModel().appCategoryList();
    }

    /**
     * 根据栏目列表获取标题的数组对象
     */
    public String[] getStringArray() {
        if (!CollectionUtil.isListEmpty(appCategoryList)) {
            // Titles follow list order, so title i matches fragment i from getFragments.
            String[] titles = new String[appCategoryList.size()];
            for (int i = 0; i < appCategoryList.size(); i++)
                titles[i] = appCategoryList.get(i).getCategoryName();
            return titles;
        }
        return new String[0];
    }

    /**
     * 根据栏目来查询相关的书籍信息
     */
    public ArrayList<Fragment> getFragments() {
        // 没有栏目信息，那么就返回空的对象啊
        if (CollectionUtil.isListEmpty(appCategoryList)) {
            return new ArrayList<>();
        }
        // 已经创建过，直接复用
        if (!CollectionUtil.isListEmpty(fragments)) {
            return fragments;
        }

        fragments = new ArrayList<>();
        for (AppCategory appCategory : appCategoryList) {
            BookShelfPageFragment f = BookShelfPageFragment.newInstance(appCategory);
            fragments.add(f);
        }
        return fragments;
    }

    // 根据栏目id返回列表中的下标值
    public int getPageIndexByCategoryId(int categoryId) {
        // Returns the first matching position. An unknown id or an empty list falls back to page
        // 0, so callers cannot tell a miss from the first page.
        if (!CollectionUtil.isListEmpty(appCategoryList)) {
            for (int i = 0; i < appCategoryList.size(); i++) {
                AppCategory ac = appCategoryList.get(i);
                if (ac.getCategoryId() == categoryId) {
                    return i;
                }
            }
        }
        return 0; // default 0
    }


    /**
     * No resources are held here, so nothing is released.
     */
    @Override
    public void onDestroy() {

    }
}
