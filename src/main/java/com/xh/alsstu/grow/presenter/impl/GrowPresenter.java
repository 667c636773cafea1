/*
 * Builds the growth screen's pages and its period picker from the AppCategory list. init must run
 * first to load the categories that getFragments and getStringArray read. getFragments creates one
 * StudentGrowthCourseFragment per category and caches them; confirm then pushes the picked period
 * into each cached page.
 */
package com.xh.alsstu.grow.presenter.impl;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.xh.alsstu.R;
import com.xh.alsstu.grow.presenter.IGrowPre;
import com.xh.alsstu.grow.ui.IStudentGrowthCourseView;
import com.xh.alsstu.grow.ui.impl.StudentGrowthCourseFragment;
import com.xh.alsstu.grow.view.IGrowFra;
import com.xh.module_base.base.XHApplication;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_base.util.Utils;
import com.xh.module_bookshelf.common.Params;
import com.xh.module_bookshelf.dao.ICommonDialog;
import com.xh.module_bookshelf.db.local.AppCategory;
import com.xh.module_bookshelf.service.AppCategoryModel;
import com.xh.module_bookshelf.widget.BookUniDialog;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.List;

public class GrowPresenter extends XhBasePresenter<IGrowFra> implements IGrowPre, ICommonDialog {
    List<AppCategory> appCategoryList;
    /**
     * Period labels for the picker; position indexes this array, and pages receive position + 1,
     * so 本周 maps to 1 and 本学期 to 5.
     */
    private final String[] items = {"本周", "上周", "本月", "上月", "本学期"};
    /**
     * Index of the picked period, starting at 0; passed to BookUniDialog.setParams each time cycle
     * opens it.
     */
    private int position = 0;

    public void init() {
        appCategoryList =  new AppCategoryModel().getAppCategoryByCanSubmit();
    }

    private ArrayList<Fragment> fragments;

    @Override
    public ArrayList<Fragment> getFragments() {
        // With no categories this shows an error toast on every call and returns a fresh empty
        // list without caching it.
        if (Utils.isListEmpty(appCategoryList)) {
            CustomToastUtil.showErrorToast(XHApplication.getXHApplication().getString(R.string.column_was_null));
            return new ArrayList<>();
        }

        // Once built, the cached list is returned, so repeated calls give the same Fragment
        // instances and categories loaded by a later init are not picked up.
        if (!Utils.isListEmpty(fragments)) {
            return fragments;
        }

        fragments = new ArrayList<>();
        for (AppCategory category : appCategoryList) {
            StudentGrowthCourseFragment fragment = new StudentGrowthCourseFragment();
            Bundle bundle = new Bundle();
            bundle.putString(Params.label, category.getCategoryName());
            bundle.putSerializable(Params.APPCATELOG, category);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }

        return fragments;
    }

    @Override
    public void cycle(int top) {
        if (null == mView) {
            return;
        }
        // Moves the dialog below the given top by the dp_64 dimension in pixels, e.g. top 100 with
        // dp_64 at 128 px places it at y 228.
        top += mView.context().getResources().getDimensionPixelSize(R.dimen.dp_64);
        BookUniDialog dialog = new BookUniDialog(mView.context());
        // Passes this presenter, whose ICommonDialog methods confirm and cancel follow below.
        dialog.setParams(position, this, items);
        dialog.setY(top);
        dialog.show();
    }

    @Override
    public String[] getStringArray() {
        if (Utils.isListEmpty(appCategoryList)) {
            return new String[0];
        }
        // Titles follow appCategoryList order, the same order getFragments uses, so title i labels
        // page i.
        String[] strings = new String[appCategoryList.size()];

        for (int i = 0; i < appCategoryList.size(); i++) {
            strings[i] = appCategoryList.get(i).getCategoryName();
        }

        return strings;
    }

    @Override
    public void confirm(Object... args) {

        try {
            if(null == mView){
                return;
            }

            // args[0] is unboxed to the picked index; any exception here or below is caught and
            // only printed.
            position = (int) args[0];
            if (mView != null) {
                mView.changeCycle(items[position]);

                // Only pages already built by getFragments are updated; fragments stays null until
                // then.
                if(fragments != null){
                    for (Fragment fragment : fragments) {
                        // Pages get position + 1, so the first period is sent as 1, not 0.
                        if (fragment instanceof IStudentGrowthCourseView) {
                            ((IStudentGrowthCourseView)fragment).setId(position + 1);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cancel(Object... args) {

    }
}
