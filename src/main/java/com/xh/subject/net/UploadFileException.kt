package com.xh.subject.net

import com.xh.tingsd.commoncore.exception.CustomException

/**
 * description: 上传文件错误
 */
class UploadFileException(val code: Int, msg: String? = "文件上传失败") : CustomException(msg ?: "文件上传失败")
