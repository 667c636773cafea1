/*
 * Lets a question group on the report recompute its total after a sub-question score changes.
 */
package com.xh.tingsd.business.questions.show.controll

/**
 * 大题：小题分数改变后重新计算总分
 */
interface ParentController {
    fun reloadScore()
}
