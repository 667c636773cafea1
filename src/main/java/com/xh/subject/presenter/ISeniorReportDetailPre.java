package com.xh.subject.presenter;

import android.content.Intent;
import android.view.View;

/**
 * 错误纠正列表详情
 *
 */
public interface ISeniorReportDetailPre {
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
}
