package com.xh.subject.presenter;

import android.content.Intent;
import android.view.View;

/**
 * senior report pre
 *
 */
public interface ISeniorReportPre {
    /**
     * 初始化Presenter
     *
     * @param intent intent
     */
    void init(Intent intent);

    /**
     * 切换录音
     *
     * @param view 开始/停止录音
     */
    void play(View view);

    /**
     * see {@link Activity#onResume()}
     */
    void onResume();

    /**
     * see {@link Activity#onPause()}
     */
    void onPause();

    /**
     * 检测报告
     */
    void upload();

    /**
     * 重做
     */
    void redo();
}
