/*
 * Presenter for the done list; both methods have empty bodies, so calling either one has no
 * effect.
 */
package com.xh.alsstu.main.presenter.impl;

import com.xh.alsstu.main.presenter.IDonePre;
import com.xh.alsstu.main.view.IDoneFra;
import com.xh.xhcore.common.base.XhBasePresenter;

public class DonePresenter extends XhBasePresenter<IDoneFra> implements IDonePre {


    @Override
    public void getList() {
    }

    @Override
    public void getmore(int page) {
    }


}
