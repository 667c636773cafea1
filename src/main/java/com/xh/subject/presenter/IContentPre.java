package com.xh.subject.presenter;

import android.os.Bundle;

/**
 * 短文presenter
 *
 */
public interface IContentPre {
    /**
     * 初始化
     *
     * @param bundle 数据包
     */
    void init(Bundle bundle);
    /**
     * 获取短文
     *
     * @return 短文
     */
    String getContent();
}
