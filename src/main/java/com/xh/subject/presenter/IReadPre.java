package com.xh.subject.presenter;

import android.content.Intent;

/**
 * 跟读题presenter
 *
 */
public interface IReadPre {
    /**
     * 初始化Presenter
     *
     * @param intent intent
     */
    void init(Intent intent);

    /**
     * 播放完成
     */
    void onCompletion();

    /**
     * 跳过此题
     */
    void skip();

    /**
     * 停止
     */
    void stop();

    /**
     * {@link Activity #onResume()}
     */
    void onResume();

    /**
     * {@link Activity #onPause()}
     */
    void onPause();
}
