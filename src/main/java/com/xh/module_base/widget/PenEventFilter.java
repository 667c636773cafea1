/*
 * Tells whether a MotionEvent was produced while the stylus side button was held, by matching its
 * action against three fixed codes.
 */
package com.xh.module_base.widget;

import android.view.MotionEvent;

/**
 * 过滤侧边按钮事件（MotionEvent.ACTION_DOWN、MotionEvent.ACTION_UP、MotionEvent.ACTION_MOVE在侧边按钮为按下状态）
 *
 * 解决侧边按钮也会触发MotionEvent的问题
 */

public class PenEventFilter {

    /*** 低功耗笔，侧边按钮按下，MotionEvent.ACTION_DOWN为该值 */
    private static final int STYLUS_DOWN = 0xd3;
    /*** 低功耗笔，侧边按钮按下，MotionEvent.ACTION_UP为该值 */
    private static final int STYLUS_UP = 0xd4;
    /*** 低功耗笔，侧边按钮按下，MotionEvent.ACTION_MOVE为该值 */
    private static final int STYLUS_MOVE = 0xd5;


    /**
     * Uses getActionMasked so pointer-index bits do not affect the match, and returns true for
     * events that should be dropped.
     */
    public static boolean filterEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        return action == STYLUS_DOWN || action == STYLUS_UP || action == STYLUS_MOVE;
    }
}
