/*
 * Contract for sending one dialogue session's results, with the outcome reported to a callback
 * typed on String.
 */
package com.xh.module_seaworld.mvp.model;

import com.xh.module_base.http.BaseRequestCallBack;
import com.xh.module_seaworld.mvp.model.service.dto.SeaUploadStaticDataRequest;

/**
 * 人机对话：上传一次对话的成绩
 */
public interface ISeaChatRoomModel {
    void uploadData(SeaUploadStaticDataRequest request, BaseRequestCallBack<String> callBack);
}
