/*
 * Backs the welcome screen's data calls: loading all user info is handed straight to
 * StudentRequestList with the caller's callback, and the phonetic symbol list is fetched by a GET
 * and returned as an RxJava Single.
 */
package com.xh.module.launch.mvp.model;

import com.google.gson.reflect.TypeToken;
import com.xh.module.launch.common.StudentRequestList;
import com.xh.module.launch.common.bean.UserAllInformation;
import com.xh.module_base.http.HttpCallBack;
import com.xh.tingsd.commoncore.http.base.HTTPRequest;

import io.reactivex.Single;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class WelcomeModel implements IWelcomeModel {
    private static final String TAG = "WelcomeModel";

    @Override
    public void initUserAllInfo(HttpCallBack<UserAllInformation> callBack) {
        StudentRequestList.initUserAllInfo(callBack);
    }

    @Override
    public void transferData() {
    }

    @Override
    public Single<ArrayList<String>> getSymbolInfo() {
        // The anonymous TypeToken subclass keeps the generic ArrayList<String> type at runtime, so
        // send can parse the body into a string list rather than a raw one.
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        return HTTPRequest.sendGet("/api/v1/phonetic/symbol").send(type);
    }

}
