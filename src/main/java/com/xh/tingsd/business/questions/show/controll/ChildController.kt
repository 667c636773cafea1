/*
 * Lets a sub-question on the report receive a changed student score.
 */
package com.xh.tingsd.business.questions.show.controll

/**
 * 小题：修改学生得分
 */
interface ChildController {
    fun setScore(score: Float)
}
