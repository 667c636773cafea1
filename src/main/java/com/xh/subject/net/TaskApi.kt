/*
 * Searches one word over the network and passes every returned entry's example list through
 * WordWorker.filterExampleList.
 */
package com.xh.subject.net

import com.xh.tingsd.resourcebasic.help.WordHelper
import com.xh.tingsd.resourcebasic.net.dto.WordDetailDTO
import com.xh.tingsd.resourcebasic.work.WordWorker
import io.reactivex.Single

object TaskApi {

    fun wordContent(word: String): Single<List<WordDetailDTO>> =
        WordHelper
            .searchNet(arrayListOf(word))
            .map {
                it.forEach {
                    // Entries are changed in place, and the same list is returned.
                    it.wordExampleList=WordWorker.filterExampleList(it.wordExampleList)
                }
                it
            }

}
