/*
 * Implements the exam-preparation model with one HTTP GET request per method through the
 * commoncore HTTPRequest. Each method puts the task detail id into the query string and decodes
 * the reply as the type that method declares.
 */
package com.xh.subject.exammode.model.impl;

import com.xh.subject.exammode.model.IExamPrepareModel;
import com.xh.subject.net.requestbean.HandInStatusOutput;
import com.xh.tingsd.commoncore.http.base.HTTPRequest;

import io.reactivex.Single;

public class ExamPrepareModel implements IExamPrepareModel {

    @Override
    public Single<String> confirmBlankPaper(String taskDetailId) {
        // The taskDetailId fills the %s placeholder in the path, and the reply body is read as a
        // plain String.
        return HTTPRequest.sendGet("/api/v1/submit/confirm?taskDetailId=%s", taskDetailId)
                .send(String.class);
    }

    @Override
    public Single<HandInStatusOutput> checkHandInStatus(String taskDetailId) {
        // The same id placeholder is used here, and the reply is decoded into a
        // HandInStatusOutput.
        return HTTPRequest.sendGet("/api/v1/homework/handInStatus?taskDetailId=%s", taskDetailId)
                .send(HandInStatusOutput.class);
    }

}
