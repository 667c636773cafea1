/*
 * Main screen presenter whose init does nothing; it only binds the base presenter to IMainAct.
 */
package com.xh.alsstu.main.presenter.impl;

import com.xh.alsstu.main.presenter.IMainPre;
import com.xh.alsstu.main.view.IMainAct;
import com.xh.xhcore.common.base.XhBasePresenter;

public class MainPresenter extends XhBasePresenter<IMainAct> implements IMainPre {

    @Override
    public void init() {
    }
}
