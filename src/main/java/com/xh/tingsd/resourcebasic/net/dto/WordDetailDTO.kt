/*
 * Reply item of the word search with the spelling, UK and US phonetic and audio fields,
 * definitions and examples; every field may be null.
 */
package com.xh.tingsd.resourcebasic.net.dto

/**
 * 单词详情：音标、发音、释义、例句
 */
class WordDetailDTO {
    var word: String? = null
    var uk: String? = null
    var us: String? = null
    var ukAudio: String? = null
    var usAudio: String? = null
    var definitionList: List<String>? = null
    var wordExampleList: List<WordExampleDTO>? = null
}
