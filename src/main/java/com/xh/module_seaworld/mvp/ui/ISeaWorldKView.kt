/*
 * View contract for the sea world screen, adding nothing beyond IBaseView.
 */
package com.xh.module_seaworld.mvp.ui

import com.xh.xhcore.common.base.IBaseView

interface ISeaWorldKView : IBaseView{
}
