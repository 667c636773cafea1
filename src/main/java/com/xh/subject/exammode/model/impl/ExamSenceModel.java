package com.xh.subject.exammode.model.impl;

import com.xh.subject.exammode.model.IExamSenceModel;

/**
 * Empty implementation that adds no members beyond the empty interface.
 */
public class ExamSenceModel implements IExamSenceModel {

}
