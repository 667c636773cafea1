/*
 * Defines the contract for a hearing-exam preparation screen, its presenter and its model, for
 * runs started either from a homework detail or from a book's catalogs chosen by the user. The
 * presenter takes one of two access configurations, through initWork or initSelf. The view gets
 * built HearExamItem lists with a total score and a self flag, and can then move on through
 * goProcess or goReport. The model loads Work records for a task id as an RxJava Single.
 */
package com.xh.subject.exammode.contract

import android.os.Parcel
import android.os.Parcelable

import com.xh.module_base.bean.HomeWorkDetail
import com.xh.subject.contract.HearExamReportSubmitContract
import com.xh.subject.exammode.create.HearExamItem
import com.xh.subject.net.bean.Work
import com.xh.tingsd.commonui.dialog.controller.ProgressViewController
import com.xh.tingsd.resource.bookcontent.entity.Catalog
import com.xh.xhcore.common.base.IBasePresenter
import com.xh.xhcore.common.base.IBaseView

import io.reactivex.Single

import java.io.Serializable
import java.util.ArrayList

interface CommonPrepareContract {
    interface View : IBaseView {
        val progressController: ProgressViewController?

        fun killSelf(error: String)

        fun setTipText(tip: String?)

        fun setTitle(title: String)

        fun setLastSelfScore(score: Float)

        /**
         * The self flag lets one callback serve both the homework path and the self-chosen path.
         */
        fun onCreateHearExamItemSuccess(
            items: List<HearExamItem>,
            totalScore: Float,
            self: Boolean
        )

        fun onCreateHearExamItemError(msg: String)

        fun showProgressController(tips: String)

        fun canNext()

        fun goProcess(configuration: HearExamProcessContract.AccessConfiguration)

        fun goReport(config: HearExamReportSubmitContract.AccessConfiguration)

        fun showAudioError(msg: String)
    }

    interface Presenter : IBasePresenter {

        fun initWork(config: WorkAccessConfiguration?)

        fun initSelf(config: SelfAccessConfiguration?)

        fun start()

        fun cancel()
    }

    interface Model {
        /**
         * A Single emits either one list or an error, so callers handle both outcomes in one
         * subscription.
         */
        fun loadAlreadyTask(taskId: String): Single<ArrayList<Work>>
    }

    /**
     * Serializable rather than Parcelable, and title is a mutable var that starts empty and can be
     * set after construction.
     */
    class SelfAccessConfiguration(val bookId: String, val catalogs: ArrayList<Catalog>) :
        Serializable {
        var title = ""
    }

    /**
     * Only bookId and homeWork are stored. Every other property below is read from homeWork on
     * each access, so it stays in step with that object.
     */
    class WorkAccessConfiguration(val bookId: String, val homeWork: HomeWorkDetail) :
        Parcelable {

        val schoolId get() = homeWork.schoolId

        val title: String get() = homeWork.title

        /**
         * Falls back to an empty string when homeWork.taskId is null, so callers always get a
         * non-null id.
         */
        val taskId get() = homeWork.taskId ?: ""

        val detailId: String get() = homeWork.taskDetailId

        /**
         * The write order, bookId then homeWork, must match the read order in createFromParcel, or
         * the fields will be misread.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(bookId)
            out.writeParcelable(homeWork, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Naming the companion CREATOR gives the class the static CREATOR field that Android looks
         * for when it rebuilds Parcelables.
         */
        companion object CREATOR : Parcelable.Creator<WorkAccessConfiguration> {
            override fun createFromParcel(parcel: Parcel): WorkAccessConfiguration {
                // Reads values in the same order they were written. The !! operators throw if
                // either value comes back null, and the class's own classLoader is used to load
                // HomeWorkDetail.
                return WorkAccessConfiguration(
                    parcel.readString()!!,
                    parcel.readParcelable(WorkAccessConfiguration::class.java.classLoader)!!
                )
            }

            override fun newArray(size: Int): Array<WorkAccessConfiguration?> {
                return arrayOfNulls(size)
            }
        }
    }
}
