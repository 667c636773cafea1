/*
 * Loads the Work items stored for one task id: it reads the matching Task rows from the database,
 * decodes each row's encoded homeworkList and appends the items in row order. The result comes
 * from a Single subscribed on the IO scheduler.
 */
package com.xh.subject.exammode.model.impl

import com.google.gson.reflect.TypeToken
import com.xh.module_base.util.JsonUtil
import com.xh.subject.db.DBUtil
import com.xh.subject.exammode.contract.CommonPrepareContract
import com.xh.subject.model.bean.Task
import com.xh.subject.net.bean.Work
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class CommonPrepareModel : CommonPrepareContract.Model {

    override fun loadAlreadyTask(taskId: String): Single<ArrayList<Work>> {
        return Single.fromCallable {
            val userTasks: List<Task> = DBUtil.getTaskService().getTasksNew(taskId)
            val homeworkList = arrayListOf<Work>()
            userTasks.forEach {
                // Null or blank entries are skipped, so a task with no stored work gives an empty
                // list.
                if (!it.homeworkList.isNullOrBlank()) {
                    val list = JsonUtil.listFromUrlDecodeJson<Work>(
                            it.homeworkList, object : TypeToken<List<Work?>?>() {}.type)
                    homeworkList.addAll(list)
                }
            }
            return@fromCallable homeworkList
        }.subscribeOn(Schedulers.io())
    }
}
