package com.xh.module_base.widget.blackpop;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class BasePop {
    /**
     * These codes overlap with HorizontalGravity, since both run from 0 to 4 and CENTER is 0 in
     * each. A value only has meaning on its own axis.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VerticalGravity {
        /**
         * 窗口与 anchor View 居中对齐
         */
        int CENTER = 0x00;
        /**
         * 窗口显示在 anchor View 上方
         */
        int ABOVE = 0x01;
        /**
         * 窗口显示在 anchor View 下方
         */
        int BELOW = 0x02;
        /**
         * 窗口与 anchor View 上方对齐，同样的还有 {@link VerticalGravity#ALIGN_BOTTOM}
         */
        int ALIGN_TOP = 0x03;
        /**
         * 窗口与 anchor View 下方对齐
         */
        int ALIGN_BOTTOM = 0x04;
    }

    /**
     * This uses the same 0 to 4 range as VerticalGravity. Retention is SOURCE, so the annotation
     * is absent from compiled classes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface HorizontalGravity {
        /**
         * 窗口与 anchor View 居中对齐
         */
        int CENTER = 0x00;
        /**
         * 窗口显示在 anchor 左边
         */
        int LEFT = 0x01;
        /**
         * 窗口显示在 anchor 右边
         */
        int RIGHT = 0x02;
        /**
         * 窗口与 anchor View  左对齐
         */
        int ALIGN_LEFT = 0x03;
        /**
         * 窗口与 anchor View 右对齐
         */
        int ALIGN_RIGHT = 0x04;
    }
}
