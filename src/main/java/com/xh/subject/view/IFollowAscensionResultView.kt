package com.xh.subject.view

import com.xh.subject.bean.RecordItemInfo
import com.xh.subject.model.bean.FollowResultInfo
import com.xh.xhcore.common.base.IBaseView

/**
 * buildEvaluationHeaderUi takes plain counts, while refreshEvaluationHeadUi takes a whole
 * FollowResultInfo. The msg in loadFailure is non-null.
 */
interface IFollowAscensionResultView : IBaseView {
    /**
     * 配音跟读Item 构建完毕
     */
    fun followItemListBuildSuccess(list: ArrayList<RecordItemInfo>)

    /**
     *
     * 评价页面头部UI
     */
    fun buildEvaluationHeaderUi(perfectNum: Int, greatNum: Int, evaluationNum: Int)

    fun refreshEvaluationHeadUi(headInfo: FollowResultInfo?)

    fun loadFailure(msg: String)
}
