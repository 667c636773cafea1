/*
 * Supplies the practice screen's tabs. initData loads the categories that can be submitted, and
 * getStringArray and getFragmentList turn that list into tab titles and one PracticeFragment per
 * category, kept in the same order so titles and pages line up. initData must be called first;
 * before it runs, or when no category qualifies, both methods return empty results.
 */
package com.xh.alsstu.self.presenter.impl;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.xh.alsstu.self.presenter.IPracticePre;
import com.xh.alsstu.self.view.IPracticeAct;
import com.xh.alsstu.self.view.impl.PracticeFragment;
import com.xh.module_base.util.Utils;
import com.xh.module_bookshelf.common.Params;
import com.xh.module_bookshelf.db.local.AppCategory;
import com.xh.module_bookshelf.service.AppCategoryModel;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.List;

public class PracticePresenter extends XhBasePresenter<IPracticeAct> implements IPracticePre {

    List<AppCategory> appCategoryList;
    private ArrayList<Fragment> fragments;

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
        // Fragments are built once and reused, so a later initData does not rebuild them while the
        // cached list is non-empty.
        if (!Utils.isListEmpty(fragments)) {
            return fragments;
        }
        fragments = new ArrayList<>();
        for (AppCategory appCategory : appCategoryList) {
            PracticeFragment fragment = new PracticeFragment();
            Bundle bundle = new Bundle();
            // Each fragment gets its category name and the category itself under the same keys
            // that PracticeListPresenter.init reads.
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
        AppCategoryModel appCategoryModel = new AppCategoryModel();
        appCategoryList = appCategoryModel.getAppCategoryByCanSubmit();
    }
}
