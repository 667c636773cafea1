package com.xh.subject.bean.event;

/**
 * 考试试题完成通知
 */
public class ExamQuestionDoneEvent {
}
