/*
 * Holds one loaded exam question with its template and a map of works. The totals and the work
 * list are recomputed from that map on every access.
 */
package com.xh.subject.exammode.create

import com.xh.library.data.entity.Template
import com.xh.module_bookshelf.book.model.bean.Questions
import com.xh.subject.net.bean.Work

class HearExamItem(
    val index: Int,
    val bookId: String,
    val catalogId: String,
    val questionId: String,
    val questions: Questions,
    val template: Template,
    val works: HashMap<String, Work>,
    var reportShowAnswer: Boolean = false
) {
    /**
     * Sums each work's totalScore, for example 5 + 3 = 8; an empty map gives 0.
     */
    val totalScore: Float get() {
        var totalScore = 0f
        works.toList().forEach { pair ->
            totalScore += pair.second.totalScore
        }
        return totalScore
    }

    val score: Float get() {
        var score = 0f
        works.toList().forEach { pair ->
            score += pair.second.score
        }
        return score
    }

    val sonSize: Int get() = questions.sons.size

    /**
     * The order follows HashMap iteration, not insertion.
     */
    val workList: List<Work> get() {
        return works.toList().map { it.second }
    }

    fun isReportShowAnswer(): Boolean = reportShowAnswer
}
