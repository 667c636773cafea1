package com.xh.subject.presenter;

import android.content.Intent;
import android.os.Bundle;

/**
 * ExamActivity 的presenter层接口
 *
 */
public interface IExamPre {
    /**
     * 初始化Activity
     *
     * @param intent intent
     */
    void init(Intent intent);

    /**
     * {@link Activity #onResume()}
     */
    void onResume();

    /**
     * {@link Activity #onPause()}
     */
    void onPause();


    /**
     * 根据角色 切换 控制层
     */
    void changeRole();

    /**
     * 根据题目类型 切换 控制层
     */
    void control();

    /**
     * 开始一场听力：该场听力在方法内有全场次的控制逻辑
     *
     * @param which 例如：2
     */
    void start(int which);

    /**
     * 处理Activity返回的结果
     *
     * @param bundle bundle
     */
    void activityResult(Bundle bundle);
}
