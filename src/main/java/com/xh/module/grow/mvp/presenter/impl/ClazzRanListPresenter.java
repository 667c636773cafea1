/*
 * Turns a list of classes into one child rank fragment per class, titled with the class name, and
 * hands the titles and fragments to the view together. The category comes from the page arguments.
 * init must run first, because each fragment is created with the category id that init stored.
 */
package com.xh.module.grow.mvp.presenter.impl;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.xh.library.data.entity.AppCategory;
import com.xh.module.grow.R;
import com.xh.module.grow.common.Params;
import com.xh.module.grow.mvp.presenter.IClazzRanListPresenter;
import com.xh.module.grow.mvp.view.IClazzRanListView;
import com.xh.module.grow.mvp.view.impl.ClazzRankListChildFragment;
import com.xh.module_base.bean.ClassInfo;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜班级切换
 */
public class ClazzRanListPresenter extends XhBasePresenter<IClazzRanListView> implements IClazzRanListPresenter {

    private AppCategory appCategory;
    private int categoryId;

    @Override
    public void init(Bundle bundle) {
        // Needs both a bundle and an attached view; otherwise categoryId keeps its default of 0.
        // The bundle must hold an AppCategory under Params.APPCATELOG, since that object is used
        // at once.
        if (bundle != null && null != mView) {
            appCategory = (AppCategory) bundle.getSerializable(Params.APPCATELOG);
            categoryId = appCategory.getCategoryId();
        }
    }

    @Override
    public void initFragment(List<ClassInfo> classInfos) {
        // Any exception while building, such as a null classInfos list, is printed and turned into
        // an error toast instead of crashing the page.
        try {
            if (null == mView) {
                return;
            }
            List<Fragment> fragments = new ArrayList<>();
            List<String> titles = new ArrayList<>();
            for (ClassInfo info : classInfos) {
                Fragment fragment = ClazzRankListChildFragment.newInstance(info, categoryId);
                fragments.add(fragment);
                titles.add(info.getClazzName());
            }
            if (null != mView)
                mView.refresh(titles, fragments);
        } catch (Exception e) {
            e.printStackTrace();
            CustomToastUtil.showErrorToast(XhBaseApplication.getXhBaseApplication().getString(R.string.rank_list_ui_failed));
        }
    }
}
