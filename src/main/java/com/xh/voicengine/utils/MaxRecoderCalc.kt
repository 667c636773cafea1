/*
 * A stateless calculation that picks a limit from the evaluation type and engine, then clamps the
 * requested length to it.
 */
package com.xh.voicengine.utils

/**
 * 最长录音时间(秒)：不超过引擎对该评测类型的上限，未配置(<=0)时取上限
 */
object MaxRecoderCalc {

    @JvmStatic
    fun calc(engine: Int, coreType: Int, max: Int): Int {
        val limit = when (coreType) {
            6 -> 20
            1 -> if (engine == 2) 30 else 40
            2 -> 300
            else -> if (engine == 3) 90 else 180
        }
        // For example, coreType 1 on engine 2 gives a limit of 30, so max 45 returns 30 and max 0
        // returns 30. Type 2 gives 300 on every engine.
        return if (max <= 0) limit else Math.min(max, limit)
    }
}
