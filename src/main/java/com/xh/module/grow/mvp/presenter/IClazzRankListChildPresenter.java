/*
 * Presenter contract for one class's rank list, set up from a Bundle.
 */
package com.xh.module.grow.mvp.presenter;

import android.os.Bundle;

import com.xh.xhcore.common.base.IBasePresenter;

public interface IClazzRankListChildPresenter extends IBasePresenter {

    void initClazzInfo(Bundle bundle);
}
