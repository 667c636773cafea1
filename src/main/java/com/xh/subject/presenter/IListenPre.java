package com.xh.subject.presenter;

import android.content.Intent;

/**
 * 听力presenter
 *
 */
public interface IListenPre {
    /**
     * 初始化
     *
     * @param intent 上一个Activity传递的参数
     */
    void init(Intent intent);

    /**
     * 提交
     */
    void submit();

    /**
     * 检测结果
     *
     * @param questionId 题Id
     * @param answer     答案
     */
    void check(String questionId, String answer);

    /**
     * dialog
     *
     * @param key  dialog key
     * @param view 接收dialog方法的view
     */
    void dialog(int key, int view);

    /**
     * @see Activity #onPause()
     */
    void onPause();

    /**
     * @see Activity #onResume()
     */
    void onResume();

    /**
     * @see Activity #onDestroy()
     */
    void onDestroy();

}
