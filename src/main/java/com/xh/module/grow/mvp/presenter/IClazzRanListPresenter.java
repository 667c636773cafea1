/*
 * Presenter contract that takes its setup from a Bundle and then builds fragments from a ClassInfo
 * list.
 */
package com.xh.module.grow.mvp.presenter;

import android.os.Bundle;

import com.xh.module_base.bean.ClassInfo;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.List;

public interface IClazzRanListPresenter extends IBasePresenter {

    void init(Bundle bundle);

    void initFragment(List<ClassInfo> classInfos);
}
