/*
 * Exam error that carries the id of the failing question alongside the message passed to
 * CustomException.
 */
package com.xh.subject.exammode.create

import com.xh.tingsd.commoncore.exception.CustomException

open class HearExamException(val qid: String, val msg: String) : CustomException(msg)
