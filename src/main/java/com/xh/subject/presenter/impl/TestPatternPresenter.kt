/*
 * Picks which UI the view swaps in for a test: a content preview in advanced mode, otherwise the
 * countdown.
 */
package com.xh.subject.presenter.impl

import com.xh.module_base.base.BasePresenter
import com.xh.module_base.bean.HomeWorkDetail
import com.xh.subject.presenter.ITestPatternPresenter
import com.xh.subject.view.ITestPatternView

class TestPatternPresenter : BasePresenter<ITestPatternView>(), ITestPatternPresenter {

    override fun replaceUi(homeWorkDetail: HomeWorkDetail?) {
        val isHighLevelBool = checkIsHighLevelMode(homeWorkDetail)
        if (isHighLevelBool) {
            mView?.replaceContentPreviewUi(homeWorkDetail)
        } else {
            mView?.replaceCountDownUi(homeWorkDetail)
        }
    }

    /**
     * A null detail counts as not advanced, so replaceUi falls back to the countdown UI and passes
     * the null on.
     */
    override fun checkIsHighLevelMode(homeWorkDetail: HomeWorkDetail?): Boolean {
        if (homeWorkDetail == null) {
            return false
        }
        return homeWorkDetail.isAdvancedMode
    }
}
