/*
 * Web page presenter contract adding nothing beyond the base presenter.
 */
package com.xh.module.mine.mvp.presenter;

import com.xh.xhcore.common.base.IBasePresenter;

public interface IWebPagePresenter extends IBasePresenter {
}
