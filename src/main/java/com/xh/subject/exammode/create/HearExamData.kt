/*
 * Turns homework job volumes into HearExamJobVolume entries delivered as a Single. Any entry
 * missing a book, catalog or question id fails the stream with CustomException. One route keeps
 * each volume's order number and splits its question id list into a main id and sub-question ids.
 * The other collects the catalog ids and expands each catalog into its big questions through
 * QuestionModel, numbering the results from zero.
 */
package com.xh.subject.exammode.create

import com.xh.module_base.bean.JobVolume
import com.xh.module_bookshelf.book.model.impl.QuestionModel
import com.xh.tingsd.commoncore.exception.CustomException

import io.reactivex.Observable
import io.reactivex.Single

/**
 * Only the last entry's bookId reaches the lookup, so every catalog is resolved against that one
 * book.
 */
fun toHearExamJobVolumeNew(jobVolumeList: List<JobVolume>): Single<List<HearExamJobVolume>> {
    // Running the checks inside flatMap turns a thrown CustomException into the Single's error
    // instead of throwing to the caller.
    return Single.just(jobVolumeList).flatMap { jobVolumeList ->
        val catalogIds = ArrayList<String>()
        var bookIdTemp = ""
        jobVolumeList.forEach {
            if (it.bookId.isNullOrBlank() || it.catalogId.isNullOrBlank()) {
                throw CustomException("非法作业卷数据，无法进行做题")
            }
            bookIdTemp = it.bookId
            catalogIds.add(it.catalogId)
        }
        toHearExamJobVolume(bookIdTemp, catalogIds)
    }
}

fun toHearExamJobVolume(jobVolumeList: List<JobVolume>): Single<List<HearExamJobVolume>> {
    return Observable.fromIterable(jobVolumeList)
        .map {
            if (it.bookId.isNullOrBlank() || it.catalogId.isNullOrBlank() || it.questionId.isNullOrEmpty()) {
                throw CustomException("非法作业卷数据，无法进行做题")
            } else {
                // The first id is the main question, the remaining ids are its sub-questions
                val qid = it.questionId.getOrNull(0)
                if (qid.isNullOrBlank()) {
                    throw CustomException("非法作业卷数据，无法进行做题")
                } else {
                    HearExamJobVolume(
                        it.orderNo, it.bookId, it.catalogId, qid,
                        it.questionId.subList(1, it.questionId.size)
                            .filter { questionId -> !questionId.isNullOrBlank() }
                            .let { sonQuestionId ->
                                if (sonQuestionId.isEmpty()) {
                                    null
                                } else {
                                    sonQuestionId
                                }
                            }
                    )
                }
            }
        }
        .toList()
}

fun toHearExamJobVolume(bookId: String, catalogs: List<String>): Single<List<HearExamJobVolume>> {
    val model = QuestionModel(bookId)
    // The counter is shared by every emitted item, and the pre-increment makes the first item 0
    // and the next 1, continuing across catalog boundaries.
    var index = -1
    return Observable.fromIterable(catalogs)
        .flatMap { catalogId ->
            Observable.fromIterable(model.getBigQuestionIdByCatalogId(catalogId))
                .map {
                    // The catalog id is carried along so the later map still knows which catalog
                    // each question came from.
                    CatalogWarp(catalogId, it)
                }
        }
        .map {
            if (it.questionProperty.questionId.isNullOrBlank()) {
                throw CustomException("非法作业卷数据，无法进行做题")
            }
            HearExamJobVolume(++index, bookId, it.catalogId, it.questionProperty.questionId)
        }
        .toList()
}
