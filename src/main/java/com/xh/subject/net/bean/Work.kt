package com.xh.subject.net.bean

import java.io.Serializable

/**
 * The answer to one (sub)question as it is stored in a task's homework list and sent to the server.
 * Kotlin writes the fields as properties; Java builds it with the chained setters.
 */
class Work : Serializable {

    @set:JvmSynthetic
    var questionId: String? = null

    @set:JvmSynthetic
    var parentId: String? = null

    @set:JvmSynthetic
    var catalogId: String? = null

    /** Position of the question group in the task. */
    @set:JvmSynthetic
    var index: Int = 0

    @set:JvmSynthetic
    var systemTopic: Int = 0

    @set:JvmSynthetic
    var userQuestions: Int = 0

    @set:JvmSynthetic
    var score: Float = 0f

    @set:JvmSynthetic
    var totalScore: Float = 0f

    /** The answer: typed text, chosen option (JSON of ChoiceAnswer) or the evaluation result. */
    @set:JvmSynthetic
    var textContent: String? = null

    /** Recording: a local path before upload, its URL after. */
    @set:JvmSynthetic
    var audioFile: String? = null

    /** Question id of a word item of a word-in-sentence task. */
    @set:JvmSynthetic
    var word: String? = null

    fun setQuestionId(questionId: String?): Work = apply { this.questionId = questionId }

    fun setParentId(parentId: String?): Work = apply { this.parentId = parentId }

    fun setCatalogId(catalogId: String?): Work = apply { this.catalogId = catalogId }

    fun setIndex(index: Int): Work = apply { this.index = index }

    fun setSystemTopic(systemTopic: Int): Work = apply { this.systemTopic = systemTopic }

    fun setUserQuestions(userQuestions: Int): Work = apply { this.userQuestions = userQuestions }

    fun setScore(score: Float): Work = apply { this.score = score }

    fun setTotalScore(totalScore: Float): Work = apply { this.totalScore = totalScore }

    fun setTextContent(textContent: String?): Work = apply { this.textContent = textContent }

    fun setAudioFile(audioFile: String?): Work = apply { this.audioFile = audioFile }

    fun setWord(word: String?): Work = apply { this.word = word }

    companion object {
        private const val serialVersionUID = 1L
    }
}
