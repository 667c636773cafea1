/*
 * A word entry with UK and US pronunciations and their audio, definitions and examples. Every
 * field is nullable but defaults to empty.
 */
package com.xh.subject.bean

import java.util.ArrayList

data class WordTranstionInfo(
    val id: String? = "",
    val ukAudio: String? = "",
    val uk: String? = "",
    val usAudio: String? = "",
    val us: String? = "",
    val content: String? = "",
    val definitionList: ArrayList<String>? = arrayListOf(),
    val wordExampleList: ArrayList<WordExampleInfo>? = arrayListOf()
)
