/*
 * One exam entry holding its position, book, catalog, main question id and optional sub-question
 * ids, where null means none.
 */
package com.xh.subject.exammode.create

class HearExamJobVolume(
    val index: Int,
    val bookId: String,
    val catalogId: String,
    val questionId: String,
    val sonQuestionId: List<String>? = null
)
