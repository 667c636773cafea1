/*
 * Looks up word details from the server and turns them into entities in the order the words were
 * requested.
 */
package com.xh.tingsd.resourcebasic.help

import com.google.gson.reflect.TypeToken
import com.xh.tingsd.commoncore.http.base.HTTPRequest
import com.xh.tingsd.resourcebasic.entity.WordDetailEntity
import com.xh.tingsd.resourcebasic.net.dto.WordDetailDTO
import com.xh.tingsd.resourcebasic.work.WordWorker
import io.reactivex.Single

object WordHelper {

    private const val URL_WORD_SEARCH = "/api/v1/word/search"

    /**
     * 查询单词详情(POST 单词列表，返回查到的单词详情)
     */
    fun searchNet(words: List<String>): Single<List<WordDetailDTO>> {
        // The word list is sent as the POST body, and the TypeToken keeps the List element type
        // for deserializing the reply.
        return HTTPRequest.sendPost(URL_WORD_SEARCH)
            .setData(words)
            .send(object : TypeToken<List<WordDetailDTO>>() {}.type)
    }

    /**
     * 按查询顺序返回查到的单词，未查到的单词不返回
     */
    fun searchWord(words: List<String>): Single<List<WordDetailEntity>> {
        // Each requested word takes the first reply item whose word matches ignoring case. For
        // example, a request of ["Apple","pear"] with a reply of [{word:"apple"}] gives one
        // entity, and a word requested twice gives two entities.
        return searchNet(words).map { list ->
            words.mapNotNull { word ->
                list.firstOrNull { it.word.equals(word, true) }?.let { WordWorker.toEntity(it) }
            }
        }
    }
}
