package com.xh.module_base.constants

/**
 * 写作任务的难度范围
 */
object TaskDifficultType {
    /**
     * 句子（简单句）//句子结构
     */
    const val SENTENCE = 1

    /**
     * 逻辑句子（逻辑句）//复杂句子
     */
    const val NORMAL = 2

    /**
     * 词汇（单词句）//句中词汇
     */
    const val WORD_IN_SENTENCE = 3

    /**
     * 词汇（逻辑词&短文）//文中词汇
     */
    const val WORD_IN_WORD = 4

    /**
     * 词汇（单词）//段落间词汇
     */
    const val WORD_IN_SECTIONS = 5
}
