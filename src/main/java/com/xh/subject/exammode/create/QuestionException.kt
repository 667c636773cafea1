package com.xh.subject.exammode.create

/**
 * 由于题目问题，请求做题数据异常
 */
class QuestionException(qid: String, msg: String) : HearExamException(qid, msg) {
}
