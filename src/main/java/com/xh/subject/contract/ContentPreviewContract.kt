/*
 * Pairs a preview view with a presenter that loads question patterns for a homework detail that
 * may be null; the view receives either the loaded list or a no-homework or no-questions message.
 */
package com.xh.subject.contract

import com.xh.module_base.bean.HomeWorkDetail
import com.xh.subject.model.bean.PatternItemInfo
import com.xh.xhcore.common.base.IBasePresenter
import com.xh.xhcore.common.base.IBaseView

interface ContentPreviewContract {
    interface View : IBaseView {

        fun questionListInfoLoadSuccess(list: ArrayList<PatternItemInfo>)

        fun showNoHomeWorkMsg()

        fun showNoQuestionMsgInfo()

    }

    interface Presenter : IBasePresenter {

        fun loadQuestionListInfo(homeWorkDetail: HomeWorkDetail?)

    }

}
