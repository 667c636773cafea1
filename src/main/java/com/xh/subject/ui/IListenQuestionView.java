package com.xh.subject.ui;

import android.support.v4.app.Fragment;

import com.xh.subject.widgit.enums.HomeWorkState;
import com.xh.xhcore.common.base.IBaseView;

/**
 * Extends IBaseView, so an implementation must also provide every IBaseView method.
 */
public interface IListenQuestionView extends IBaseView {

    /**
     * 完成考试进入下一题
     */
    void gotoNext();

    /**
     * 音频完成时候执行的操作
     */
    void conComplete();

    /**
     * 设置二级标题
     *
     * @param questionIndexContent
     */
    void setTitleContent(String questionIndexContent);

    void setTipsContent(String title, String material, String options, String answer);

    /**
     * 显示作业状态提示
     *
     * @param status
     */
    void showStatusTips(HomeWorkState status);

    /**
     * 将要显示的fragment进行初始化
     *
     * @param fragment 将要显示的fragment
     */
    void initFragment(Fragment fragment);

    /**
     * 关闭页面
     */
    void finish();

    /**
     * 设置倒计时总时间
     */
    void updateTime(int currentTime);

    /**
     * The index arrives as a String here. The play views pass their tip indexes as ints.
     */
    void showSmallAudioIndexTips(String currentIndex);

    /**
     * 设置图片
     *
     * @param id  图片所属subjectId
     * @param url 图片路径
     */
    void setImg(String id, String url);

    /**
     * 获取作业名称
     *
     * @return
     */
    String getHomeworkName();


    /**
     * 判断是否在播放
     *
     * @return true 暂停状态
     * false 开始播放状态
     */
    boolean isPause();

    /**
     * 获取当前题目在当前练习中的位置
     * (用来判断是第几道题)
     *
     * @return 题目位置
     */
    int getHomeworkPosition();

}
