/*
 * Fill-in-the-blank reading view on IBaseView; alongside calls matching IReadQuestionView in
 * shape, it adds getUserAnswer so the caller can read back the entered BlankAnswer list.
 */
package com.xh.subject.view;

import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.module_bookshelf.widget.BlankAnswer;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

public interface IReadFillInBanksView extends IBaseView {
    void setView(String topic, String readContext, String audioUrl, Questions questions);

    void setAnswerTips();

    void setValue(int value);

    List<BlankAnswer> getUserAnswer();

    void changRecord(boolean myIsPlaying);

    void showTipsContent(String tipsContent);

    void updateTime(int time);

    void finishSelf();

    void showSkip(boolean canSkip);
}
