/*
 * Builds two UIs from a RecordItemInfo list; the evaluation one also takes an Int type.
 */
package com.xh.subject.presenter

import com.xh.subject.bean.RecordItemInfo

internal interface IFollowAscensionResultPresenter {
    fun buildFollowItemUi(data: ArrayList<RecordItemInfo>)

    fun buildEvaluationUi(data: ArrayList<RecordItemInfo>, ascensionType: Int)
}
