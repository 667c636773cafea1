/*
 * View contract, on top of IBaseView, that a dialogue or monologue screen implements so its driver
 * can show titles, a question with its Template, image lists, a value level, record state, answer
 * tips and a countdown, and can close it. getActivity returns the concrete
 * DialogueOrMonologueActivity rather than a plain Activity, and getHandler hands out a Handler the
 * driver can post work to.
 */
package com.xh.subject.view;

import android.os.Handler;

import com.xh.library.data.entity.Template;
import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.subject.view.impl.DialogueOrMonologueActivity;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

public interface IDialogueOrMonologueView extends IBaseView {

    void setTitleContent(String name, String title);

    void initQuestion(Questions cur, Template template);

    void setBigQuestionAudio(int index);

    void setAnswerQuestion(int index, String content);

    void setBigQuestionIndexTips(Questions cur);

    /**
     * Overload that takes the big and small index directly instead of a Questions object.
     */
    void setBigQuestionIndexTips(int index, int smallIndex);

    void setSmall(int currentQuestionsPosition, int currentAudioPlayTimes);

    void setShowTriagle(boolean isShow);

    void showImg(List<String> imgUrls, Questions questions);

    void setValue(int value);

    void changRecordState(boolean isPlaying);

    void setAnswerTips(int answerIndex, String value);

    void finish();

    void isShowSkip(boolean isShow);

    void showSkip();

    void showCountDownTime(long time);

    void setQuestionContent(String source);

    void setRecordState(boolean isPlaying);

    DialogueOrMonologueActivity getActivity();

    Handler getHandler();

    void finishSelf();
}
