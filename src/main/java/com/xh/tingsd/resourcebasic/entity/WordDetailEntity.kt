package com.xh.tingsd.resourcebasic.entity

/**
 * 单词练习用的单词数据
 */
class WordDetailEntity(
    var word: String? = null,
    /** 发音地址 */
    var audio: String? = null,
    /** 释义 */
    var translate: String? = null
)
