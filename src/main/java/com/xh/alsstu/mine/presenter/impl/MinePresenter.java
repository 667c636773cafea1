/*
 * MinePresenter is typed on IMineFra and also implements it, adding nothing.
 */
package com.xh.alsstu.mine.presenter.impl;

import com.xh.alsstu.mine.view.IMineFra;
import com.xh.xhcore.common.base.XhBasePresenter;

public class MinePresenter extends XhBasePresenter<IMineFra> implements IMineFra {
}
