package com.xh.subject.exammode.create

/**
 * 模板配置错误（单个）
 */
class TemplateException(qid: String, val sysType: Int, val userType: Int, msg: String) :
    HearExamException(qid, msg) {
}
