/*
 * Holds the beat and excellent rates parsed from the server's result.
 */
package com.xh.subject.model.bean

import java.math.BigDecimal

data class FollowResultInfo(
    val beatRate: Float?,//打败率
    val excellentRate: Float?//优秀率
) {
    fun getExcellentRateValue():String{
        if (excellentRate == null) {
            return "0"
        }else{
            // Turns the rate into a percentage truncated to one decimal place, e.g. 0.8567 becomes
            // 85.67, then 85.6, then "85.6".
            val rate = BigDecimal.valueOf(excellentRate.toDouble()).multiply(BigDecimal.valueOf(100L))
                .setScale(1, BigDecimal.ROUND_DOWN)
            return  rate.toFloat().toString()
        }
    }
}
