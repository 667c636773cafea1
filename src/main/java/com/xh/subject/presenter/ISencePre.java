package com.xh.subject.presenter;

import android.content.Intent;

/**
 * 场景对话presenter
 *
 */
public interface ISencePre {
    /**
     * 初始化
     *
     * @param intent intent
     */
    void init(Intent intent);

    /**
     * skip next class
     */
    void skip();

    /**
     * stop class
     */
    void stop();

    /**
     * {@link Activity#onResume()}
     */
    void onResume();

    /**
     * {@link Activity#onPause()}
     */
    void onPause();

    /**
     * Adds index saving and parent question id lookup to the methods that ISenceDADPre also
     * declares.
     */
    void saveHomeWorkIndex();

    /**
     * 获取父ID
     *
     * @return 父ID
     */
    String getParentQuestionId();
}
