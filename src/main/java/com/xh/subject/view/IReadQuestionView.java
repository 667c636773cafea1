/*
 * Reading question view on IBaseView: setView takes topic, reading text, audio URL and Questions;
 * other calls drive answer tips, value, record state, tips, time, skip and closing.
 */
package com.xh.subject.view;

import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.xhcore.common.base.IBaseView;

public interface IReadQuestionView extends IBaseView {
    void setView(String topic, String readContext, String audioUrl, Questions questions);

    void setAnswerTips();

    void setValue(int value);

    void changRecord(boolean myIsPlaying);

    void showTipsContent(String tipsContent);

    void updateTime(int time);

    void finishSelf();

    void showSkip(boolean canSkip);
}
