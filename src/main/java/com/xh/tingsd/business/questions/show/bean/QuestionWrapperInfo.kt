/*
 * Groups an optional big-question header with the list of its small questions.
 */
package com.xh.tingsd.business.questions.show.bean

data class QuestionWrapperInfo(
    val header: QuestionsBigItemInfo?, val body: ArrayList<QuestionsSmallItemInfo>
)
