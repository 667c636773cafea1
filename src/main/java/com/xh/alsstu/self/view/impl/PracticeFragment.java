/*
 * Shows one practice list inside a pager and passes its actions to PracticeListPresenter. The
 * presenter is set up from the fragment arguments in initView, but it requests data only when the
 * fragment first becomes visible to the user, and again on change. Each result replaces the
 * adapter.
 */
package com.xh.alsstu.self.view.impl;

import android.app.Activity;

import com.xh.alsstu.adapter.PracticeAdapter;
import com.xh.alsstu.main.model.SelfTrain;
import com.xh.alsstu.self.presenter.impl.PracticeListPresenter;
import com.xh.alsstu.self.view.IPracticeFra;
import com.xh.module_base.base.XHApplication;
import com.xh.module_base.util.AppUtils;
import com.xh.module_bookshelf.common.BaseListFragment;

import java.util.List;

public class PracticeFragment extends BaseListFragment<IPracticeFra, PracticeListPresenter> implements IPracticeFra {


    private PracticeAdapter adapter;


    @Override
    protected void getBundleData() {

    }

    @Override
    protected void initView() {
        super.initView();
        presenter.init(getArguments());
    }

    @Override
    public PracticeListPresenter initPresenter() {
        return new PracticeListPresenter();
    }

    @Override
    protected void onFirstUserVisible() {
        super.onFirstUserVisible();
        presenter.request();
    }

    @Override
    public void refresh(List<SelfTrain> list) {
        // A null result leaves the current adapter and list as they are.
        if (list == null) return;
        adapter = new PracticeAdapter(list);
        adapter.setParams(this);
        recycler.setAdapter(adapter);

    }

    @Override
    public void upload(final SelfTrain train, final int position) {
        // Shows progress, then delays presenter.upload by 10 ms on the main handler, so the
        // current frame can finish drawing the indicator before the upload runs.
        AppUtils.showProgress();
        XHApplication.mMainHandler.postDelayed(
                new Runnable() {

                    @Override
                    public void run() {
                        presenter.upload(train, position);
                    }
                }, 10);
    }

    @Override
    public void change() {
        presenter.request();
    }

    @Override
    public Activity activty() {
        return activity;
    }
}
