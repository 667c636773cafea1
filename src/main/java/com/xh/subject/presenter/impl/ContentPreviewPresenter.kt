/*
 * Loads the question list for one homework and turns each question into a display item for the
 * preview view. loadQuestionListInfo rejects a null homework, then getTaskQuestionList fetches the
 * questions on the io scheduler. A non-empty result goes to rebuildQuestionListInfo, which maps it
 * to PatternItemInfo items off the main thread and hands the list to the view on the main thread.
 * Both subscriptions are added to one shared CompositeDisposable, which detach clears so that no
 * pending callback reaches the view afterwards.
 */
package com.xh.subject.presenter.impl

import com.xh.module_base.base.BasePresenter
import com.xh.module_base.bean.HomeWorkDetail
import com.xh.module_base.util.Settings
import com.xh.module_base.util.UserEventUtil
import com.xh.module_bookshelf.book.model.bean.Questions
import com.xh.module_bookshelf.utils.HtmlUtil
import com.xh.subject.contract.ContentPreviewContract
import com.xh.subject.model.OralQuestionRepo
import com.xh.subject.model.bean.PatternItemInfo

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ContentPreviewPresenter : BasePresenter<ContentPreviewContract.View>(), ContentPreviewContract.Presenter {
    /**
     * Created lazily on the first subscribe or detach. clear() disposes the held subscriptions but
     * leaves the container usable, so a later load can still add to it.
     */
    private val disposable by lazy {
        CompositeDisposable()
    }

    override fun loadQuestionListInfo(homeWorkDetail: HomeWorkDetail?) {
        if (homeWorkDetail == null) {
            mView?.showNoHomeWorkMsg()
            return
        }
        getTaskQuestionList(homeWorkDetail)
    }

    //解除订阅
    override fun detach() {
        super.detach()
        // Cancels any pending fetch or mapping so that neither one calls mView after detach.
        disposable.clear()
    }

    /**
     * 获取作业对应的问题列表
     */
    private fun getTaskQuestionList(homeWorkDetail: HomeWorkDetail) {
        // Always false here, so the repo is asked for every question of the task, not only the
        // wrong ones.
        val isJustWrongQue = false
        OralQuestionRepo()
            .getTaskQuestionList(homeWorkDetail, true, isJustWrongQue)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object: Observer<List<Questions>> {
                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

                override fun onNext(data: List<Questions>) {
                    // Logs the count before branching, so an empty result is recorded as zero.
                    UserEventUtil.customEvent(msg = "获取高阶模式作业总数目是: ${data.size}")
                    if (data.isEmpty()) {
                        mView?.showNoQuestionMsgInfo()
                    } else {
                        rebuildQuestionListInfo(homeWorkDetail, data)
                    }
                }

                override fun onComplete() {}

                // A failed fetch shows the same empty message as a list with no questions.
                override fun onError(e: Throwable) {
                    mView?.showNoQuestionMsgInfo()
                }
            })
    }

    private fun rebuildQuestionListInfo(homeWorkDetail: HomeWorkDetail?, listQuestion: List<Questions>) {
        Observable.just(listQuestion)
            .map {
                val listData: ArrayList<PatternItemInfo> = arrayListOf()
                // Computed once for the whole list; every item gets the same flag.
                val isShowTranslation = checkTranslationVisible(homeWorkDetail, listQuestion)
                // The homework's minScore is used; the global Settings lowScore applies only when
                // the detail or its minScore is null.
                val lowScore = homeWorkDetail?.minScore ?: Settings.getInstance().lowScore
                val taskTitle = homeWorkDetail?.title ?: ""
                // True only when there is no homework detail; the one caller in this class always
                // passes a non-null detail, so here it is false.
                val isCustom = homeWorkDetail == null
                it.forEachIndexed { index,  item ->
                    val question = item.question
                    val questionId = question?.id ?: ""
                    val questionRole = question?.role ?: ""
                    //Question 结构对应的内容
                    val saveTitleContent = question?.stemContent ?: ""
                    val saveAnswerContent = question?.explainContent ?: ""
                    //处理后的的 Question 结构对应的内容
                    val displayQuestionContent = HtmlUtil.dropAnswers(saveTitleContent) ?: ""
                    val displayTitleContent = HtmlUtil.dropNotes(displayQuestionContent, true) ?: ""
                    val displayAnswerContent = HtmlUtil.splitAndFilterString(saveAnswerContent) ?: ""
                    val localUrl =  question?.localListeningUrl ?: ""
                    val remoteUrl =  question?.listeningUrl ?: ""
                    val isOralWord = item.isOralWord
                    // index is the item's position and it.size is the total, so the third of five
                    // questions gets index 2 and count 5.
                    val contentInfo = PatternItemInfo(questionId, displayTitleContent, saveTitleContent, saveAnswerContent, displayAnswerContent,
                        questionRole, false, true, isShowTranslation, localUrl, remoteUrl,
                        1, index, item, isOralWord, it.size, lowScore,
                        taskTitle, isSelfTrain = isCustom)

                    listData.add(contentInfo)
                }
                return@map listData
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object: Observer<ArrayList<PatternItemInfo>> {
                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

                override fun onNext(data: ArrayList<PatternItemInfo>) {
                    mView?.questionListInfoLoadSuccess(data)
                }

                override fun onComplete() {}

                // A failure while mapping is ignored, so the view receives neither data nor an
                // empty message.
                override fun onError(e: Throwable) {}
            })
    }

    private fun checkTranslationVisible(homeWorkDetail: HomeWorkDetail?, list: List<Questions>): Boolean {
        if (homeWorkDetail == null) {
            return false
        }
        // Translation is shown only when translation equals 1; a null detail gives false.
        return homeWorkDetail.translation == 1
    }
}
