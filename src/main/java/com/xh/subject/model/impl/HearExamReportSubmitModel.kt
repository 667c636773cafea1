/*
 * Implements the hearing-exam report submit contract by delegating each operation. Item conversion
 * goes to QuestionsDataHelper, uploads for self-practice and for assigned work go to
 * TaskSubmitHelper, and stored-task lookup goes to the local database. Every method returns a
 * Single, so no work starts until a caller subscribes.
 */
package com.xh.subject.model.impl

import com.xh.subject.contract.HearExamReportSubmitContract
import com.xh.subject.db.DBUtil
import com.xh.subject.exammode.create.HearExamItem
import com.xh.subject.helper.QuestionsDataHelper
import com.xh.subject.model.bean.Task
import com.xh.subject.net.TaskSubmitHelper
import com.xh.subject.net.requestbean.SelfSubmitParam
import com.xh.subject.net.requestbean.WorkSubmitParam
import com.xh.tingsd.business.questions.show.bean.QuestionWrapperInfo
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class HearExamReportSubmitModel : HearExamReportSubmitContract.Model {
    override fun workConvertToQuestionsWrapper(list: List<HearExamItem>): Single<List<QuestionWrapperInfo>> {
        return QuestionsDataHelper.hearExamConvertToQuestionsWrapper(list, false)
    }

    override fun submitSelf(param: SelfSubmitParam): Single<String> {
        return TaskSubmitHelper.upLoadExamSelf(param)
    }

    override fun submitWork(param: WorkSubmitParam): Single<String> {
        return TaskSubmitHelper.upLoadExamWork(param)
    }

    override fun loadAlreadyTask(taskId: String): Single<List<Task>> {
        // fromCallable defers the database query until subscription, and subscribeOn runs it on
        // the IO scheduler rather than the calling thread.
        return Single.fromCallable { DBUtil.getTaskService().getTasksNew(taskId) }.subscribeOn(Schedulers.io())
    }

}
