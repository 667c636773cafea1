package com.xh.subject.bean;

/**
 * Several states share a code (2 and 10), so a code alone does not identify one state.
 */
public enum HomeWorkState {
    INTRODUCE(0),//观看章节前介绍
    LISTEN(1),//听了一遍
    LISTEN_SMALL(11),//听了一遍 精听已经完成
    ANSWER_PREPARE(2),//开始听
    ANSWER_PRE_DI(10),//听取第二遍 精听题已完成
    ANSWER(2),//正在答题
    WAIT(3),//等待提交
    PREPARE(4),//正在准备考试
    ANSWER_OVER(10),//正在听取第二遍
    ERROR(-3),//异常完成,请等待提交结果

    ON_START(-1);//未开始



    public int state;

    HomeWorkState(int state) {
        this.state = state;
    }
}
