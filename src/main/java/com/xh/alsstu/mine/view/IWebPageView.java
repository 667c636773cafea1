/*
 * Empty view contract that adds nothing beyond what IBaseView declares.
 */
package com.xh.alsstu.mine.view;

import com.xh.xhcore.common.base.IBaseView;

public interface IWebPageView extends IBaseView{
}
