/*
 * Declares a presenter whose initClazzInfo reads class details from a Bundle.
 */
package com.xh.alsstu.grow.presenter;

import android.os.Bundle;

import com.xh.xhcore.common.base.IBasePresenter;

public interface IClazzRankListChildPresenter extends IBasePresenter {
    void initClazzInfo(Bundle bundle);
}
