/*
 * Collects listening URLs from question lists, keeping input order and skipping blank ones.
 * convertQuestions reads Questions, while the other two read QuestionRecordComposite, whose inner
 * question may be null. convertQuestionToVideoList pairs each remote URL with its local one.
 */
package com.xh.subject.helper

import com.xh.module_base.help.book.BookQuestionHelper.QuestionVideo
import com.xh.module_bookshelf.book.model.bean.Questions
import com.xh.subject.model.bean.QuestionRecordComposite

object QuestionsConvertHelper {

    @JvmStatic
    fun convertQuestions(list: List<Questions>): List<String> {
        val videos = arrayListOf<String>()
        list.forEach { question ->
            val videoStr = question.question.listeningUrl.orEmpty()
            if (videoStr.isNotBlank()) {
                videos.add(videoStr)
            }
        }
        return videos
    }

    @JvmStatic
    fun getVideoList(list: List<QuestionRecordComposite>): List<String> {
        val videos = arrayListOf<String>()
        list.forEach { question ->
            val video = question.question.question?.listeningUrl.orEmpty()
            if (video.isNotBlank()) {
                videos.add(video)
            }
        }
        return videos
    }

    @JvmStatic
    fun convertQuestionToVideoList(list: List<QuestionRecordComposite>): List<QuestionVideo> {
        val videos = arrayListOf<QuestionVideo>()
        list.forEach { question ->
            val localVideo = question.question.question?.localListeningUrl.orEmpty()
            val video = question.question.question?.listeningUrl.orEmpty()
            // Only the remote URL decides inclusion, so the local URL may be empty. For example,
            // remote "a" with a null local URL gives QuestionVideo("a", "").
            if (video.isNotBlank()) {
                videos.add(QuestionVideo(video, localVideo))
            }
        }
        return videos
    }

}
