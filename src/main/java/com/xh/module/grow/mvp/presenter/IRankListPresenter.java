/*
 * Rank list presenter contract: takes cycle and score sort choices and supplies the fragments and
 * a string array.
 */
package com.xh.module.grow.mvp.presenter;

import androidx.fragment.app.Fragment;

import com.xh.xhcore.common.base.IBasePresenter;

import java.util.List;

public interface IRankListPresenter extends IBasePresenter {

    void cycle(int position, int sort);

    void score(int sort);

    List<Fragment> getFragment();

    String[] getStringArray();
}
