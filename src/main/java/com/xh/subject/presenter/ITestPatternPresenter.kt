/*
 * Replaces UI for an optional HomeWorkDetail and reports as a Boolean whether high-level mode
 * applies.
 */
package com.xh.subject.presenter

import com.xh.module_base.bean.HomeWorkDetail
import com.xh.xhcore.common.base.IBasePresenter

internal interface ITestPatternPresenter : IBasePresenter {
    fun replaceUi(data: HomeWorkDetail?)

    fun checkIsHighLevelMode(data: HomeWorkDetail?): Boolean
}
