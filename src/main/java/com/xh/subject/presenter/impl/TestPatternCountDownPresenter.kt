/*
 * Runs a per-second countdown before a test, optionally after loading the homework's questions and
 * checking them. startLoadQuestions picks the path: a null detail, or one that is neither role
 * play nor advanced mode, starts the countdown at once. Otherwise getTaskQuestionList loads and
 * checks the questions and starts the countdown only when the check returns a blank string. When
 * the countdown completes, delayTimer waits one more second before onCountDownComplete. Timer
 * subscriptions share a CompositeDisposable cleared in detach, while the question load is
 * registered through addDisposable.
 */
package com.xh.subject.presenter.impl

import com.xh.module_base.base.BasePresenter
import com.xh.module_base.bean.HomeWorkDetail
import com.xh.module_base.help.book.BookQuestionHelper
import com.xh.subject.helper.QuestionsConvertHelper
import com.xh.subject.model.OralQuestionRepo
import com.xh.subject.presenter.ITestPatternCountDownPresenter
import com.xh.subject.view.ITestPatternCountDownView

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class TestPatternCountDownPresenter : BasePresenter<ITestPatternCountDownView>(), ITestPatternCountDownPresenter {

    private val disposable by lazy { CompositeDisposable() }

    override fun startLoadQuestions(homeWorkDetail: HomeWorkDetail?) {
        if (homeWorkDetail == null) {
            startCountDown()
            return
        }
        if (homeWorkDetail.isRolePlay || homeWorkDetail.isAdvancedMode) {
            getTaskQuestionList(homeWorkDetail)
        } else {
            startCountDown()
        }
    }

    override fun startCountDown(time: Long) {
        // Ticks 0..time-1 arrive one second apart starting at once, so the view shows time down to
        // 1; for time = 3 it shows "3", "2", "1" and completion follows the "1" tick at about 2 s.
        Observable.intervalRange(0, time, 0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {

                    override fun onComplete() {
                        delayTimer()
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposable.add(d)
                    }

                    override fun onNext(t: Long) {
                        val leftTimeTxt = "${time - t}"
                        mView?.onTimeCountDown(leftTimeTxt)
                    }

                    override fun onError(e: Throwable) {
                    }
                })
    }

    private fun delayTimer() {
        // This extra second keeps the final "1" on screen for a full second, so completion lands
        // about time seconds after the start.
        Observable.timer(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {
                    override fun onSubscribe(d: Disposable) {
                        disposable.add(d)
                    }

                    override fun onNext(t: Long) {
                        mView?.onCountDownComplete()
                    }

                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                    }
                })
    }

    private fun getTaskQuestionList(homeWorkDetail: HomeWorkDetail) {
        val bookId = homeWorkDetail.bookId
        val helper = BookQuestionHelper.with(bookId).apply {
            setViewController(mView?.getProgressController())
        }
        // This local val shadows the field, so this subscription is handed to addDisposable rather
        // than to the composite that detach clears here.
        val disposable = OralQuestionRepo()
                .getTaskQuestionList(homeWorkDetail, true, false)
                .first(ArrayList())
                .doOnSuccess {
                    mView?.getProgressController()?.setMsg("音频检查中...")
                }
                .flatMap {
                    // The check yields a string: blank means the countdown can start, and any
                    // other text is shown in the failure dialog.
                    helper.checkCanContinue(QuestionsConvertHelper.convertQuestions(it), 2)
                }
                .doOnSuccess {
                    mView?.getProgressController()?.hideController()
                    if (it.isBlank()) {
                        startCountDown()
                    } else {
                        mView?.showDownFailureDialog(it)
                    }
                }
                .doOnSubscribe {
                    // Runs at subscription time, so the progress view appears before loading
                    // begins.
                    mView?.showProgressViewController("题目加载中...")
                }
                .doOnError {
                    // An exception thrown here is combined with the original one into a
                    // CompositeException and passed on, so the error consumer below still runs.
                    throw IllegalStateException("$it")
                }
                .subscribe({ }, {
                    // Hides the progress view on failure; the success path hides it in
                    // doOnSuccess.
                    mView?.getProgressController()?.hideController()
                })
        addDisposable(disposable)
    }

    override fun detach() {
        super.detach()
        disposable.clear()
    }
}
