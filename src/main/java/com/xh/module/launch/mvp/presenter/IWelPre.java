package com.xh.module.launch.mvp.presenter;

import android.content.Intent;

import com.xuehai.provider.core.dto.CPVDUser;

/**
 * Desc	welcomeActivity Presenter 接口
 */
public interface IWelPre {

    /**
     * 校验用户及版本信息
     *
     * @param intent
     */
    void init(Intent intent);

    /**
     * 启动成功，开始下一步进入主页
     *
     * @param user
     */
    void toNext(CPVDUser user);
}
