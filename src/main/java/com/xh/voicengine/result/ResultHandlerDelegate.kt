/*
 * Wraps any handler so that parsing errors become null. Each parsed result is adjusted in place
 * with MagicChangeUtil's shared weights and whitelist before it is returned.
 */
package com.xh.voicengine.result

import com.xh.voicengine.entity.MeasureResult
import com.xh.voicengine.utils.LogUtil

/**
 * 解析结果后按权重和白名单调整得分；解析失败返回null
 */
class ResultHandlerDelegate(private val handler: IResultHandler) : IResultHandler {

    override fun getResult(origin: String): MeasureResult? {
        val result = try {
            handler.getResult(origin)
        } catch (e: Exception) {
            LogUtil.e("ResultHandlerDelegate", "评测结果解析失败:${e.message}")
            null
        }
        result?.let { MagicChangeUtil.change(it) }
        return result
    }
}
