/*
 * Declares the fill-in-the-blank reading view on top of IBaseView. It repeats the calls of
 * IReadQuestionView, names its countdown argument timing, and adds getUserAnswer to return what
 * the user entered.
 */
package com.xh.subject.ui;

import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.widget.BlankAnswer;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

public interface IReadFillInBanksView extends IBaseView {

    /*---------------- 作答回调方法 ---------------*/

    /**
     * 设置进度
     */
    void setValue(int progress);

    /**
     * 更新倒计时
     */
    void updateTime(int timing);

    /**设置内容*/
    void setView(String title, String content, String answer, Questions questions);
    /**设置参考答案*/
    void setAnswerTips();
    /**显示提示*/
    void showTipsContent(String tips);
    /**录音控制*/
    void changRecord(boolean isCanMove);

    /**
     * Hands the caller the user's answers as a list of BlankAnswer.
     */
    List<BlankAnswer> getUserAnswer();

    void finishSelf();

    /**显示跳转*/
    void showSkip(boolean canSkip);
}
