package com.xh.subject.presenter;

import android.content.Intent;

/**
 * 新版持续跟读 聊天机器人 presenter
 *
 */
public interface ISeniorPre {
    /**
     * 入口初始化
     *
     * @param intent 传递的参数
     */
    void init(Intent intent);

    /**
     * 播放下一个资源
     */
    void next();
}
