package com.xh.subject.presenter;

import android.content.Intent;

/**
 * 训练机器人PK过关题型
 *
 */
public interface ITrainPre {
    /**
     * init PK relay
     *
     * @param intent intent
     */
    void init(Intent intent);
}
