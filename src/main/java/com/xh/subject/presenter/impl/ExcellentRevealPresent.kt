/*
 * Loads the excellent-item list for a task and sends item clicks to one of two screens. A null
 * homework detail sends an empty task id. Both an empty or null result and a failed request show a
 * message and then close the page.
 */
package com.xh.subject.presenter.impl

import com.xh.module_base.base.BasePresenter
import com.xh.module_base.bean.HomeWorkDetail
import com.xh.module_base.http.HttpCallBack
import com.xh.subject.bean.ExcellentItemInfo
import com.xh.subject.model.impl.ExcellentRevealModel
import com.xh.subject.presenter.IExcellentRevalPresent
import com.xh.subject.view.IExcellentRevealView

class ExcellentRevealPresent : BasePresenter<IExcellentRevealView>(), IExcellentRevalPresent {
    override fun loadExcellentItemInfo(homeWorkDetail: HomeWorkDetail?) {
        ExcellentRevealModel.excellent(homeWorkDetail?.taskId ?: "", object : HttpCallBack<List<ExcellentItemInfo>> {
            override fun netSuccess(data: List<ExcellentItemInfo>?) {
                if (data.isNullOrEmpty()) {
                    //展示数据为空
                    mView?.showNoDataInfoMsg()
                    //退出页面
                    mView?.finishSelfPage()
                } else {
                    mView?.loadSuccess(data)
                }
            }

            override fun netFailure(code: Int, msg: String?, obj: Any?, updateInfo: String?) {
                // updateInfo wins when present; otherwise the code is joined to msg, or to the
                // default failure text, so code 500 with a null msg gives 500 followed by that
                // text.
                val saveMsg = updateInfo ?: "${code}${msg ?: "数据获取失败"}"
                //展示加载失败信息
                mView?.showLoadFailureMsg(saveMsg)
                //退出页面
                mView?.finishSelfPage()
            }

        })
    }

    override fun onViewItemClick(info: ExcellentItemInfo, flag: Int) {
        // Only flag 1 opens the finished-transcript screen; any other value opens the
        // excellent-transcripts screen.
        if (flag == 1) {
            mView?.openExamTranscriptsDoneActivity(info)
        } else {
            mView?.openExcellentTranscriptsActivity(info)
        }
    }
}
