/*
 * Loads ExcellentItemInfo data from an optional HomeWorkDetail and handles item clicks tagged by
 * an Int flag.
 */
package com.xh.subject.presenter

import com.xh.module_base.bean.HomeWorkDetail
import com.xh.subject.bean.ExcellentItemInfo
import com.xh.xhcore.common.base.IBasePresenter

interface IExcellentRevalPresent : IBasePresenter {
    fun loadExcellentItemInfo(homeWorkDetail: HomeWorkDetail?)

    fun onViewItemClick(item: ExcellentItemInfo, flag: Int)
}
