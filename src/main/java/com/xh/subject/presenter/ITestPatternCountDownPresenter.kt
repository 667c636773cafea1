/*
 * Starts loading questions and runs a countdown whose delay defaults to 3.
 */
package com.xh.subject.presenter

import com.xh.module_base.bean.HomeWorkDetail
import com.xh.xhcore.common.base.IBasePresenter

internal interface ITestPatternCountDownPresenter : IBasePresenter {
    fun startLoadQuestions(data: HomeWorkDetail?)

    fun startCountDown(delay : Long = 3)

}
