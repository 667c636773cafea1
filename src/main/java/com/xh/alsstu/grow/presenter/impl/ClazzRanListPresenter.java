/*
 * Turns a list of classes into one ranking page per class for the view. init should run first: it
 * takes the AppCategory from the Bundle and keeps its category id, which initFragment writes into
 * every page's arguments, otherwise that id stays 0. initFragment pairs each ClassInfo with a
 * ClazzRankListChildFragment and uses its class name as the title, so both lists share order and
 * size.
 */
package com.xh.alsstu.grow.presenter.impl;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.tencent.bugly.crashreport.CrashReport;
import com.xh.alsstu.R;
import com.xh.alsstu.grow.presenter.IClazzRanListPresenter;
import com.xh.alsstu.grow.ui.IClazzRanListView;
import com.xh.alsstu.grow.ui.impl.ClazzRankListChildFragment;
import com.xh.module_base.base.XHApplication;
import com.xh.module_base.bean.ClassInfo;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_bookshelf.common.Params;
import com.xh.module_bookshelf.db.local.AppCategory;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.List;

public class ClazzRanListPresenter extends XhBasePresenter<IClazzRanListView> implements IClazzRanListPresenter {
    AppCategory appCategory;
    private int categoryId;

    @Override
    public void init(Bundle bundle) {
        // Returns without touching state, so categoryId keeps its previous value, 0 if never set.
        if (null == bundle || null == mView) {
            return;
        }
        appCategory = (AppCategory) bundle.getSerializable(Params.APPCATELOG);
        categoryId = appCategory.getCategoryId();
    }

    @Override
    public void initFragment(List<ClassInfo> list) {
        try {
            if (mView == null) {
                return;
            }
            ArrayList<Fragment> fragments = new ArrayList<>();
            List<String> titles = new ArrayList<>();
            for (ClassInfo info : list) {
                Fragment fragment = new ClazzRankListChildFragment();
                Bundle bundle = new Bundle();
                // The key CLASS_INFO must match what ClazzRankListChildPresenter.initClazzInfo
                // reads back.
                bundle.putSerializable("CLASS_INFO", info);
                bundle.putInt(Params.labelid, categoryId);
                fragment.setArguments(bundle);
                fragments.add(fragment);
                titles.add(info.getClazzName());
            }

            if (mView != null) {
                mView.refresh(titles, fragments);
            }

        } catch (Exception e) {
            // Any failure while building pages shows an error toast and is posted to crash
            // reporting instead of reaching the caller.
            e.printStackTrace();
            CustomToastUtil.showErrorToast(XHApplication.getXHApplication().getString(R.string.rank_list_ui_failed));
            CrashReport.postCatchedException(e);
        }

    }
}
