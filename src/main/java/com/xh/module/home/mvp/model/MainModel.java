/*
 * Wraps the new-homework count GET request and returns the response body as a String for callers
 * to parse.
 */
package com.xh.module.home.mvp.model;

import com.xh.module_base.http.HTTPRequest;

import io.reactivex.Single;

public class MainModel {

    private static final String WORK_COUNT_NEW = "/api/v1/homework/count/new";

    public Single<String> updateWorkCount(){
        return HTTPRequest.sendGet(WORK_COUNT_NEW).send(String.class);
    }

}
