/*
 * Computes a big question's full score: its own max score when it has no sons, otherwise the first
 * son's max times the son count, rounded half up to one decimal. The first son's max stands for
 * every son, e.g. 3 sons of 1.333 give 3.999, returned as 4.0. A null question or question data
 * gives 0.
 */
package com.xh.module_bookshelf.utils;

import com.xh.module_base.util.CollectionUtil;
import com.xh.module_bookshelf.book.model.bean.Questions;

import java.math.BigDecimal;
import java.util.List;

/**大题分值计算逻辑
 *
 * 大题分式跟正常逻辑不同  需要单独计算
 * 题量 * 子题满分
 * 如果有子题 以子题计算 如果没子题  以自体计算
 */
public class XScoreUtil {
    public static float  calcBigQuesttionScore(Questions found){
        if (found == null || found.getQuestion() == null) {
            return 0f;
        }
        List<Questions> sons = found.getSons();
        float score = 0f;
        score = BigDecimal.valueOf(CollectionUtil.isListEmpty(sons)
                ? found.getMaxScore() : sons.get(0).getMaxScore() * sons.size()).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        return score;
    }
}
