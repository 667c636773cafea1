/*
 * Picks a scoring routine by the first extra int and forwards score as the JSON and correct as the
 * reference text.
 */
package com.xh.module_bookshelf.utils;

import com.xh.module_base.widget.BabushkaText;

public class XianShengUtil implements ScoreUtil.ISCore {

    @Override
    public int getScore(final BabushkaText babushkaText, final String score, final String correct, int ...ints) {
        int state = 0;
        // A missing or null varargs array ends in the catch and counts as state 0, which, like any
        // unknown state, returns 0.
        try {
            state = ints[0];
        } catch (Exception e) {
            state = 0;
        }
        switch (state) {
            default:
            case 0:
                return 0;
            case 1:
                return XianShengSentUtil.getScore(score,babushkaText,correct);
            case 2:
                return XianShengPredUtil.getScore(score,babushkaText,correct);
            case 3:
                return XianShengPchaUtil.getScore(score,babushkaText,correct);
            case 4:
                return XianShengPictUtil.getScore(score,babushkaText,correct);
        }
    }
}
