/*
 * Holds event codes as strings, one for each user action in self-training, follow-reading and
 * difficult-sentence practice. They run from 10260 to 10271, with 10265 and 10266 absent here.
 */
package com.xh.module_base.constants

class BuryConstants {
    companion object {
        /**
         * 查看原文
         */
        const val view_transcript_self_train = "10260"

        /**
         * 点击难点攻关好句 10261
         */
        const val self_train_excellent = "10261"

        /**
         * 点击开始自训 10262
         */
        const val start_self_train = "10262"

        /**
         * 点击海词 10263
         */
        const val self_train_sea_word = "10263"

        /**
         * 听整篇原声 10264
         */
        const val follow_whole_origin_radio = "10264"

        /**
         * 点击跟读自训 10267
         */
        const val follow_train_self_train = "10267"

        /**
         * 点击提升难点 10268
         */
        const val difficult_sentence_ascension_self_train = "10268"

        /**
         * 点击跟读作业 10269
         */
        const val follow_train_home_work = "10269"

        /**
         * 进入提升难点 10270
         */
        const val difficult_sentence_ascension = "10270"

        /**
         * 提升难点完成一次 10271
         */
        const val difficult_sentence_ascension_done = "10271"
    }
}
