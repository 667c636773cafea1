/*
 * Builds the growth page's tabs. On a new thread it reads the arranged app categories, records
 * each name as a title and creates a StudentGrowthCourseFragment for it. On the main thread it
 * then binds titles and fragments to the view together. An empty category list becomes an error,
 * which binds empty tabs and shows the error message as a toast.
 */
package com.xh.module.grow.mvp.presenter.impl;

import androidx.fragment.app.Fragment;

import com.xh.library.data.entity.AppCategory;
import com.xh.library.data.model.AppCategoryModel;
import com.xh.module.grow.mvp.presenter.IGrowPre;
import com.xh.module.grow.mvp.view.IGrowFra;
import com.xh.module.grow.mvp.view.impl.StudentGrowthCourseFragment;
import com.xh.module_base.base.BasePresenter;
import com.xh.module_base.util.CollectionUtil;
import com.xh.tingsd.commoncore.util.ToastSafeUtil;
import com.xh.xhcore.common.http.strategy.LogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class GrowPresenter extends BasePresenter<IGrowFra> implements IGrowPre {

    /*栏目标题*/
    private ArrayList<String> mTitles = new ArrayList<>();
    private AppCategoryModel categoryModel = new AppCategoryModel();

    /**
     * 初始化栏目
     */
    @Override
    public void init() {
        if (mView != null) {
            // The subscription is handed to addDisposable. Both subscribe handlers at the end are
            // empty, since the work happens in doOnSuccess and doOnError. Having an error handler
            // still keeps errors away from RxJava's global handler.
            addDisposable(Observable
                    .<Fragment>create(appCategoryEmitter -> {
                        // mTitles is cleared and refilled on the background thread, and every
                        // title is added before onComplete, so the list is full by the time toList
                        // succeeds on the main thread.
                        mTitles.clear();
                        List<AppCategory> list = categoryModel.arrangeCategory();
                        if (CollectionUtil.isListNotEmpty(list)) {
                            for (AppCategory category : list) {
                                mTitles.add(category.getCategoryName());
                                appCategoryEmitter.onNext(StudentGrowthCourseFragment.newInstance(category));
                            }
                            appCategoryEmitter.onComplete();
                            LogUtils.d("获取到栏目信息");
                        } else {
                            LogUtils.e("未获取到栏目信息");
                            appCategoryEmitter.onError(new IllegalArgumentException("没有可用的自练栏目数据，请退出应用重试或上报"));
                        }
                    })
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .toList()
                    .doOnSuccess(fragments -> {
                        if (mView != null) {
                            // The fragments are copied into a new list, but mTitles is passed as
                            // the field itself, which the next init clears.
                            mView.bindTabData(mTitles, new ArrayList<>(fragments));
                        }
                    })
                    .doOnError(throwable -> {
                        if (mView != null) {
                            mView.bindTabData(new ArrayList<>(), new ArrayList<>());
                        }
                        ToastSafeUtil.showLong(throwable.getMessage());
                    })
                    .subscribe(fragments -> { }, throwable -> { }));
        }
    }

}
