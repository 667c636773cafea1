/*
 * Declares the view contract, extending IBaseView, for a reading question. A caller sets progress,
 * the countdown, and the title, content and answer together with the Questions object. It also
 * drives reference answer tips, prompts, record control, skipping and closing.
 */
package com.xh.subject.ui;

import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.xhcore.common.base.IBaseView;

public interface IReadQuestionView extends IBaseView {

    /*---------------- 作答回调方法 ---------------*/

    /**
     * 设置进度
     */
    void setValue(int currentValue);

    /**
     * 更新倒计时
     */
    void updateTime(int time);

    /**设置内容*/
    void setView(String title, String content, String answer, Questions questions);
    /**设置参考答案*/
    void setAnswerTips();
    /**显示提示*/
    void showTipsContent(String tips);
    /**录音控制*/
    void changRecord(boolean isCanMove);
    /**关闭页面*/
    void finishSelf();
    /**显示跳转*/
    void showSkip(boolean canSkip);
}
