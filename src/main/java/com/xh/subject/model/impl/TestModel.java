/*
 * Reports a test count by sending a PATCH whose body holds only taskDetailId, and returns the
 * response body as a String wrapped in an RxJava Single.
 */
package com.xh.subject.model.impl;

import com.xh.module_base.http.HTTPRequest;
import com.xh.subject.model.ITestModel;
import com.xh.subject.net.API;

import io.reactivex.Single;

import java.util.HashMap;

public class TestModel implements ITestModel {

    @Override
    public Single<String> uploadTestCount(String taskDetailId) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("taskDetailId", taskDetailId);
        return HTTPRequest.sendPatch(API.PATCH_TEST_COUNT)
                .setData(body)
                .send(String.class);
    }
}
