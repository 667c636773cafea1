/*
 * Builds the result screen from finished record items. It counts individual scores into bands,
 * shows those counts in the header, and only when at least one score exists asks the model for
 * more header data over the network. The listed items are copies with recordStatus reset to 0, so
 * the caller's items stay unchanged.
 */
package com.xh.subject.presenter.impl

import com.xh.module_base.base.BasePresenter
import com.xh.module_base.http.HttpCallBack
import com.xh.subject.bean.RecordItemInfo
import com.xh.subject.model.FollowAscensionResultModel
import com.xh.subject.model.bean.FollowResultInfo
import com.xh.subject.presenter.IFollowAscensionResultPresenter
import com.xh.subject.view.IFollowAscensionResultView

class FollowAscensionResultPresenter : BasePresenter<IFollowAscensionResultView>(),
    IFollowAscensionResultPresenter{

    private val model by lazy { FollowAscensionResultModel() }

    /**
     * With no scores at all the request is skipped, and the header gets null, which is the same
     * state a failed request leaves.
     */
    override fun buildEvaluationUi(list: ArrayList<RecordItemInfo>,ascensionType :Int) {
        val perfectNum = getPerfectTimes(list)
        val greatNum = getGreatTimes(list)
        val evaluationNum = getEvaluationTimes(list)
        mView?.buildEvaluationHeaderUi(perfectNum,greatNum,evaluationNum)
        if(evaluationNum == 0) {
            mView?.refreshEvaluationHeadUi(null)
        }else {
            loadFollowResultItemInfo(perfectNum,greatNum,evaluationNum,ascensionType)
        }
    }

    override fun buildFollowItemUi(list: ArrayList<RecordItemInfo>) {
        val listItem = ArrayList<RecordItemInfo>()
        list.forEach {
            listItem.add(it.copy(recordStatus = 0))
        }
        mView?.followItemListBuildSuccess(listItem)
    }

    /**
     * Counts scores, not items, so an item scored 95 and 92 adds 2. For example, scores 95, 85 and
     * 70 give perfect 1, great 1 and evaluation 3.
     */
    private fun getPerfectTimes(list :ArrayList<RecordItemInfo>) :Int{
        if(list.isEmpty()) {
            return 0
        }else {
            var perfectTimes = 0
            list.forEach {
                it.listScore.forEach {score ->
                    if(score >= 90.0f) {
                        perfectTimes++
                    }
                }

            }
            return perfectTimes
        }
    }

    /**
     * 80 counts as great and 90 does not, so the two bands never overlap.
     */
    private fun getGreatTimes(list :ArrayList<RecordItemInfo>) :Int{
        if(list.isEmpty()) {
            return 0
        }else {
            var greatTimes = 0
            list.forEach {
                it.listScore.forEach { score ->
                    if(score >= 80.0f && score < 90.0f) {
                        greatTimes++
                    }

                }
            }
            return greatTimes
        }
    }

    private fun getEvaluationTimes(list :ArrayList<RecordItemInfo>) :Int{
        if(list.isEmpty()) {
            return 0
        }else {
            var times = 0
            list.forEach {
                it.listScore.forEach { score ->
                    times++
                }
            }
            return times
        }
    }

    private fun loadFollowResultItemInfo(perfectNum :Int,greatNum :Int,evaluationNum :Int,ascensionType: Int) {
        model.loadFollowResultInfo(perfectNum,greatNum,evaluationNum,ascensionType,object : HttpCallBack<FollowResultInfo>{
            override fun netSuccess(t: FollowResultInfo?) {
                mView?.refreshEvaluationHeadUi(t)
            }

            // The header is still refreshed with null before the error is shown, and fixed text is
            // used when errMsg is null.
            override fun netFailure(errCode: Int, errMsg: String?, obj: Any?, updateInfo: String?) {
                mView?.refreshEvaluationHeadUi(null)
                mView?.loadFailure(errMsg?:"请求失败")
            }

        })
    }
}
