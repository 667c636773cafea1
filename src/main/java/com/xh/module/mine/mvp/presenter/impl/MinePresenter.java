/*
 * Presenter for the mine screen; adds nothing beyond its base and an empty constructor.
 */
package com.xh.module.mine.mvp.presenter.impl;

import com.xh.module.mine.mvp.view.IMineFra;
import com.xh.module_base.base.BasePresenter;

public class MinePresenter extends BasePresenter<IMineFra> implements IMineFra {
    public MinePresenter() {
    }

}
