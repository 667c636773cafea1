/*
 * Builds one ClazzRanListFragment per submittable app category and runs two pick-lists, the time
 * cycle and the sort order, each shown in a BookUniDialog. The presenter is itself the dialog's
 * ICommonDialog callback. The shared type field records which list was opened last, so confirm
 * knows which position and label to update. On a new choice, confirm pushes the label to the view
 * and calls refresh() on each cached page that implements IClazzRanListView. Pages are refreshed
 * only after getFragment has built them, and the view must itself be a Context because it is cast
 * to one.
 */
package com.xh.module.grow.mvp.presenter.impl;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.xh.library.data.entity.AppCategory;
import com.xh.library.data.model.AppCategoryModel;
import com.xh.module.grow.R;
import com.xh.module.grow.common.Params;
import com.xh.module.grow.common.wiget.BookUniDialog;
import com.xh.module.grow.common.wiget.ICommonDialog;
import com.xh.module.grow.mvp.presenter.IRankListPresenter;
import com.xh.module.grow.mvp.view.IClazzRanListView;
import com.xh.module.grow.mvp.view.IRankListView;
import com.xh.module.grow.mvp.view.impl.ClazzRanListFragment;
import com.xh.module_base.util.CollectionUtil;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHLog;

import java.util.ArrayList;
import java.util.List;

public class RankListPresenter extends XhBasePresenter<IRankListView> implements IRankListPresenter, ICommonDialog {

    /**
     * Built on the first getFragment call that finds categories, then reused; confirm walks this
     * list to refresh each page.
     */
    private List<Fragment> fragments;
    /**
     * Cycle labels; cyclePosition indexes this array and the chosen entry goes to setCycle.
     */
    private final String[] cycles = new String[]{"本周", "上周", "本月", "上月", "本学期"};
    /**
     * Sort-order labels; scorePosition indexes this array and the chosen entry goes to setScore.
     */
    private final String[] items = new String[]{"按均分排", "按总得分排", "按优展次数排"};
    /**
     * Its order fixes both tab titles and pages, so getStringArray()[i] names
     * getFragment().get(i).
     */
    List<AppCategory> appCategoryList;
    /**
     * Stored in type so that confirm can tell which dialog produced the selection.
     */
    private final int CYCLE = 0;
    private final int SCORE = 1;

    public int type = 0;
    private int cyclePosition;
    private int scorePosition;

    public RankListPresenter() {
        this.cyclePosition = 0;
        this.scorePosition = 0;
        AppCategoryModel appCategoryModel = new AppCategoryModel();
        // The category list is read once here; later calls all work from this snapshot.
        appCategoryList = appCategoryModel.appCategoryByCanSubmit();
    }

    @Override
    public String[] getStringArray() {
        // Names come back in list order, so three categories give three names; a null or empty
        // list gives an empty array.
        if (!CollectionUtil.isListEmpty(appCategoryList)){
            String[] categoryName = new String[appCategoryList.size()];
            for (int i = 0; i < appCategoryList.size(); i++) {
                categoryName[i] = appCategoryList.get(i).getCategoryName();
            }
            return categoryName;
        }else {
            return new String[]{};
        }
    }

    public int getCyclePosition() {
        return cyclePosition;
    }

    public int getScorePosition() {
        return scorePosition;
    }

    @Override
    public List<Fragment> getFragment() {
        // With no categories a new empty list is returned and nothing is cached; otherwise later
        // calls return the same instance, so pages are not recreated.
        if (CollectionUtil.isListEmpty(appCategoryList)) return new ArrayList<>();
        if (fragments != null) return fragments;
        fragments = new ArrayList<>();
        for (AppCategory appCategory : appCategoryList) {
            ClazzRanListFragment f = new ClazzRanListFragment();
            Bundle bundle = new Bundle();
            // Each page gets its own category and that category's name as arguments.
            bundle.putSerializable(Params.APPCATELOG, appCategory);
            bundle.putString(Params.label, appCategory.getCategoryName());
            f.setArguments(bundle);
            fragments.add(f);
        }
        return fragments;
    }

    @Override
    public void cycle(int anchorX, int anchorY) {
        // The dialog needs the view as its Context, so with no view no dialog opens.
        if (mView == null) return;
        type = CYCLE;
        // Places the dialog the dp_64 dimension below the anchor, e.g. anchorY 100 with a 128px
        // dimension gives 228.
        anchorY = anchorY + ((Context) mView).getResources().getDimensionPixelSize(R.dimen.dp_64);
        BookUniDialog dialog = new BookUniDialog(((Context) mView));
        // Passes the current position so the dialog starts on the existing choice, and passes this
        // presenter to receive confirm or cancel.
        dialog.setParams(cyclePosition, this, cycles);
        dialog.setY(anchorY);
        dialog.setX(anchorX);
        dialog.show();
    }

    @Override
    public void score(int anchorY) {
        if (mView == null) return;
        type = SCORE;
        anchorY = anchorY + ((Context) mView).getResources().getDimensionPixelSize(R.dimen.dp_64);
        BookUniDialog dialog = new BookUniDialog(((Context) mView));
        // Only Y is set here, so the dialog keeps its own X.
        dialog.setParams(scorePosition, this, items);
        dialog.setY(anchorY);
        dialog.show();
    }

    @Override
    public void confirm(Object... objects) {
        if (objects == null) return;

        int pos = -1;
        try {
            // An empty array, a null or a non-Integer first argument throws here, leaving pos at
            // -1 so the method returns.
            pos = (int) objects[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (-1 == pos) return;
        if (mView == null) return;

        switch (type) {
            case CYCLE:
                // Choosing the current cycle again changes nothing and refreshes nothing.
                if (cyclePosition == pos) return;
                try {
                    cyclePosition = pos;
                    mView.setCycle(cycles[pos]);
                    // Any exception in this block is logged under data_error, with cyclePosition
                    // already changed.
                    for (Fragment f : fragments) {
                        // A null entry ends the whole refresh pass, not just that page.
                        if (f == null) return;
                        if (f instanceof IClazzRanListView) {
                            IClazzRanListView clazzRanListView = (IClazzRanListView) f;
                            if (clazzRanListView == null) return;
                            clazzRanListView.refresh();
                        }
                    }
                } catch (Exception e) {
                    XHLog.e("data_error", e.getMessage());
                }
                break;
            case SCORE:
                if (scorePosition == pos) return;
                scorePosition = pos;
                mView.setScore(items[pos]);
                // Before the pages are built, the new label is shown but nothing is refreshed.
                if (fragments == null) break;
                for (Fragment f : fragments) {
                    if (f instanceof IClazzRanListView) {
                        IClazzRanListView clazzRanListView = (IClazzRanListView) f;
                        clazzRanListView.refresh();
                    }
                }
                break;
        }
    }

    /**
     * Dismissing without a choice leaves both positions and labels as they were.
     */
    @Override
    public void cancel(Object... objects) {

    }
}
