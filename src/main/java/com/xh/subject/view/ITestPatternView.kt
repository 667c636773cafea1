/*
 * Lets a presenter switch the page between content preview and countdown, each given the same
 * nullable HomeWorkDetail.
 */
package com.xh.subject.view

import com.xh.module_base.bean.HomeWorkDetail
import com.xh.xhcore.common.base.IBaseView

interface ITestPatternView:IBaseView {
    /**
     * 切换到内容预览页面
     */
    fun replaceContentPreviewUi(homeWorkDetail: HomeWorkDetail?)

    /**
     * 切换到倒计时页面
     */
    fun replaceCountDownUi(homeWorkDetail: HomeWorkDetail?)
}
