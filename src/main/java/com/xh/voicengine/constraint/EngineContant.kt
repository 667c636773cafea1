/*
 * Holds the core-type strings that select the scoring mode for each speech evaluation engine,
 * grouped by the engine prefix on the name and by content level: word, sentence, paragraph,
 * passage and picture. Several values repeat across engines and levels, and TIMING_PERIOD sets the
 * timer interval.
 */
package com.xh.voicengine.constraint

interface EngineContant {

    companion object {
        /** 声通解析单词常量  */
        val SSOUNT_CORE_TRPE_WORD = "en.word.score"
        /** 声通解析单词常量  */
        val SSOUNT_CORE_TRPE_WORD_PRO = "en.word_ntv.score"
        /** 声通解析句子常量  */
        val SSOUNT_CORE_TRPE_SENT = "en.sent.score"
        val SSOUNT_CORE_TRPE_SENT_PRO = "en.sent_ntv.score"
        /** 声通解析段落、篇章常量  */
        val SSOUNT_CORE_TRPE_PRED = "en.pred.score"
        /**
         * Unlike the XFYUN keys below, PRED, PCHA and PICT each have their own string here.
         */
        val SSOUNT_CORE_TRPE_PCHA = "en.pcha.score"
        val SSOUNT_CORE_TRPE_PICT = "en.pict.score"

        /** 讯飞  */
        val XFYUN_CORE_TRPE_SENT = "read_sentence"
        /**
         * PRED, PCHA and PICT all hold the same value, so this engine cannot tell these levels
         * apart by core type.
         */
        val XFYUN_CORE_TRPE_PRED = "read_chapter"
        val XFYUN_CORE_TRPE_PCHA = "read_chapter"
        val XFYUN_CORE_TRPE_PICT = "read_chapter"

        // 驰声
        val CHIVOX_CORE_TRPE_WORD = "en.word.score"//单词和字母
        /**
         * These word and sentence strings are identical to the SSOUNT word and sentence keys
         * above.
         */
        val CHIVOX_CORE_TRPE_SENT = "en.sent.score"//句子
        val CHIVOX_CORE_TRPE_PRED = "en.pred.exam"//段落
        val CHIVOX_CORE_TRPE_PCHA = "en.sent.rec"//短文
        val CHIVOX_CORE_TRPE_PICT = "en.prtl.exam"//听对话做选择
        val CHIVOX_CORE_TRPE_PICT_SENTENCE = "en.sent.recscore"//听句子选择

        // 定时器定时响应时间 单位毫秒
        val TIMING_PERIOD = 1000L
    }

}
