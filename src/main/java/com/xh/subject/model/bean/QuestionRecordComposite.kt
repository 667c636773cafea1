/*
 * Pairs a book question with the user's latest speech-evaluation record. On each new evaluation
 * result, it replaces that record with a freshly built one and saves it. update reads the existing
 * record only for its attempt count, so the counter runs 1, 2, 3 across calls on the same
 * instance. measureContent returns the text content of whatever record is currently held.
 */
package com.xh.subject.model.bean

import com.xh.module_base.util.JsonUtil
import com.xh.module_bookshelf.book.model.bean.Questions
import com.xh.subject.bean.UserQuestionRecordBuilder
import com.xh.subject.db.DBUtil
import com.xh.voicengine.entity.MeasureResult

data class QuestionRecordComposite(val question: Questions, var record: UserQuestionRecord?) {

    /**
     * 获取录音评测内容
     */
    val measureContent: String? get() {
        // Returns null until the first evaluation has been recorded. After that it returns the
        // MeasureResult serialized as JSON by update.
        return record?.textContent
    }

    fun update(measureResult: MeasureResult, taskId: String?) {
        // Both branches build the record with the same fields; only recordingTimes differs. An
        // existing count of 2 gives 3, and no record gives 1.
        record = if (record != null) {
            var recordingTimes = record!!.recordingTimes + 1

            val record: UserQuestionRecord =
                UserQuestionRecordBuilder()
                    .setAudioFile(measureResult.filePath)
                    .setAudioUrl(measureResult.audioUrl)
                    .setTaskId(taskId)
                    .setTextContentType(4)
                    .setTextContent(JsonUtil.toJson(measureResult))
                    .setScore(measureResult.score!!.toInt().toFloat())
                    .setRecordingTimes(recordingTimes)
                    .setTaskType(1100)
                    .setBookId(question.bookId)
                    .setCatalogId(question.catalogId)
                    .setParentId(question.question.parentQuestionId)
                    .setQuestionId(question.question.id)
                    .build()
            record
        } else {
            var recordingTimes = 1
            val record: UserQuestionRecord =
                UserQuestionRecordBuilder()
                    .setAudioFile(measureResult.filePath)
                    .setAudioUrl(measureResult.audioUrl)
                    .setTextContentType(4)
                    .setTextContent(JsonUtil.toJson(measureResult))
                    .setScore(measureResult.score!!.toInt().toFloat())
                    .setRecordingTimes(recordingTimes)
                    .setTaskId(taskId)
                    .setTaskType(1100)
                    .setBookId(question.bookId)
                    .setCatalogId(question.catalogId)
                    .setQuestionId(question.question.id)
                    .setParentId(question.question.parentQuestionId)
                    .build()
            record
        }
        // Saves the new record that was just assigned to the property, after it has replaced the
        // previous one.
        DBUtil.getUserQuestionRecordRepo().saveRecord(record)
    }
}
