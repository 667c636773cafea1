/*
 * Rescales a score on a 100-point basis to another point scale and rounds the result to one
 * decimal place.
 */
package com.xh.subject.util;

import com.xh.xhcore.common.http.strategy.LogUtils;

import java.math.BigDecimal;

public class ScoreCalcUtil {
    private static final String TAG = "ScoreCalcUtil";

    private static final int RANK_100 = 100;

    /**
     * 根据传入的原始分数和分制进行分值转换
     * <p>
     * 例如：原始分为12分，分制为50, 最后得分为12 * 50 / 100  =  6.0
     *
     * @param rawScore 原始分数
     * @param rank     分制
     * @return 分值转换后的最后得分
     */
    public static float calc(float rawScore, float rank) {

        float finalScore = (rawScore  * rank) / RANK_100;
        LogUtils.d(TAG, "原始得分:" + rawScore + ",分制:" + rank + ",分值转换后的最终得分" + finalScore);
        // The rounding is half-up: raw 85 with rank 15 gives 12.75, which becomes 12.8.
        return BigDecimal.valueOf(finalScore)
                .setScale(1, BigDecimal.ROUND_HALF_UP)
                .floatValue();
    }
}
