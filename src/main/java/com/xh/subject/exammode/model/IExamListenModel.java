/*
 * Declares an empty exam-mode model interface with no methods.
 */
package com.xh.subject.exammode.model;

public interface IExamListenModel {
}
