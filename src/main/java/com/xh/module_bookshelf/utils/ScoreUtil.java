/*
 * Scores an answer by delegating to a pluggable ISCore, here XianShengUtil, after replacing
 * typographic quotes in the expected text. Two static, process-wide settings adjust the results.
 * One is a weight list, set directly or from JSON, that change uses to raise a score with a cap of
 * 99. The other is a word whitelist, loaded once from the database, that checkScore tests against.
 */
package com.xh.module_bookshelf.utils;

import com.google.gson.reflect.TypeToken;
import com.xh.module_base.util.JsonUtil;
import com.xh.module_base.widget.BabushkaText;
import com.xh.module_bookshelf.book.model.bean.White;
import com.xh.module_bookshelf.db.DBUtil;
import com.xh.xhcore.common.util.XHStringUtil;

import java.util.ArrayList;
import java.util.List;

/***
 * 评分的具体计算逻辑
 *
 */
@Deprecated
public class ScoreUtil {

    private static ISCore scoreCore = new XianShengUtil();
    private static List<Weight> weights;//答案权重
    private static List<String> whites;

    public static int getScore(BabushkaText sentence, String text, String correct, int... params) {

        if (scoreCore != null) {
            return scoreCore.getScore(sentence, text, getCorrect(correct), params);
        }
        return 0;
    }

    public static void setWeights(List<Weight> weights) {
        ScoreUtil.weights = weights;
    }

    // 中文引号替换为英文引号
    private static String getCorrect(String correct) {
        String patternString = "‘";
        correct = correct.replace(patternString, "\'");
        patternString = "’";
        correct = correct.replace(patternString, "\'");
        patternString = "“";
        correct = correct.replace(patternString, "\"");
        patternString = "”";
        correct = correct.replace(patternString, "\"");
        return correct;
    }

    public static List<Weight> getWeights() {
        return weights;
    }

    public interface ISCore {
        int getScore(BabushkaText sentence, String text, String correct, int... params);
    }


    /**
     * A parse exception is only logged and leaves the previous weights in place.
     */
    public static void setWeights(String result) {
        try {
            weights = JsonUtil.listFromJson(result, new TypeToken<List<Weight>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据本地配置进行评分保护
     *
     * @param word
     * @return 返回true 表示评分结果不作更改直接使用  返回false 表示需要根据评分保护规则进行处理
     */
    public static boolean checkScore(String word) {
        // Loaded on first use and kept for the rest of the process, so later database changes are
        // not seen; with no stored params every word returns false.
        if (whites == null) {
            White white = DBUtil.getWhiteService().getWhite();
            if (white == null || XHStringUtil.isEmpty(white.getParams())) {
                whites = new ArrayList<>();
            } else {
                List<String> params = JsonUtil.listFromJson(white.getParams(), new TypeToken<List<String>>() {
                }.getType());
                whites = params;
            }
        }
        if (whites.size() == 0) {
            return false;
        }
        // Match is exact and case-sensitive, through equals on each list entry.
        return -1 != whites.indexOf(word);
    }

    /**
     * 根据权重配置 改变最终的得分,最高99分
     *
     * @param realScore
     * @return result
     */
    public static int change(int realScore) {
        // The first weight in list order whose score is at most realScore wins. E.g. with weights
        // [{80,+5},{60,+10}], 90 gives 95, 70 gives 80, 97 gives 99 (102 capped) and 50 stays 50.
        // Order matters: with {60,+10} first, 90 would give 99 (100 capped).
        if (weights == null || weights.size() == 0) {
            return realScore > 99 ? 99 : realScore;
        }
        for (Weight weight : weights) {
            if (realScore >= weight.getScore()) {
                int result = realScore + weight.getScale();
                return result > 99 ? 99 : result;
            }
        }
        return realScore > 99 ? 99 : realScore;
    }

}
