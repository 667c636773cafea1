/*
 * Loads work data from an optional id or HomeWorkDetail, then shows a score, total score and Work
 * list; it does not extend IBasePresenter.
 */
package com.xh.subject.presenter

import com.xh.module_base.bean.HomeWorkDetail
import com.xh.subject.net.bean.Work

internal interface IExamTranscriptsDonePresenter {
    //加载数据
    fun load(workId: String?, work: HomeWorkDetail?)

    //加载完成课程信息
    fun loadTranscriptsInfo(work: HomeWorkDetail?, score: Float, totalScore: Float, choiceAnswerList:ArrayList<Work>)
}
