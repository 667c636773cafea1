package com.xh.subject.common;

/**
 * 准备状态
 */
public interface ExamPrepareState {

    //开始
    int START = 1;
    //设备测试完成
    int DEVICE_TEST = 2;
    //倒计时
    int COUNT_DOWN = 3;
    //结束
    int END = 4;


}
