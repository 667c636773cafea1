package com.xh.module.launch.mvp.model;

import com.xh.module.launch.common.bean.UserAllInformation;
import com.xh.module_base.http.HttpCallBack;

import io.reactivex.Single;

import java.util.ArrayList;

/**
 * 欢迎界面逻辑层接口
 */
public interface IWelcomeModel {
    /**
     * 初始化所有用户信息
     *
     * @param callBack
     */
    void initUserAllInfo(HttpCallBack<UserAllInformation> callBack);

    /**
     * 数据迁移
     */
    void transferData();

    /**
     * 获取音标
     *
     * @return
     */
    Single<ArrayList<String>> getSymbolInfo();
}
