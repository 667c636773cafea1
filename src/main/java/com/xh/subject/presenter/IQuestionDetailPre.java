package com.xh.subject.presenter;

import android.content.Intent;

/**
 * QuestionListActivity 的presenter层接口
 *
 */
public interface IQuestionDetailPre {
    /**
     * 初始化
     *
     * @param intent intent
     */
    void init(Intent intent);

    /**
     * next class
     *
     * @param cls activity
     */
    void next(Class cls, int ...flags);

    /**
     * 是否是自我练习
     *
     * @return boolean
     */
    boolean isSelfPractice();
}
