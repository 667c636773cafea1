/*
 * Keeps the current stage number in bookshelf storage and maps it to one of three fixed StageBean
 * entries, numbered 1 to 3. changeStage saves the value, tells AppCategoryModel and posts an
 * AppStageChangeEvent. changeGradeFromNet first posts the grade to the server through a presenter,
 * and only when that request succeeds does it run the callback and then changeStage.
 */
package com.xh.module_base.help

import com.xh.library.data.model.AppCategoryModel
import com.xh.module_base.base.BasePresenter
import com.xh.module_base.util.UserInfoUtil
import com.xh.tingsd.commoncore.help.EventBusHelper
import com.xh.tingsd.commoncore.http.base.HTTPRequest
import com.xh.tingsd.tings.bookshelf.helper.BookSelfDataHelper
import io.reactivex.Single
import kotlin.jvm.JvmStatic

/**
 *DESCRIPTION 应用场景帮助类
 */
object AppStageTypeHelper {
    //保存当前场景
    @JvmStatic
    fun saveStage(stageType: Int) {
        BookSelfDataHelper.saveCurrentGrade(stageType)
    }

    //获取当前场景
    @JvmStatic
    fun getStage(): Int {
        return BookSelfDataHelper.getCurrentGrade()
    }

    @JvmStatic
    fun getStageBean(): StageBean {
        val stage = getStage()
        // A stored value with no match, such as 0 or 4, falls through to the StageBean(0, "未知")
        // default below.
        val bean = getStageList().filter { it.stageType == stage }.firstOrNull()
        return bean ?: StageBean(0, "未知")
    }

    @JvmStatic
    fun changeStage(bean: StageBean) {
        saveStage(bean.stageType)
        AppCategoryModel().changeStage(bean.stageType)
        EventBusHelper.post(AppStageChangeEvent(bean))
    }

    @JvmStatic
    fun getStageList(): MutableList<StageBean> {
        // A new list is built on each call, so a caller that changes it does not affect later
        // calls.
        return arrayListOf(StageBean(1, "小学"), StageBean(2, "初中"), StageBean(3, "高中"))
    }

    data class AppStageChangeEvent(val bean: StageBean)

    data class StageBean(val stageType: Int, val name: String)


    @JvmStatic
    fun changeGradeFromNet(bean: StageBean, p: BasePresenter<*>?, success: (AppStageTypeHelper.StageBean) -> Unit) {
        /**
         * Without a presenter, no request is sent and neither the callback nor changeStage runs.
         */
        if (p == null) return
        p.autoRequest(changeGradeFromNet(bean.stageType)) {
                success(bean)
                AppStageTypeHelper.changeStage(bean)
        }
    }

    private fun changeGradeFromNet(grade: Int): Single<String> {
        return HTTPRequest.sendPost("/api/v1/user/${UserInfoUtil.getId()}/grade/$grade").send(String::class.java)
    }


}
