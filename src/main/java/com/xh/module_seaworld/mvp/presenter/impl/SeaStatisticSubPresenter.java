/*
 * Loads one class's statistics list for a book catalog. initData reads the arguments that
 * SeaStatisticsPresenter puts into each page's bundle, and refressh fetches through the model with
 * those arguments plus a filter and a sort order, then shows the result or an error on the view.
 * The last filter and sort are remembered, so checkRefresh fetches again only when either one
 * changes.
 */
package com.xh.module_seaworld.mvp.presenter.impl;

import android.os.Bundle;

import com.xh.library.data.entity.AppCategory;
import com.xh.module_base.bean.ErrorInfo;
import com.xh.module_base.http.BaseRequestCallBack;
import com.xh.module_base.util.AppUtils;
import com.xh.module_bookshelf.db.DBUtil;
import com.xh.module_seaworld.common.annotation.SortEnum;
import com.xh.module_seaworld.common.bean.XHStatisticEntity;
import com.xh.module_seaworld.mvp.model.ISeaStatisticSubModel;
import com.xh.module_seaworld.mvp.model.impl.SeaStatisticSubModel;
import com.xh.module_seaworld.mvp.presenter.ISeaStatisticSubPresenter;
import com.xh.module_seaworld.mvp.ui.ISeaStatisticSubView;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHLog;

import java.util.List;

public class SeaStatisticSubPresenter extends XhBasePresenter<ISeaStatisticSubView> implements ISeaStatisticSubPresenter {
    private static final String TAG = "SeaStatisticSubPresente";
    private int mBookType;
    private String mBookId;
    private String mCatalogId;
    private int mClassId;

    /**
     * Stays 0 until the first refressh call, so a checkRefresh with filter 0 and the sort received
     * in initData does not fetch.
     */
    private int mFilterType;
    private SortEnum mSortType;
    private ISeaStatisticSubModel mModel;

    public SeaStatisticSubPresenter(){
        mModel = new SeaStatisticSubModel();
    }

    public int getBookType() {
        return mBookType;
    }

    /**
     * True only when a "场景对话" category exists and its id equals the book type read in initData.
     */
    public boolean isMachine() {
        AppCategory catalog = DBUtil.getAppCategoryService().getCatalogByName("场景对话");
        return catalog != null && mBookType == catalog.getCategoryId();
    }

    @Override
    public void initData(Bundle bundle) {
        mBookType = bundle.getInt("BOOK_TYPE");
        mBookId = bundle.getString("BOOK_ID");
        mCatalogId = bundle.getString("CATALOG_ID");
        mClassId = bundle.getInt("CLASS_ID");
        mSortType = (SortEnum) bundle.getSerializable("SORT_TYPE");
        XHLog.d(TAG, mSortType == null ? "mSortType" : mSortType.toString());
    }

    /**
     * 通过加载数据
     *
     * @param type
     */
    @Override
    public void refressh(final int type, SortEnum sortEnum) {
        //保存缓存，重复点击
        mFilterType = type;
        mSortType = sortEnum;

        // The progress indicator is hidden in both success and failed, so every completed request
        // clears it.
        AppUtils.showProgress();
        mModel.fetchStatisticDatas(mBookId, mBookType, mCatalogId, mClassId, type, mSortType.getValue(), new BaseRequestCallBack<List<XHStatisticEntity>>() {
            @Override
            public void success(List<XHStatisticEntity> result) {
                AppUtils.hideProgress();
                if (mView != null) {
                    mView.updateUI(result);
                }
            }

            @Override
            public void failed(int code, String error, boolean isHandleByBaseNetwork, ErrorInfo errorInfo) {
                AppUtils.hideProgress();
                // There are three outcomes. Handled by the base network layer with no ErrorInfo
                // shows the error without a business message. Handled with an ErrorInfo shows
                // nothing here. Not handled by the base layer shows the error with
                // getBusinessErrorMsg().
                if (isHandleByBaseNetwork) {
                    if (errorInfo == null) {
                        if (mView != null) {
                            mView.requestFailed(String.valueOf(code), error, "", null);
                        }
                    }
                } else {
                    if (mView != null) {
                        mView.requestFailed(String.valueOf(code), error, "", getBusinessErrorMsg());
                    }
                }
            }
        });
    }

    /**
     * 检查是否需要自动刷新
     *
     * @param filterType
     */
    public void checkRefresh(int filterType, SortEnum sortType) {
        // Example: with filter 1 and sort A stored, a call with 1 and A only logs, while a call
        // with 2 and A, or with 1 and B, fetches again and stores the new pair.
        if (filterType != mFilterType || !sortType.equals(mSortType)) {
            //参数有变化，则重新刷新
            refressh(filterType, sortType);
        } else {
            XHLog.i(TAG, "参数未变化,无需刷新===filterType:" + filterType + "===sortType:" + sortType);
        }
    }
}
