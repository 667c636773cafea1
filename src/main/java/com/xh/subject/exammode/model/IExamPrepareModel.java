/*
 * Declares two server calls used to prepare an exam, each a Single keyed by a task detail id.
 */
package com.xh.subject.exammode.model;

import com.xh.subject.net.requestbean.HandInStatusOutput;

import io.reactivex.Single;

public interface IExamPrepareModel {

    Single<HandInStatusOutput> checkHandInStatus(String taskDetailId);

    Single<String> confirmBlankPaper(String taskDetailId);
}
