/*
 * Forwards the book-settings request straight to SeaWorldService, which fetches the current user's
 * English book settings and reports them to the callback as a map.
 */
package com.xh.module_seaworld.mvp.model.impl;

import com.xh.module_base.http.HttpCallBack;
import com.xh.module_seaworld.mvp.model.ISeaWorldModel;
import com.xh.module_seaworld.mvp.model.service.SeaWorldService;

import java.util.HashMap;

public class SeaWorldModel implements ISeaWorldModel {
    @Override
    public void getBookConfigs(HttpCallBack<HashMap<String, Integer>> httpCallBack) {
        SeaWorldService.getBookConfigs(httpCallBack);
    }
}
