/*
 * Presenter for one class tab, set up from a Bundle and then reloaded with a type and a SortEnum.
 */
package com.xh.module_seaworld.mvp.presenter;

import android.os.Bundle;

import com.xh.module_seaworld.common.annotation.SortEnum;
import com.xh.xhcore.common.base.IBasePresenter;

/**
 * Presenter contract for one class's statistics tab.
 */
public interface ISeaStatisticSubPresenter extends IBasePresenter {

    void initData(Bundle bundle);

    void refressh(int type, SortEnum sortEnum);

}
