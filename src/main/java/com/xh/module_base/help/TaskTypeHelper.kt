/*
 * Classifies a HomeWorkDetail by pairing its taskType with its difficult value. Each predicate
 * tests one such pair, or the type alone for the two exam kinds. getCondition turns the first
 * predicate that holds into a TaskCondition constant.
 */
package com.xh.module_base.help

import com.xh.module_base.bean.HomeWorkDetail
import com.xh.module_base.constants.TaskCondition
import com.xh.module_base.constants.TaskDifficultType
import com.xh.module_base.constants.TaskTypeConstant

/**
 * Wraps a single HomeWorkDetail and reads its fields on each call, so its results follow any later
 * change to that object.
 */
class TaskTypeHelper (val homeWorkDetail: HomeWorkDetail) {
    /**
     * 1100 重难句跟读
     * 1200 随堂练
     * 1300 单词跟读
     */
    val taskTpye = homeWorkDetail.taskType
    //1重难句 2普通 3按句子难词 4按单词难词 5按章节难词

    val difficultType = homeWorkDetail.difficult
        ?: TaskDifficultType.NORMAL

    fun isDifficultSentence() =
        homeWorkDetail.taskType == TaskTypeConstant.NORMAL_ORAL && homeWorkDetail.difficult == TaskDifficultType.SENTENCE

    fun isDifficultWordBySentence() =
        homeWorkDetail.taskType == TaskTypeConstant.NORMAL_WORD && homeWorkDetail.difficult == TaskDifficultType.WORD_IN_SENTENCE

    fun isDifficultWordBySections() =
        homeWorkDetail.taskType == TaskTypeConstant.NORMAL_WORD && homeWorkDetail.difficult == TaskDifficultType.WORD_IN_SECTIONS

    /**
     * This test reads the raw difficult field rather than difficultType, so a null difficult gives
     * false here even though difficultType reports NORMAL.
     */
    fun isNormalWord() =
        homeWorkDetail.taskType == TaskTypeConstant.NORMAL_WORD && homeWorkDetail.difficult == TaskDifficultType.NORMAL

    fun isDifficultWordByWord() =
        homeWorkDetail.taskType == TaskTypeConstant.NORMAL_WORD && homeWorkDetail.difficult == TaskDifficultType.WORD_IN_WORD

    fun isExam() =
        homeWorkDetail.taskType == TaskTypeConstant.EXAM

    fun isExamWork() =
        homeWorkDetail.taskType == TaskTypeConstant.NORMAL_EXAM

    fun getCondition(): Int {
        // Checks run top to bottom and the first true one wins; any task that matches none,
        // including one whose difficult is null with a non-exam type, becomes NORMAL_ORAL.
        return when {
            isDifficultSentence() -> TaskCondition.ORAL_DIFFICULT_SENTENCE
            isDifficultWordBySentence() -> TaskCondition.DIFFICULT_WORD_IN_SENTENCE
            isDifficultWordByWord() -> TaskCondition.DIFFICULT_WORD_IN_WORD
            isExam() -> TaskCondition.EXAM_REAL
            isExamWork() -> TaskCondition.EXAM_WORK
            isNormalWord() -> TaskCondition.NORMAL_WORD
            isDifficultWordBySections() -> TaskCondition.DIFFICULT_WORD_IN_SELECTIONS
            else -> TaskCondition.NORMAL_ORAL
        }
    }
}
