/*
 * Implements its empty model interface and adds no members of its own.
 */
package com.xh.subject.exammode.model.impl;

import com.xh.subject.exammode.model.IExamListenModel;

public class ExamListenModel implements IExamListenModel {

}
