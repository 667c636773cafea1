/*
 * Implements the upload contract by passing the request and callback unchanged to
 * SeaWorldService.uploadStaticData, and it keeps no state of its own.
 */
package com.xh.module_seaworld.mvp.model.impl;

import com.xh.module_base.http.BaseRequestCallBack;
import com.xh.module_seaworld.mvp.model.ISeaChatRoomModel;
import com.xh.module_seaworld.mvp.model.service.SeaWorldService;
import com.xh.module_seaworld.mvp.model.service.dto.SeaUploadStaticDataRequest;

public class SeaChatRoomModel implements ISeaChatRoomModel {
    @Override
    public void uploadData(SeaUploadStaticDataRequest request, BaseRequestCallBack<String> callBack) {
        SeaWorldService.uploadStaticData(request, callBack);
    }
}
