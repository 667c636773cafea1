/*
 * Presenter contract over PatternItemInfo lists grouped as a list of lists, used for item clicks
 * and tab titles, plus a bottom bar built from two Int counts and an optional HomeWorkDetail.
 */
package com.xh.subject.presenter

import com.xh.module_base.bean.HomeWorkDetail
import com.xh.subject.model.bean.PatternItemInfo
import com.xh.xhcore.common.base.IBasePresenter

interface ILocalReportPresenter : IBasePresenter {

    fun onDoneItemClick(list: ArrayList<ArrayList<PatternItemInfo>>, isChecked: Boolean, homeWorkDetail: HomeWorkDetail?, bookId: String, catalogId: String)

    fun buildBottomUi(times: Int, homeWorkDetail: HomeWorkDetail?, totalTimes: Int)

    fun buildTabHeaderListTitle(list: ArrayList<ArrayList<PatternItemInfo>>)
}
