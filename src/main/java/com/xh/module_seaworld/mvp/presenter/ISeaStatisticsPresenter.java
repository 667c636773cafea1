package com.xh.module_seaworld.mvp.presenter;

import com.xh.module_base.base.BaseFragment;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.List;

/**
 * Presenter contract for the statistics screen: one tab per class.
 */
public interface ISeaStatisticsPresenter extends IBasePresenter {

    List<BaseFragment> getFragments();

    List<String> getTitles();

}
