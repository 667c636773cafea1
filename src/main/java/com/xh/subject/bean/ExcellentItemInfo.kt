/*
 * Nullable fields for one student's excellent-rated submission, with scores and its list of Work
 * items.
 */
package com.xh.subject.bean

import com.xh.subject.net.bean.Work

data class ExcellentItemInfo(
    val id: String?,
    val clazzId: String?,
    val bookId: String?,
    val userId: String?,
    val userName: String?,
    val studentNo: String?,
    val score: Float?,
    val excellentStatus: String?,
    val homework: ArrayList<Work>?,
    val totalScore: Float?
)
