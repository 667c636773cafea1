/*
 * Presenter contract for the sea world screen, adding nothing beyond IBasePresenter.
 */
package com.xh.module_seaworld.mvp.presenter

import com.xh.xhcore.common.base.IBasePresenter

interface ISeaWorldKPresenter :IBasePresenter{
}
