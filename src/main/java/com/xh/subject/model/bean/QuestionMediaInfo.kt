/*
 * Pairs a question with its book and works out two values once, at construction: the length of the
 * question's local reference audio and where the user's recording should be saved.
 */
package com.xh.subject.model.bean

import com.xh.module_base.util.KFileUtil
import com.xh.module_bookshelf.book.model.bean.Questions
import com.xh.subject.util.MediaMetaInfoUtil

class QuestionMediaInfo(
    val bookId: String,
    val questions: Questions
) {
    /**
     * Takes the book ID from the question itself.
     */
    constructor(questions: Questions) : this(questions.bookId, questions)

    // 问题媒体文件的时长
    val mediaDuration: Long

    // 问题录制音频的保存地址
    val recordFilePath: String

    init {
        // The audio duration falls back to 0L when the utility gives null.
        mediaDuration =
            MediaMetaInfoUtil.getDuration(
                KFileUtil.getFullLocalAudioFilePathFromBook(bookId, questions.question.localListeningUrl)
            ) ?: 0L
        recordFilePath =
            KFileUtil.createUserRecordFilePath(bookId, questions.question.id)
    }
}
