/*
 * Fetches a homework transcript with one GET request through the module_base HTTPRequest. The
 * homework detail id is passed as a query parameter, and the paged reply is decoded into
 * Transcript entries.
 */
package com.xh.subject.exammode.model.impl;

import com.google.gson.reflect.TypeToken;
import com.xh.module_base.bean.PageResponse;
import com.xh.module_base.http.HTTPRequest;
import com.xh.subject.bean.local.Transcript;
import com.xh.subject.exammode.model.IExamReportModel;

import io.reactivex.Single;

import java.lang.reflect.Type;

public class ExamReportModel implements IExamReportModel {

    @Override
    public Single<PageResponse<Transcript>> getUserTranscript(String homeWorkDetailId) {
        // The anonymous TypeToken subclass keeps the full generic type PageResponse<Transcript>,
        // which a plain Class object cannot express because of type erasure.
        Type pageResponseType = new TypeToken<PageResponse<Transcript>>() {
        }.getType();

        return HTTPRequest
                .sendGet("/api/v1/homework/transcript?homeWorkDetailId="+homeWorkDetailId)
                .send(pageResponseType);
    }
}
