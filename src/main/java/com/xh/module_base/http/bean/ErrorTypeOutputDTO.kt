package com.xh.module_base.http.bean

/**
 * @描述 错误类型
 */
data class ErrorTypeOutputDTO(
    val errorName: String,
    val errorCode: Int
)
