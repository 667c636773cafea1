/*
 * Drives the follow-reading screen by turning pattern items into record items off the main thread,
 * handing them to the view, and then changing single items' playStatus as the user scrolls, plays,
 * records or taps done. Every async job (the build, the 500 ms play delay, the per-second
 * recording counter and the 2 s tip timer) goes into one shared CompositeDisposable, so dispose(),
 * stopCountDown and a status-4 stop cancel all of them together. The counter writes recordTime,
 * and the stop paths read it to decide whether a recording is kept.
 */
package com.xh.subject.presenter.impl

import com.xh.module_base.base.BasePresenter
import com.xh.subject.bean.RecordItemInfo
import com.xh.subject.model.bean.PatternItemInfo
import com.xh.subject.presenter.IFollowAscensionPresenter
import com.xh.subject.view.IFollowAscensionView
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class FollowAscensionPresenter :
    BasePresenter<IFollowAscensionView>(),
    IFollowAscensionPresenter{

    /**
     * clear() disposes every held subscription but leaves the container usable, so later add calls
     * still work.
     */
    private val disposable :CompositeDisposable by lazy { CompositeDisposable() }
    /**
     * Last tick of the seconds counter: 0 right after startCountDown, then 1, 2 and so on. It is
     * only overwritten by the first tick of a new count, never reset.
     */
    private var recordTime :Long = 0
    // 取得所有需要跟读的item
    override fun initRecordItemInfo(
        typeFrom: Int,
        bookId :String,
        questionId: String,
        listQuestion: List<String>,
        position: Int,
        hasExplain :Boolean,
        list: ArrayList<PatternItemInfo>
    ) {
        // Only typeFrom 0 produces items. Any other value yields an empty list, which the observer
        // turns into the no-data message.
        Observable.just(typeFrom)
            .map {
                val listRecordItem = ArrayList<RecordItemInfo>()
                if(typeFrom == 0) {
                    // 题组类型 转换为跟读item
                    listRecordItem.addAll(convertQuestionListToRecordListInfo(bookId,questionId,listQuestion,hasExplain,list))
                }
                listRecordItem
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : Observer<ArrayList<RecordItemInfo>>{
                    override fun onSubscribe(d: Disposable) {
                        disposable.add(d)
                    }

                    // Done visibility is checked for index 0, so the done item shows at once only
                    // when the list has exactly one item.
                    override fun onNext(list: ArrayList<RecordItemInfo>) {
                        if(list.isEmpty()) {
                            mView?.showNoDataMsg()
                        }else {
                            mView?.recordItemInfoBuildSuccess(list)
                            // 延迟播放原文录音
                            startPlayOriginDelay(list,position)
                            // 检查done item是否可见
                            checkDoneItemVisible(0,list)
                        }

                    }

                    override fun onError(e: Throwable) {

                    }

                    override fun onComplete() {

                    }
                }
            )
    }

    // 滑动状态变化 结束上次播放录音
    override fun onScrollStateChanged(
        position:Int,
        distance: Int,
        list: ArrayList<RecordItemInfo>
    ) {
        // A positive distance means the list moved forward, so the item left behind is the one
        // before. For example, reaching position 3 with distance 12 stops item 2, and with
        // distance -12 it stops item 4. stopRecordClickDone ignores out-of-range indices.
        val lastPosition = if (distance>0) {
            position - 1
        }else {
            position + 1
        }

        stopRecordClickDone(list,lastPosition)
    }



    // 开始录音倒计时
    override fun startCountDown(){
        // interval(0, 1 s) emits 0 at once and then one more each second. It never completes, so
        // it runs until the shared container is cleared.
        Observable.interval(0,1,TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long>{
                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

                override fun onNext(t: Long) {
                    recordTime = t
                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() {

                }

            })
    }

    // 停止录音倒计时
    override fun stopCountDown(position:Int,playStatus:Int){
        // Clearing here also cancels any pending play delay or tip timer. When the recording is
        // too short, the counter keeps running and the view is only told so.
        if(checkRecordTimeEnough()) {
            disposable.clear()
            mView?.stopRecord(position,playStatus,true)
        } else {
            mView?.showRecordTimeShortMsg()
        }
    }

    // 检查录音时长是否至少1s
    private fun checkRecordTimeEnough() :Boolean {
        // Because the first tick is 0, this holds only from the second tick, about one second in.
        // Stopping at 0.8 s leaves recordTime at 0 and fails.
        return recordTime >= 1
    }

    // 检查done item是否可见
    override fun checkDoneItemVisible(position :Int,list :ArrayList<RecordItemInfo>){
        // True only for the last index. For an empty list, size - 1 is -1, so the done item stays
        // hidden.
        if(list.size - 1 == position) {
            mView?.doneItemVisible()
        }else {
            mView?.doneItemNotVisible()
        }
    }

    // 点击done 全部句子已测评则打开结果页 否则提示未测评的句子
    override fun onDoneItemClick(list: ArrayList<RecordItemInfo>,position: Int) {
        // An empty string means every item has at least one score. The item at position is stopped
        // in both cases, after the view has been told to navigate or to show the dialog.
        val str = getAllNoTestPositionStr(list)
        if(str.isEmpty()) {
            mView?.openFollowAscensionResultActivity(list)
        }else {
            mView?.showFollowAscensionDialog(str,getFirstNoTestPosition(list))
        }
        stopRecordClickDone(list,position)
    }

    // 获取所有未录音句子的序号集合
    override fun getAllNoTestPositionStr(list: ArrayList<RecordItemInfo>) :String{
        val array = ArrayList<Int>()
        list.forEachIndexed { index, recordItemInfo ->
            if(recordItemInfo.listScore.isEmpty()) {
                // Positions are 1-based for display, so unscored indices 0 and 2 become "1、3",
                // with no trailing separator.
                array.add(index+1)
            }
        }
        val buffer = StringBuffer()
        array.forEachIndexed { index, value ->
            buffer.append(value.toString())
            if(index != array.size - 1) {
                buffer.append("、")
            }
        }
        return buffer.toString()
    }

    // 获取第一条未录音的position
    override fun getFirstNoTestPosition(list :ArrayList<RecordItemInfo>): Int {
        list.forEachIndexed { index, recordItemInfo ->
            if(recordItemInfo.listScore.isEmpty()) {
                // This is the 0-based index, unlike the string above. The result is -1 when every
                // item is scored or the list is empty.
                return index
            }
        }
        return -1
    }

    // 取消订阅(取消所有异步操作)
    override fun dispose() {
        disposable.clear()
    }

    override fun detach() {
        super.detach()
        dispose()
    }

    /**
     * 将题组类型集合转换为随即速览跟读面的集合
     */
    private fun convertQuestionListToRecordListInfo(
        bookId: String,
        questionId: String,
        listQuestion: List<String>,
        hasExplain: Boolean,
        listItem: ArrayList<PatternItemInfo>
    ): ArrayList<RecordItemInfo> {
        val list = ArrayList<RecordItemInfo>()
        listItem.mapTo(list){
            // Arguments are positional and must follow the RecordItemInfo constructor order. Only
            // systemContent is passed by name, and it takes originContent.
            RecordItemInfo(
                it.id,
                it.content,
                it.isTranslationVisible,
                it.explain,
                it.localListeningUrl,
                it.listeningUrl,
                it.questions,
                0,
                systemContent = it.originContent
            )
        }
        return list
    }

    // 进入页面或者滑动到s下一页播放原文录音 做延时
    override fun startPlayOriginDelay(list :ArrayList<RecordItemInfo>, position: Int) {
        // Only an item at playStatus 0 is scheduled. dispose() first cancels every other pending
        // job, including a running recording counter, so at most one delay is waiting.
        if (list.size > position && position >= 0 && list[position].playStatus == 0) {
            dispose()
            Observable.timer(500,TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long>{
                    override fun onSubscribe(d: Disposable) {
                        disposable.add(d)
                    }

                    override fun onNext(t: Long) {
                        // Replaces the item in the caller's list with a copy at playStatus 1, then
                        // gives the view a new ArrayList instance.
                        list[position] = list[position].copy(playStatus = 1)
                        mView?.recordItemInfoBuildSuccess(ArrayList(list))
                    }

                    override fun onError(e: Throwable) {

                    }

                    override fun onComplete() {

                    }

                })

        }

    }

    /**
     * 重置播放状态
     */
    private fun resetPlayStatus(playState :Int,list: ArrayList<RecordItemInfo>,position: Int) {
        if(list.size > position && position >= 0) {
            val info = list[position].copy(playStatus = playState)
            list[position] = info
            mView?.resetPlayStatusSuccess(ArrayList(list),position)
        }
    }

    override fun firstPlayOriginRecord(position: Int, list: List<RecordItemInfo>) {

    }

    // 提示倒计时 2秒后通知view
    override fun startBadTipsCountDown(position: Int,playStatus :Int) {
        // This timer shares the container, so a dispose() within the 2 s cancels it and
        // badTipsDownSuccess is never sent.
        Observable.timer(2,TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long>{
                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

                override fun onNext(t: Long) {
                    mView?.badTipsDownSuccess(position,playStatus)
                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() {

                }

            })
    }

    // 重置倒计时运行状态(在本次录音时长不超过1s的情况下 重新开始倒计时)
    override fun resetCountDown(position: Int,list :ArrayList<RecordItemInfo>){
        // With recordTime <= 1, a recording that has just reached one second still restarts. The
        // new counter sets recordTime back to 0 on its first tick.
        if(list.size > position && position >= 0 && list[position].playStatus == 4 && recordTime <=1 ) {
            // 录音状态下 录音时长不超过1s 重新开始倒计时
            startCountDown()
        }
    }

    // 点击done按钮 停止正在进行的录音
    fun stopRecordClickDone(list: ArrayList<RecordItemInfo>,position: Int) {
        if (list.size > position && position>=0) {
            // Each active status is mapped to a resting one: 1 goes to 0, 3 goes to 2, and 6, 7 or
            // 8 go to 5. Status 4 ends the recording instead, and any other status is left as it
            // is.
            when(list[position].playStatus) {
                1 -> {
                    // 播放原文过程中 重置为默认状态
                    resetPlayStatus(0,list,position)
                }
                3 -> {
                    resetPlayStatus(2,list,position)
                }
                // dispose() stops the counter, so recordTime keeps its final value for the check.
                // The view then gets status 5 with save true, or status 2 with save false.
                4 -> {
                    // 录音过程中 停止录音
                    dispose()
                    // 判断录音时长是否足够
                    if(checkRecordTimeEnough()) {
                        // 保存录音
                        mView?.stopRecord(position,5,true)
                    } else {
                        // 不保存录音
                        mView?.stopRecord(position,2,false)
                    }
                }
                6,
                7,
                8 -> {
                    resetPlayStatus(5,list,position)
                }
            }
        }
    }
}
