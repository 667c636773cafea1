/*
 * IWebPagePresenter adds nothing to IBasePresenter; WebPagePresenter implements it.
 */
package com.xh.alsstu.mine.presenter;

import com.xh.xhcore.common.base.IBasePresenter;

public interface IWebPagePresenter extends IBasePresenter {
}
