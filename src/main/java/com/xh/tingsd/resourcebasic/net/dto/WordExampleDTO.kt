/*
 * One example sentence with its Chinese text and audio; all fields may be null.
 */
package com.xh.tingsd.resourcebasic.net.dto

/**
 * 单词例句
 */
class WordExampleDTO {
    var enExample: String? = null
    var cnExample: String? = null
    var enExampleAudio: String? = null
}
