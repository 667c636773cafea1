/*
 * Builds new lists of PatternItemInfo copies with a chosen playStatus and passes each result to
 * the view's patternDataLoadSuccess on the main thread. Each transform copies the items into a
 * fresh list on an io thread, so the caller's list is not changed in place.
 * dealWithPatternListInfo pads the list with a head and a tail marker entry; the position
 * arguments elsewhere count against whatever list is passed in, so on a padded list the head
 * marker is index 0. Every subscription, including the minute countdown, goes into one
 * CompositeDisposable that detach clears.
 */
package com.xh.subject.presenter.impl

import com.xh.module_base.base.BasePresenter
import com.xh.subject.model.bean.PatternItemInfo
import com.xh.subject.presenter.ILocalReportTabPresenter
import com.xh.subject.view.ILocalReportTabView

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class LocalReportTabPresenter : BasePresenter<ILocalReportTabView>(), ILocalReportTabPresenter {

    /**
     * Shared by every subscription in this presenter and created on first use.
     */
    private val disposable by lazy { CompositeDisposable() }

    override fun dealWithPatternListInfo(list: ArrayList<PatternItemInfo>) {
        // An empty list would make it[0] throw inside map, so the view is told about it and
        // nothing is emitted.
        if (list.size == 0) {
            mView?.showPattrnDataErrMsg()
            return
        }

        Observable
                .just(list)
                .map {
                    val newList = ArrayList<PatternItemInfo>()
                    // Head and tail entries are copies of the first and last items with marker ids
                    val firstInfo = it[0].copy(id = "-1", playStatus = 0)
                    val endInfo = it[it.size - 1].copy(id = "-2", playStatus = 0)
                    newList.add(firstInfo)
                    it.forEach { item ->
                        val newModel = item.copy(playStatus = 0)
                        newList.add(newModel)
                    }
                    newList.add(endInfo)
                    return@map newList
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ArrayList<PatternItemInfo>> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposable.add(d)
                    }

                    override fun onNext(t: ArrayList<PatternItemInfo>) {
                        mView?.patternDataLoadSuccess(t)
                    }

                    // On error the view gets neither a list nor a message.
                    override fun onError(e: Throwable) {
                    }

                })
    }

    /**
     * Gives every item the same playStatus, so one value resets or sets the whole list.
     */
    override fun stopPlayRecord(list: ArrayList<PatternItemInfo>, playStatus: Int) {
        Observable.just(list)
                .map {
                    val newList = ArrayList<PatternItemInfo>()
                    it.forEach { item ->
                        newList.add(item.copy(playStatus = playStatus))
                    }
                    return@map newList
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ArrayList<PatternItemInfo>> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {
                        disposable.add(d)
                    }

                    override fun onNext(t: ArrayList<PatternItemInfo>) {
                        mView?.patternDataLoadSuccess(t)
                    }

                    override fun onError(e: Throwable) {
                    }

                })
    }

    /**
     * Only the item whose index equals position gets playStatus 1 and all others get 0; a position
     * outside 0..size-1 leaves every item at 0.
     */
    override fun startPlayRecord(position: Int, list: ArrayList<PatternItemInfo>) {
        Observable.just(list)
                .map {
                    var index = 0
                    val newList = ArrayList<PatternItemInfo>()
                    it.forEach { item ->
                        newList.add(item.copy(playStatus = if (position == index) 1 else 0))
                        index++
                    }
                    return@map newList
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ArrayList<PatternItemInfo>> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {
                        disposable.add(d)
                    }

                    override fun onNext(t: ArrayList<PatternItemInfo>) {
                        mView?.patternDataLoadSuccess(t)
                    }

                    override fun onError(e: Throwable) {
                    }

                })
    }

    /**
     * clear disposes pending work but leaves the composite usable, so calls made after a later
     * attach can still add to it.
     */
    override fun detach() {
        super.detach()
        disposable.clear()
    }

    /**
     * intervalRange emits ticks 0..time-1, the first at once and then one per minute, and only
     * completion reaches the view. For time = 3, ticks come at 0, 1 and 2 minutes and
     * countDownSuccess fires right after the third tick.
     */
    override fun startCountDown(list: ArrayList<PatternItemInfo>, time: Long) {
        Observable.intervalRange(0, time, 0, 1, TimeUnit.MINUTES)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {
                    override fun onComplete() {
                        mView?.countDownSuccess()
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposable.add(d)
                    }

                    override fun onNext(t: Long) {
                    }

                    override fun onError(e: Throwable) {
                    }

                })

    }

    /**
     * When audio is disabled, the status update runs asynchronously while the message is shown at
     * once. When audio is enabled, nothing is changed here and the view handles playback.
     */
    override fun checkAudioIsEnabled(position: Int, info: PatternItemInfo, list: ArrayList<PatternItemInfo>) {
        if (!info.audioEnabled) {
            stopPlayRecordWithPosition(position, list)
            mView?.showAudioCanNotPlayMsg()
        } else {
            mView?.startPlayAudio(position, info, list)
        }
    }

    /**
     * Same indexing as startPlayRecord, but the chosen item gets playStatus 2 instead of 1.
     */
    private fun stopPlayRecordWithPosition(position: Int, list: ArrayList<PatternItemInfo>) {
        Observable.just(list)
                .map {
                    var index = 0
                    val newList = ArrayList<PatternItemInfo>()
                    it.forEach { item ->
                        newList.add(item.copy(playStatus = if (position == index) 2 else 0))
                        index++
                    }
                    return@map newList
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ArrayList<PatternItemInfo>> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposable.add(d)
                    }

                    override fun onNext(t: ArrayList<PatternItemInfo>) {
                        mView?.patternDataLoadSuccess(t)
                    }

                    override fun onError(e: Throwable) {
                    }

                })
    }

}
