/*
 * Presenter for the sea world screen with no logic of its own; all behaviour comes from
 * BasePresenter bound to ISeaWorldKView.
 */
package com.xh.module_seaworld.mvp.presenter.impl

import com.xh.module_base.base.BasePresenter
import com.xh.module_seaworld.mvp.presenter.ISeaWorldKPresenter
import com.xh.module_seaworld.mvp.ui.ISeaWorldKView

class SeaWorldKPresenter : BasePresenter<ISeaWorldKView>(), ISeaWorldKPresenter
