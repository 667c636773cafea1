package com.xh.subject.widgit.enums;

/**
 * 状态值
 */
public enum HomeWorkState {
    /** 介绍 */
    INTRODUCE(0),
    /** 听问题 */
    LISTEN(1),
    /** 听题目小状态 */
    LISTEN_SMALL(11),
    /** 答题准备 */
    ANSWER_PREPARE(2),
    /** 答题前提示 */
    ANSWER_PRE_DI(10),
    /** 答题 */
    ANSWER(2),
    /** 等待 */
    WAIT(3),
    /** 准备 */
    PREPARE(4),
    /** 答题结束 */
    ANSWER_OVER(10),
    /** 错误 */
    ERROR(-3),
    /** 空闲状态 */
    ON_START(-1);

    /**
     * Values repeat (2 and 10 each appear twice), so a lookup by state alone cannot tell those
     * constants apart.
     */
    public int state;

    HomeWorkState(int state) {
        this.state = state;
    }
}
