/*
 * Supplies the self-study screen's tabs the same way the practice screen does, building one
 * LocalListFragment per submittable category. It also reports whether any category that cannot be
 * submitted exists. initData creates the category model and loads the list, and every other method
 * depends on it having run first.
 */
package com.xh.alsstu.self.presenter.impl;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.xh.alsstu.self.presenter.ISelfPre;
import com.xh.alsstu.self.view.ISelfFra;
import com.xh.alsstu.self.view.impl.LocalListFragment;
import com.xh.module_base.util.Utils;
import com.xh.module_bookshelf.common.Params;
import com.xh.module_bookshelf.db.local.AppCategory;
import com.xh.module_bookshelf.service.AppCategoryModel;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.List;

public class SelfPresenter extends XhBasePresenter<ISelfFra> implements ISelfPre {
    List<AppCategory> appCategoryList;
    private ArrayList<Fragment> fragments;
    private AppCategoryModel appCategoryModel;

    @Override
    public String[] getStringArray() {
        if (Utils.isListEmpty(appCategoryList)) {
            return new String[0];
        }
        String[] strings = new String[appCategoryList.size()];
        for (int i = 0; i < appCategoryList.size(); i++) {
            strings[i] = appCategoryList.get(i).getCategoryName();
        }
        return strings;
    }

    @Override
    public ArrayList<Fragment> getFragmentList() {
        if (Utils.isListEmpty(appCategoryList)) {
            return new ArrayList<>();
        }
        // The first non-empty fragment list is cached and returned on later calls, even if
        // initData reloads the categories.
        if (!Utils.isListEmpty(fragments)) {
            return fragments;
        }


        fragments = new ArrayList<>();
        for (AppCategory appCategory : appCategoryList) {
            LocalListFragment fragment = new LocalListFragment();
            Bundle bundle = new Bundle();
            bundle.putString(Params.label, appCategory.getCategoryName());
            bundle.putSerializable(Params.APPCATELOG, appCategory);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        return fragments;
    }

    //获取所有科目
    @Override
    public void initData() {
        appCategoryModel = new AppCategoryModel();
        appCategoryList = appCategoryModel.getAppCategoryByCanSubmit();
    }

    /**
     * Returns the loaded list itself, or null before initData has run.
     */
    public List<AppCategory> getAppCategoryList(){
        return appCategoryList;
    }

    /**
     * The result is cached only once it is non-empty; an empty result is queried again on every
     * isShowSeaWorld call.
     */
    private List<AppCategory> appCategoryByCanNotSubmit;
    public boolean isShowSeaWorld(){
        if (!Utils.isListEmpty(appCategoryByCanNotSubmit)) {
            return true;
        }
        // Without initData the model is null, so the method answers false without querying.
        if (Utils.isListEmpty(appCategoryByCanNotSubmit)&&appCategoryModel != null) {
            appCategoryByCanNotSubmit = appCategoryModel.getAppCategoryByCanNotSubmit();
            return !Utils.isListEmpty(appCategoryByCanNotSubmit);
        }
        return false;
    }
}
