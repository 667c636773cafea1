/*
 * Builds the per-class statistics pages for a book catalog. The constructor reads the book,
 * catalog and type from the intent and the user's classes from UserInfoUtil. getFragments creates
 * one SeaStatisticSubFragment per class, passing the arguments that SeaStatisticSubPresenter
 * reads. getTitles walks the same class list in the same order, so title i names page i. When the
 * user has no classes, a dialog is shown and each of its three actions closes the screen.
 */
package com.xh.module_seaworld.mvp.presenter.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.xh.library.data.entity.AppCategory;
import com.xh.module_base.base.BaseFragment;
import com.xh.module_base.bean.ClassInfo;
import com.xh.module_base.util.UserInfoUtil;
import com.xh.module_bookshelf.db.DBUtil;
import com.xh.module_seaworld.R;
import com.xh.module_seaworld.common.annotation.SortEnum;
import com.xh.module_seaworld.mvp.presenter.ISeaStatisticsPresenter;
import com.xh.module_seaworld.mvp.ui.ISeaStatisticsView;
import com.xh.view.TipDialogHelper;
import com.xh.view.XHAlertDialog;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHLog;

import java.util.ArrayList;
import java.util.List;

public class SeaStatisticsPresenter extends XhBasePresenter<ISeaStatisticsView> implements ISeaStatisticsPresenter {
    private int mBookType;
    private String mCatalogId;
    private String mCatalogName;
    private List<ClassInfo> mClassInfos;
    private String mBookId;

    public int getBookType() {
        return mBookType;
    }

    public void setBookType(int bookType) {
        this.mBookType = bookType;
    }

    public SeaStatisticsPresenter(Intent intent) {
        // A missing BOOK_TYPE becomes 0, which isMachine treats as scene dialogue only if that
        // category's id is also 0.
        mBookType = intent.getIntExtra("BOOK_TYPE", 0);
        mCatalogId = intent.getStringExtra("CATALOG_ID");
        mCatalogName = intent.getStringExtra("CATALOG_NAME");
        mBookId = intent.getStringExtra("BOOK_ID");
        mClassInfos = UserInfoUtil.getClazzs();
        XHLog.d("dev", "跳转到统计页面bookType===" + mBookType + "==bookId==" + mBookId + "==catalogId==" + mCatalogId);
    }

    @Override
    public List<BaseFragment> getFragments() {
        List<BaseFragment> fragments = new ArrayList<>();
        // Reloads the class list here if the constructor got null.
        if (mClassInfos == null) {
            mClassInfos = UserInfoUtil.getClazzs();
        }

        for (ClassInfo info : mClassInfos) {
            Bundle bundle = new Bundle();
            bundle.putInt("BOOK_TYPE", mBookType);
            bundle.putString("CATALOG_ID", mCatalogId);
            bundle.putString("BOOK_ID", mBookId);
            // Every page starts with the same default sort; SeaStatisticSubPresenter changes it
            // later through refressh.
            bundle.putSerializable("SORT_TYPE", getDefaultSortEnum());
            bundle.putInt("CLASS_ID", info.getClazzId());
            // SeaStatisticSubFragment is not in the tree: the page is named by its class
            fragments.add((BaseFragment) Fragment.instantiate(XhBaseApplication.mContext,
                    "com.xh.module_seaworld.mvp.ui.impl.SeaStatisticSubFragment", bundle));
        }
        // No classes means no pages. The no-class dialog appears only when the view is an
        // Activity, and all three of its actions dismiss the dialog and finish that Activity.
        if (fragments.size() == 0) {
            if (mView instanceof Activity) {
                TipDialogHelper.showNoNegativeDialog((Activity) mView, "提示", XhBaseApplication.getXhBaseApplication().getString(com.xh.module_seaworld.R.string.query_no_class), "上报", new XHAlertDialog.DialogActionListener() {
                    @Override
                    public void onNegativeAction(Dialog dialog) {
                        dialog.dismiss();
                        ((Activity) mView).finish();
                    }

                    @Override
                    public void onPositiveAction(Dialog dialog) {
                        dialog.dismiss();
                        ((Activity) mView).finish();
                    }

                    @Override
                    public void onReportAction(Dialog dialog) {
                        dialog.dismiss();
                        ((Activity) mView).finish();
                    }
                });
            }
        }
        return fragments;
    }

    public SortEnum getDefaultSortEnum() {
        // Scene-dialogue books default to MMR_TOTALCOUNT and all others to AUR_LISTENCOUNT. The
        // choice reads mBookType, so a setBookType call changes the sort given to pages built
        // after it.
        return isMachine() ? SortEnum.MMR_TOTALCOUNT : SortEnum.AUR_LISTENCOUNT;
    }

    public boolean isMachine() {
        AppCategory catalog = DBUtil.getAppCategoryService().getCatalogByName("场景对话");
        return catalog != null && mBookType == catalog.getCategoryId();
    }

    @Override
    public List<String> getTitles() {
        List<String> titles = new ArrayList<>();
        // Same reload as in getFragments, so titles and pages are built from the same list.
        if (mClassInfos == null) {
            mClassInfos = UserInfoUtil.getClazzs();
        }

        for (ClassInfo info : mClassInfos) {
            titles.add(info.getClazzName());
        }
        return titles;
    }

    public String getCatalogName() {
        // Never returns null; a missing CATALOG_NAME extra becomes an empty string.
        return mCatalogName == null ? "" : mCatalogName;
    }
}
