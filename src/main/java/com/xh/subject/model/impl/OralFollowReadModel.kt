/*
 * Builds the submission payload for an oral follow-read homework from the per-question evaluation
 * records held in QuestionRecordComposite objects. buildSubmitForTask turns each composite that
 * has a record into a TrainSentence and skips the rest. It then fills the task fields from
 * HomeWorkDetail and the user fields from UserInfoUtil. buildSubmitForPractice returns null, so
 * only task submissions produce a payload.
 */
package com.xh.subject.model.impl

import com.xh.module_base.bean.HomeWorkDetail
import com.xh.module_base.help.TaskTypeHelper
import com.xh.module_base.util.UserInfoUtil
import com.xh.subject.contract.OralFollowReadContract
import com.xh.subject.model.bean.QuestionRecordComposite
import com.xh.subject.model.bean.TrainSentence
import com.xh.subject.model.bean.UserQuestionRecord
import com.xh.subject.net.bean.Submit

class OralFollowReadModel : OralFollowReadContract.IOralFollowReadModel {
    override fun buildSubmitForTask(
        userScore: Float,
        startTimestamp: Long,
        homeWorkDetail: HomeWorkDetail?,
        historyRecordPool: List<QuestionRecordComposite>?
    ): Submit? {
        // A missing task or record pool yields null rather than a partial submission.
        if (homeWorkDetail == null) {
            return null
        }
        val recordPool = historyRecordPool ?: return null
        val sentenceList = mutableListOf<TrainSentence>()
        // Questions never recorded are dropped, so three composites with one unrecorded give a
        // two-sentence list. Sentence order follows the pool order.
        for (recordComposite in recordPool) {
            val trainSentence =
                convertQuestionRecordCompositeToTrainSentence(recordComposite, homeWorkDetail)
                    ?: continue
            sentenceList.add(trainSentence)
        }
        val records = Submit()
        // 单一朗读
        records.answerTimes = 1
        // 总时长 ms
        records.duration = (System.currentTimeMillis() - startTimestamp).toInt()
        records.submitType = 1
        records.jobType = 2

        // True when the task is difficult words by sentence or by sections. A new helper is built
        // for each check.
        records.isDifficultWordInSentence =
            TaskTypeHelper(homeWorkDetail).isDifficultWordBySentence() || TaskTypeHelper(homeWorkDetail).isDifficultWordBySections()
        records.bookId = homeWorkDetail.bookId
        records.bookType = homeWorkDetail.bookType
        records.sentence = sentenceList
        records.homeworkList = emptyList()
        // 类型转换
        records.score = userScore.toInt() * 1.0f
        records.taskId = homeWorkDetail.taskId
        records.userId = UserInfoUtil.getId().toInt()
        records.userName = UserInfoUtil.getName()
        records.homeworkDetailId = homeWorkDetail.homeWorkId
        records.title = homeWorkDetail.title
        // The overall total is fixed at 100, the same as each sentence's totalScore.
        records.totalScore = 100f
        records.classId = UserInfoUtil.getClazzId()
        records.clazzType = UserInfoUtil.getClazzType()
        records.schoolId = UserInfoUtil.getSchoolId()
        records.specificGrade = UserInfoUtil.getGrade()
        records.classInfoDTOs = UserInfoUtil.getClazzs()
        records.taskType = homeWorkDetail.taskType
        return records
    }

    /**
     * 题目数据转换为语音评测单句数据
     *
     * @param recordComposite 单题练读数据
     * @param homeWorkDetail  辅助参数（任务信息）
     */
    private fun convertQuestionRecordCompositeToTrainSentence(
        recordComposite: QuestionRecordComposite,
        homeWorkDetail: HomeWorkDetail?
    ): TrainSentence? {
        // 题目没有评测记录
        if (recordComposite.record == null) {
            return null
        }
        // 将录音评测内容转换为单题数据
        val trainSentence = TrainSentence()
        // The audio file, recording count, score and text content come from the saved record. The
        // index, parent and type fields come from the question.
        trainSentence.audioFile = recordComposite.record?.audioFile
        trainSentence.index = recordComposite.question.question.questionIndex
        trainSentence.parentId = recordComposite.question.question.parentQuestionId
        // For difficult-word-by-sentence tasks, the question id is sent as word and catalogId and
        // questionId are cleared. Otherwise the catalog and question ids are sent and word is
        // cleared.
        if (homeWorkDetail != null && TaskTypeHelper(homeWorkDetail).isDifficultWordBySentence()) {
            trainSentence.catalogId = null
            trainSentence.questionId = null
            trainSentence.word = recordComposite.question.question.id
        } else {
            trainSentence.catalogId = recordComposite.question.catalogId
            trainSentence.questionId = recordComposite.question.question.id
            trainSentence.word = null
        }
        trainSentence.recordingTimes = recordComposite.record?.recordingTimes ?: 0
        // The score is truncated to a whole number, so 87.6 gives 87.
        trainSentence.score = recordComposite.record?.score?.toInt() ?: 0
        trainSentence.systemTopic = recordComposite.question.question.questionSystemType
        trainSentence.userQuestions = recordComposite.question.question.questionUserType
        trainSentence.totalScore = 100
        trainSentence.textContent = recordComposite.record?.textContent
        return trainSentence
    }

    override fun buildSubmitForPractice(
        mBookId: String?,
        catalogId: String?,
        parentQuestionId: String?,
        historyRecordPool: List<QuestionRecordComposite>
    ): Submit? {
        return null
    }
}
