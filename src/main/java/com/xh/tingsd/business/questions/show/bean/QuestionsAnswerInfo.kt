/*
 * Holds one graded answer: the user's answer, its mutable score, the question's full score and the
 * accepted right answers. Any score above zero marks the answer right, so partial credit counts
 * too.
 */
package com.xh.tingsd.business.questions.show.bean

import com.xh.tingsd.business.questions.utils.numberConvertOnePoint

data class QuestionsAnswerInfo(
    val indexValue: String,//D2
    val answer: String,//用户答案
    var score: Float,//评卷得分
    val totalScore: Float,//总分（题目分值）
    val listRightAnswer: List<QuestionsRightAnswerInfo>
) {
    /**
     * 保留1位小数点的答案得分
     */
    val formatScore: Float
        get() = score.numberConvertOnePoint()

    /**
     * 保留1位小数点的总得分
     */
    val formatTotalScore: Float
        get() = totalScore.numberConvertOnePoint()

    /**
     * 答案是否正确
     */
    val isAnswerRight: Boolean
        get() = score > 0f
}
