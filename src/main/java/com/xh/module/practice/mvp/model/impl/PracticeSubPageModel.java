/*
 * Implements the desk query as a POST to the DESK endpoint, with the given book ids wrapped in a
 * DeskInputDTO body.
 */
package com.xh.module.practice.mvp.model.impl;

import com.google.gson.reflect.TypeToken;
import com.xh.module.practice.common.API;
import com.xh.module.practice.mvp.model.IPracticeSubPageModel;
import com.xh.module.practice.mvp.model.bean.Desk;
import com.xh.module.practice.mvp.model.bean.DeskInputDTO;
import com.xh.module_base.bean.PageResponse;
import com.xh.module_base.http.HTTPRequest;
import com.xh.module_base.util.UserInfoUtil;

import io.reactivex.Single;

import java.lang.reflect.Type;
import java.util.List;

public class PracticeSubPageModel implements IPracticeSubPageModel {
    @Override
    public Single<PageResponse<List<Desk>>> getDeskData(List<String> changeBinds) {
        // The TypeToken keeps the full generic type, so the response can be parsed into
        // PageResponse<List<Desk>> even though erasure drops the element type.
        Type type = new TypeToken<PageResponse<List<Desk>>>() {}.getType();
        // The current user id is passed together with the DESK path, which has one %s slot.
        return HTTPRequest.sendPost(API.DESK, UserInfoUtil.getId()).setData(new DeskInputDTO(changeBinds)).send(type);
    }
}
