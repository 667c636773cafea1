/*
 * Parses Chivox output with the shared JsonResultParser and keeps the evaluation type it was
 * created with.
 */
package com.xh.voicengine.result

import com.xh.voicengine.entity.MeasureResult

/**
 * 驰声评测结果解析
 */
class ChivoxResultHandler(val coreType: Int) : IResultHandler {

    override fun getResult(origin: String): MeasureResult? = JsonResultParser.parse(origin)
}
