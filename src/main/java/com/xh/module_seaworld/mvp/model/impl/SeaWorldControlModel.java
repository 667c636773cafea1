/*
 * Requests the sea-world control info for the current user with a GET to the time-control endpoint
 * and returns it as an Rx Single parsed into SeaWorldItemInfo.
 */
package com.xh.module_seaworld.mvp.model.impl;

import com.xh.module_base.util.UserInfoUtil;
import com.xh.module_seaworld.common.bean.SeaWorldItemInfo;
import com.xh.module_seaworld.common.constants.API;
import com.xh.module_seaworld.mvp.model.ISeaWorldControlModel;
import com.xh.tingsd.commoncore.http.base.HTTPRequest;

import io.reactivex.Single;

import java.util.HashMap;

public class SeaWorldControlModel implements ISeaWorldControlModel {
    @Override
    public Single<SeaWorldItemInfo> loadSeaWorldControl() {
        String url = API.API_TIME_CONTROL;
        HashMap<String, String> param = new HashMap<>();
        param.put("userId", String.valueOf(UserInfoUtil.getId()));
        // The user id is sent as text, and the user type is fixed to 1 on every call.
        param.put("userType","1");
        return HTTPRequest.sendGet(url)
                .setData(param)
                .send(SeaWorldItemInfo.class);
    }
}
