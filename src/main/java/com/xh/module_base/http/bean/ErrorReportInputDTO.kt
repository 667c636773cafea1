package com.xh.module_base.http.bean

/**
 * @描述 错误上报
 */
data class ErrorReportInputDTO(
    val errorCode: Int,             //error code
    val errorName: String,           //error name
    val errorMessage: String,       //error message
    val packageName: String,         //package name
    val questionId: String,          //question id
    val userId: Long                //user id
)
