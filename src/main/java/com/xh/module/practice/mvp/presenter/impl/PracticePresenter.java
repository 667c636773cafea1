/*
 * Supplies an activity's tab titles and fragments from the categories that allow submission.
 * initData must run first to load appCategoryList. Until then, or if the list comes back empty,
 * both getters return empty results. getFragmentList builds one PracticeFragment per category on
 * first use, puts the category's name and the category itself in its arguments, and returns the
 * same cached list afterward.
 */
package com.xh.module.practice.mvp.presenter.impl;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.xh.library.data.entity.AppCategory;
import com.xh.library.data.model.AppCategoryModel;
import com.xh.module.practice.mvp.presenter.IPracticePre;
import com.xh.module.practice.mvp.view.IPracticeAct;
import com.xh.module.practice.mvp.view.impl.PracticeFragment;
import com.xh.module_base.util.CollectionUtil;
import com.xh.module_bookshelf.common.Params;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.List;

public class PracticePresenter extends XhBasePresenter<IPracticeAct> implements IPracticePre {
    private ArrayList<Fragment> fragments;
    /**
     * Package-private and filled only by initData; its order sets the tab order.
     */
    List<AppCategory> appCategoryList;

    @Override
    public String[] getStringArray() {
        if (CollectionUtil.isListEmpty(appCategoryList)) {
            return new String[0];
        } else {

            // Titles follow list order, so categories [A, B] give {A, B}, matching the fragment
            // order.
            String[] titles = new String[appCategoryList.size()];
            for (int i = 0; i < appCategoryList.size(); i++) {
                titles[i] = appCategoryList.get(i).getCategoryName();
            }
            return titles;
        }
    }

    @Override
    public ArrayList<Fragment> getFragmentList() {
        if (CollectionUtil.isListEmpty(appCategoryList)) {
            return new ArrayList<>();
        }
        // A non-empty cache is returned as is, so calling initData again with different categories
        // doesn't rebuild the fragments.
        if (!CollectionUtil.isListEmpty(fragments)) {
            return fragments;
        }
        fragments = new ArrayList<>();
        for (AppCategory category : appCategoryList) {
            PracticeFragment fragment = new PracticeFragment();
            Bundle bundle = new Bundle();
            bundle.putString(Params.label, category.getCategoryName());
            // The whole category goes in under APPCATELOG, the same key that
            // PracticeListPresenter.init reads back.
            bundle.putSerializable(Params.APPCATELOG,category);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }

        return fragments;
    }

    /*
     初始化数据
     */
    @Override
    public void initData() {
        // Replaces the list on each call; cached fragments keep the earlier categories.
        AppCategoryModel appCategoryModel  = new AppCategoryModel();
        this.appCategoryList = appCategoryModel.appCategoryByCanSubmit();
    }
}
