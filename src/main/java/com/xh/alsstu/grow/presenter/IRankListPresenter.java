/*
 * Declares a ranking presenter supplying pages and titles, plus score and cycle actions keyed by
 * page position.
 */
package com.xh.alsstu.grow.presenter;

import android.support.v4.app.Fragment;

import com.xh.xhcore.common.base.IBasePresenter;

import java.util.List;

public interface IRankListPresenter extends IBasePresenter {
    List<Fragment> getFragment();

    String[] getStringArray();

    void score(int position);

    void cycle(int top, int position);
}
