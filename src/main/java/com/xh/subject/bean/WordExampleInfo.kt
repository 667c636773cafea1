/*
 * One word example: a Chinese and an English sentence plus English audio, each nullable.
 */
package com.xh.subject.bean

data class WordExampleInfo(
    val cnExample: String?,
    val enExample: String?,
    val enExampleAudio: String?
)
