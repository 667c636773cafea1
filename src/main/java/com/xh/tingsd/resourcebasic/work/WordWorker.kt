/*
 * Maps word DTOs to the practice entity and filters example lists.
 */
package com.xh.tingsd.resourcebasic.work

import com.xh.tingsd.resourcebasic.entity.WordDetailEntity
import com.xh.tingsd.resourcebasic.net.dto.WordDetailDTO
import com.xh.tingsd.resourcebasic.net.dto.WordExampleDTO

object WordWorker {

    /**
     * 去掉没有英文例句的条目
     */
    @JvmStatic
    fun filterExampleList(list: List<WordExampleDTO>?): List<WordExampleDTO>? {
        // A null list stays null, and items whose enExample is null or blank are dropped.
        return list?.filter { !it.enExample.isNullOrBlank() }
    }

    /**
     * 美音发音优先；释义以"；"连接
     */
    @JvmStatic
    fun toEntity(dto: WordDetailDTO): WordDetailEntity {
        // Falls back to ukAudio when usAudio is null or blank, and that fallback may itself be
        // null.
        val audio = if (dto.usAudio.isNullOrBlank()) dto.ukAudio else dto.usAudio
        // Blank definitions are skipped, so ["n. 苹果", " ", "果实"] gives "n. 苹果；果实"; a null
        // definitionList gives a null translate.
        return WordDetailEntity(dto.word, audio, dto.definitionList?.filter { it.isNotBlank() }?.joinToString("；"))
    }
}
