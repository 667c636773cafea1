package com.xh.subject.bean.event;

/**
 * 完成训练事件
 */
public class FinishTrainEvent {
}
