package com.xh.subject.presenter;

/**
 * 试卷列表presenter
 *
 */
public interface IExamListPre {
}
