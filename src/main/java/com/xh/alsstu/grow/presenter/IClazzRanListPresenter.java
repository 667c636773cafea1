/*
 * Declares the presenter for a class ranking screen: init takes launch arguments and initFragment
 * builds pages from a ClassInfo list.
 */
package com.xh.alsstu.grow.presenter;

import android.os.Bundle;

import com.xh.module_base.bean.ClassInfo;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.List;

public interface IClazzRanListPresenter extends IBasePresenter {
    void init(Bundle bundle);

    /**
     * 初始化Fragment
     */
    void initFragment(List<ClassInfo> list);
}
