/*
 * Callbacks for the local report page. They cover bottom complete bar visibility, a reach UI built
 * from times and planNum, and tab titles. They also open the report detail with items and show a
 * no-pass dialog and several error messages.
 */
package com.xh.subject.view

import com.xh.subject.model.bean.PatternItemInfo
import com.xh.xhcore.common.base.IBaseView

interface ILocalReportView : IBaseView {
    /**
     * 隐藏底部的View
     */
    fun hideBottomCompleteView()

    fun finishSelfPage()

    /**
     * 展示底部布局
     */
    fun showBottomCompleteView()

    /**
     * 未知错误提示
     */
    fun shUnKnowErrorMsg(size: Int, position: Int)

    fun initBottomReachUi(times: Int, planNum: Int)

    fun showDataErrMsg()

    /**
     * 跳转报告详情
     */
    fun openReportActivity(listItem: ArrayList<PatternItemInfo>)

    fun showNoPassDialog()

    /**
     * 数据异常提示
     */
    fun showDataExceptionMsg()

    /**
     * Title 构建完毕
     */
    fun tabTitleBuildSuccess(title: Array<String>)
}
