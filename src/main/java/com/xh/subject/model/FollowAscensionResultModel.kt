/*
 * Sends one learning session's perfect, great and evaluation counts, together with the current
 * user's id, name, school and class, as a POST to the ascension defeat endpoint. It then passes
 * the parsed FollowResultInfo, or the failure details, to the caller's HttpCallBack.
 */
package com.xh.subject.model

import com.xh.module_base.bean.ErrorInfo
import com.xh.module_base.http.BaseRequestCallBack
import com.xh.module_base.http.HttpCallBack
import com.xh.module_base.http.HttpEngin
import com.xh.module_base.util.UserInfoUtil
import com.xh.networkclient.HttpRequest
import com.xh.subject.model.bean.FollowResultInfo

class FollowAscensionResultModel {

    /**
     * 获取单次学习结果信息
     */
    fun loadFollowResultInfo(
        perfectNum: Int,
        greatNum: Int,
        evaluationNum: Int,
        ascensionType: Int,
        callback: HttpCallBack<FollowResultInfo>
    ) {
        // Every value is sent as a string, and a null user name is sent as an empty string.
        val params = hashMapOf(
            "userId" to UserInfoUtil.getId().toString(),
            "userName" to UserInfoUtil.getName().let { it?:"" },
            "schoolId" to UserInfoUtil.getSchoolId().toString(),
            "classId" to UserInfoUtil.getClazzId(),
            "ascensionType" to ascensionType.toString(),
            "perfectNum" to perfectNum.toString(),
            "greatNum" to greatNum.toString(),
            "evaluationNum" to evaluationNum.toString(),
        )
        HttpEngin.httpReq("/api/v1/ascension/defeat", params, HttpRequest.RequestMethod.POST, object : BaseRequestCallBack<FollowResultInfo>(){
            override fun success(info: FollowResultInfo) {
                callback.netSuccess(info)
            }

            override fun failed(
                code: Int,
                msg: String,
                isBusinessError: Boolean,
                errorInfo: ErrorInfo?
            ) {
                super.failed(code, msg, isBusinessError, errorInfo)
                // The base failure handling runs first. The caller then gets the code, the message
                // and the error description, which is empty when errorInfo or its description is
                // null. The fourth argument is always empty.
                callback.netFailure(code, msg, errorInfo?.description?:"", "")
            }
        }, false)
    }
}
