/*
 * Turns the categories that allow submission into a tabbed class ranking and lets the user change
 * the period and scoring method shown. The category list is loaded once in the constructor;
 * getStringArray gives the tab titles and getFragment builds one ClazzRanListFragment per
 * category, in the same order. cycle and score open a BookUniDialog with this presenter as its
 * callback and record in type which dialog is open. When the dialog confirms an index, confirm
 * reads type to update the matching selection, pushes its label to the view and refreshes each
 * fragment, so cycle or score must run first.
 */
package com.xh.alsstu.grow.presenter.impl;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.xh.alsstu.R;
import com.xh.alsstu.grow.presenter.IRankListPresenter;
import com.xh.alsstu.grow.ui.IClazzRanListView;
import com.xh.alsstu.grow.ui.IRankListView;
import com.xh.alsstu.grow.ui.impl.ClazzRanListFragment;
import com.xh.module_base.util.Utils;
import com.xh.module_bookshelf.common.Params;
import com.xh.module_bookshelf.dao.ICommonDialog;
import com.xh.module_bookshelf.db.local.AppCategory;
import com.xh.module_bookshelf.service.AppCategoryModel;
import com.xh.module_bookshelf.widget.BookUniDialog;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHLog;

import java.util.ArrayList;
import java.util.List;

public class RankListPresenter extends XhBasePresenter<IRankListView> implements IRankListPresenter, ICommonDialog {

    /**
     * Values held by type: CYCLE while the period dialog is open, SCORE while the scoring-method
     * dialog is open.
     */
    private final int CYCLE = 0;
    private final int SCORE = 1;
    /**
     * Period labels indexed by cyclep; confirm shows cycles[commit], so valid indexes run 0 to 4.
     */
    private final String[] cycles = {"本周", "上周", "本月", "上月", "本学期"};
    /**
     * Scoring-method labels indexed by scorep, valid indexes 0 to 2.
     */
    private final String[] items = {"按均分排", "按总得分排", "按优展次数排"};
    public int type;// 0表示选择周期，1 表示选择 得分计算方法
    /**
     * Loaded once; when it is null or empty, getStringArray and getFragment return empty results.
     */
    List<AppCategory> appCategoryList;

    public RankListPresenter() {
        type = CYCLE;
        appCategoryList = new AppCategoryModel().getAppCategoryByCanSubmit();
    }

    @Override
    public String[] getStringArray() {
        if (Utils.isListEmpty(appCategoryList)) return new String[0];

        // Titles come out in list order, so title i names fragment i from getFragment.
        String[] ss = new String[appCategoryList.size()];
        for (int i = 0; i < appCategoryList.size(); i++) {
            ss[i] = appCategoryList.get(i).getCategoryName();
        }
        return ss;
    }

    /**
     * Both selections start at 0; the dialogs open with them marked, and confirm compares against
     * them to skip unchanged choices.
     */
    private int cyclep = 0;// 当前所处的状态
    private int scorep = 0;

    public int getCyclep() {
        return cyclep;
    }

    public int getScorep() {
        return scorep;
    }

    private List<Fragment> fragments;

    @Override
    public List<Fragment> getFragment() {
        if (Utils.isListEmpty(appCategoryList)) {
            return new ArrayList<Fragment>();
        }

        // Built once and cached, so later calls and confirm work on the same fragment instances.
        if (fragments != null) {
            return fragments;
        }
        fragments = new ArrayList<>();

        for (AppCategory appCategory : appCategoryList) {
            ClazzRanListFragment clazzRanListFragment = new ClazzRanListFragment();

            Bundle bundle = new Bundle();
            bundle.putSerializable(Params.APPCATELOG, appCategory);
            bundle.putString(Params.label, appCategory.getCategoryName());
            clazzRanListFragment.setArguments(bundle);

            fragments.add(clazzRanListFragment);
        }

        return fragments;
    }


    // 周期
    @Override
    public void cycle(int viewLeft, int viewBottom) {
        if (mView == null) return;

        type = CYCLE;

        // The dialog sits dp_64 below the given bottom edge, e.g. a bottom of 200 px with dp_64
        // resolving to 128 px gives y = 328.
        int dimen = ((Context) mView).getResources().getDimensionPixelSize(R.dimen.dp_64);
        viewBottom = viewBottom + dimen;
        BookUniDialog dialog = new BookUniDialog((Context) mView);
        dialog.setParams(cyclep, this, cycles);
        dialog.setY(viewBottom);
        dialog.setX(viewLeft);
        dialog.show();
    }

    @Override
    public void score(int viewBottom) {
        if (mView == null) return;

        type = SCORE;

        int dimen = ((Context) mView).getResources().getDimensionPixelSize(R.dimen.dp_64);
        viewBottom = viewBottom + dimen;
        BookUniDialog dialog = new BookUniDialog((Context) mView);
        // Unlike cycle, no x is set here, so only the vertical position follows the caller.
        dialog.setParams(scorep, this, items);
        dialog.setY(viewBottom);
        dialog.show();
    }

    @Override
    public void confirm(Object... o) {
        if (o == null) return;
        int commit;
        try {
            // The first argument is the chosen index; an empty array or a non-Integer value lands
            // in the catch as -1 and is ignored.
            commit = (int) o[0];
        } catch (Exception e) {
            commit = -1;
            e.printStackTrace();
        }

        if (-1 == commit) return;
        if (mView == null) return;

        switch (type) {
            case CYCLE:
                // Choosing the current period again does nothing, so fragments reload only on a
                // real change.
                if (this.cyclep == commit) return;
                try {
                    this.cyclep = commit;
                    mView.setCycle(cycles[commit]);
                    // Each cached fragment that is a ranking view reloads; any exception in this
                    // branch is logged, not thrown.
                    for (Fragment fragment : fragments) {
                        if (null == fragment) return;
                        if (fragment instanceof IClazzRanListView) {
                            IClazzRanListView listView = (IClazzRanListView) fragment;
                            if (null == listView) return;
                            listView.refresh();
                        }
                    }
                } catch (Exception e) {
                    XHLog.e("data_error", e.getMessage());
                }

                break;
            case SCORE:
                if (this.scorep == commit) return;
                this.scorep = commit;
                mView.setScore(items[commit]);
                if (fragments == null) return;
                for (Fragment fragment : fragments) {
                    if (fragment instanceof IClazzRanListView) {
                        IClazzRanListView listView = (IClazzRanListView) fragment;
                        listView.refresh();
                    }
                }
                break;
        }
    }

    /**
     * Closing the dialog without a choice keeps both selections as they were.
     */
    @Override
    public void cancel(Object... o) {

    }
}
