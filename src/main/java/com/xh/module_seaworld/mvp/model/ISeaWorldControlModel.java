/*
 * Contract for loading the sea-world control info as one asynchronous result.
 */
package com.xh.module_seaworld.mvp.model;

import com.xh.module_seaworld.common.bean.SeaWorldItemInfo;

import io.reactivex.Single;

public interface ISeaWorldControlModel {
    Single<SeaWorldItemInfo> loadSeaWorldControl();
}
