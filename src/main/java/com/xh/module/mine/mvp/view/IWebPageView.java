/*
 * View contract for the web page screen, adding nothing beyond the base view.
 */
package com.xh.module.mine.mvp.view;

import com.xh.xhcore.common.base.IBaseView;

public interface IWebPageView extends IBaseView {
}
