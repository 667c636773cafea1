package com.xh.subject.view

import com.xh.tingsd.commonui.dialog.controller.ProgressViewController
import com.xh.xhcore.common.base.IBaseView

interface ITestPatternCountDownView : IBaseView {
    /**
     * 展示倒计时
     */
    fun onTimeCountDown(info: String)

    /**
     * 倒计时结束
     */
    fun onCountDownComplete()

    fun showDownFailureDialog(msg: String)

    /**
     * 刷新下载文件的进度
     */
    fun showProgressViewController(msg: String)

    /**
     * The return type is nullable, so an implementation may hand back null when it has no
     * controller.
     */
    fun getProgressController(): ProgressViewController?

}
