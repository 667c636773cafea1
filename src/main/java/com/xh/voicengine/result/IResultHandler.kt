/*
 * Contract that turns raw engine output into a MeasureResult, with null meaning no usable result.
 */
package com.xh.voicengine.result

import com.xh.voicengine.entity.MeasureResult

/**
 * 将引擎返回的原始结果转换为MeasureResult
 */
interface IResultHandler {
    fun getResult(origin: String): MeasureResult?
}
