/*
 * Immutable holder for a path, a message and the related Question.
 */
package com.xh.subject.bean.event

import com.xh.module_bookshelf.db.local.Question

data class QuestionPlayItemErrorEvent(
    val path: String,
    val msg: String,
    val question: Question,
) {

}
