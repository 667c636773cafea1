/*
 * Maps an engine number and an evaluation type to that engine's coreType string. Engines other
 * than 2, 3 and 4, including 1 and 5, use the SSOUNT constants of the final branch.
 */
package com.xh.voicengine.utils

import com.xh.voicengine.constraint.EngineContant

/**
 * 评测类型(1句子 2段落 3多答案 4/5看图说话 6单词)转换为各引擎的coreType
 * engine: 1先声 2讯飞 3驰声 4先声(ntv)
 */
object EngineConvert {

    @JvmStatic
    fun convertCoreType(engine: Int, coreType: Int): String {
        // In each branch, type 1 and any type without a case get the sentence constant; for engine
        // 2 this includes word type 6.
        return when (engine) {
            2 -> when (coreType) {
                2 -> EngineContant.XFYUN_CORE_TRPE_PRED
                3 -> EngineContant.XFYUN_CORE_TRPE_PCHA
                4, 5 -> EngineContant.XFYUN_CORE_TRPE_PICT
                else -> EngineContant.XFYUN_CORE_TRPE_SENT
            }
            // Only this branch gives types 4 and 5 different constants; 5 maps to
            // CHIVOX_CORE_TRPE_PICT_SENTENCE.
            3 -> when (coreType) {
                6 -> EngineContant.CHIVOX_CORE_TRPE_WORD
                2 -> EngineContant.CHIVOX_CORE_TRPE_PRED
                3 -> EngineContant.CHIVOX_CORE_TRPE_PCHA
                4 -> EngineContant.CHIVOX_CORE_TRPE_PICT
                5 -> EngineContant.CHIVOX_CORE_TRPE_PICT_SENTENCE
                else -> EngineContant.CHIVOX_CORE_TRPE_SENT
            }
            // Differs from the final branch only in the _PRO constants for word and sentence.
            4 -> when (coreType) {
                6 -> EngineContant.SSOUNT_CORE_TRPE_WORD_PRO
                2 -> EngineContant.SSOUNT_CORE_TRPE_PRED
                3 -> EngineContant.SSOUNT_CORE_TRPE_PCHA
                4, 5 -> EngineContant.SSOUNT_CORE_TRPE_PICT
                else -> EngineContant.SSOUNT_CORE_TRPE_SENT_PRO
            }
            else -> when (coreType) {
                6 -> EngineContant.SSOUNT_CORE_TRPE_WORD
                2 -> EngineContant.SSOUNT_CORE_TRPE_PRED
                3 -> EngineContant.SSOUNT_CORE_TRPE_PCHA
                4, 5 -> EngineContant.SSOUNT_CORE_TRPE_PICT
                else -> EngineContant.SSOUNT_CORE_TRPE_SENT
            }
        }
    }
}
