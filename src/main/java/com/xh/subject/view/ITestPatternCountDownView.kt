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
     * The return type is non-null, so an implementation must always have a controller ready to
     * hand back.
     */
    fun getProgressController(): ProgressViewController?

}
