/*
 * Drives the self-practice report screen, where each inner list is one practice attempt made of
 * pattern items. It builds tab titles from the attempts, shows the bottom pass state and may
 * prompt the user, and on the done action opens the report for either the latest attempt or the
 * attempt with the best average score. The best-average search runs on an io thread and delivers
 * its index on the main thread; its subscription is kept in a CompositeDisposable that detach
 * clears.
 */
package com.xh.subject.presenter.impl

import com.xh.module_base.base.BasePresenter
import com.xh.module_base.bean.HomeWorkDetail
import com.xh.subject.model.bean.PatternItemInfo
import com.xh.subject.presenter.ILocalReportPresenter
import com.xh.subject.view.ILocalReportView
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.NoSuchElementException

/**
 * 自练报告的展示的实现
 */
class LocalReportPresenter : BasePresenter<ILocalReportView>(), ILocalReportPresenter {

    /**
     * Clearing this in detach drops a pending best-average search, so its result does not reach a
     * detached view.
     */
    private val disposable: CompositeDisposable by lazy {
        return@lazy CompositeDisposable()
    }

    override fun buildTabHeaderListTitle(list: ArrayList<ArrayList<PatternItemInfo>>) {
        val array = buildListTitle(list)
        if (array.isEmpty()) {
            mView?.showDataExceptionMsg()
            mView?.finishSelfPage()
        } else {
            mView?.tabTitleBuildSuccess(array)
        }
    }

    override fun buildBottomUi(times: Int, homeWorkDetail: HomeWorkDetail?, totalTimes: Int) {
        // Without homework details the pass count defaults to 1, so one finished attempt completes
        // the task.
        val pass: Int = homeWorkDetail?.testPass ?: 1
        mView?.initBottomReachUi(times, pass)
        if (times >= pass) {
            mView?.showBottomCompleteView()
        } else {
            mView?.hideBottomCompleteView()
            // Example: times 1, pass 3 and totalTimes 5 give wait 4, which is even, so the no-pass
            // dialog shows; with times 2, wait is 3 and no dialog appears; with wait 0 or less,
            // none either.
            val wait = totalTimes - times
            if (wait > 0) {
                if (wait % 2 == 0) {
                    mView?.showNoPassDialog()
                }
            }
        }
    }

    override fun onDoneItemClick(
        list: ArrayList<ArrayList<PatternItemInfo>>,
        isChecked: Boolean,
        homeWorkDetail: HomeWorkDetail?,
        bookId: String,
        catalogId: String
    ) {
        // This guard also keeps maxScoreHand from reaching maxOrNull on an empty list.
        if (list.isEmpty()) {
            mView?.showDataErrMsg()
            return
        }
        // If not checked, the latest attempt is reported; if checked, the attempt with the highest
        // average is reported.
        if (!isChecked) {
            val listItem = list[list.size - 1]
            parsePatternListToRecordList(listItem)
        } else {
            maxScoreHand(list)
        }
    }

    override fun detach() {
        super.detach()
        disposable.clear()
    }

    /**
     * 将最终的练习的报告，传输到上传的ui上去
     */
    private fun parsePatternListToRecordList(list: ArrayList<PatternItemInfo>) {
        mView?.openReportActivity(list)
    }

    /**
     * 得到平均数
     */
    private fun getAverageScore(listItem: ArrayList<PatternItemInfo>): Int {
        if (listItem.isEmpty()) {
            return 0
        }
        var sum: Int = 0
        for (item in listItem) {
            // A missing result counts as 0, and the division truncates: scores 90, null and 85
            // give 175 / 3 = 58.
            sum += item.result?.score ?: 0
        }
        return sum / listItem.size
    }

    private fun maxScoreHand(list: ArrayList<ArrayList<PatternItemInfo>>) {
        Observable.just(list)
            .map {
                // 得到每一次考试的平均分
                val byScores = ArrayList<Int>()
                for (index: Int in 0 until it.size) {
                    val listItem = it[index]
                    val averageScore = getAverageScore(listItem)
                    byScores.add(averageScore)
                }
                // 找到最高的分数
                val max: Int = byScores.maxOrNull() ?: throw NoSuchElementException()
                var position: Int = -1
                // Ties resolve to the earliest attempt: averages [70, 85, 85] give position 1.
                for ((itemIndex, itemReal) in byScores.withIndex()) {
                    if (itemReal == max) {
                        position = itemIndex
                        break
                    }
                }
                position
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Int> {
                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

                override fun onNext(position: Int) {
                    // The index is checked against the list again before use, and any out-of-range
                    // value is reported with the list size.
                    if (list.size > position && position >= 0) {
                        val listItem = list[position]
                        parsePatternListToRecordList(listItem)
                    } else {
                        mView?.shUnKnowErrorMsg(list.size, position)
                    }
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }
            })
    }


    /**
     * 获取标题的数组
     */
    private fun buildListTitle(list: ArrayList<ArrayList<PatternItemInfo>>): Array<String> {
        val mutableListOf = Array(list.size) { "" }
        list.forEachIndexed { index, s ->
            mutableListOf[index] = if (s.isNotEmpty()) s[0].currentTestTimes.toString() else (index + 1).toString()
        }
        return mutableListOf
    }
}
