/*
 * Lists what the presenter can ask of the answering screen: status and prompt text, countdown
 * display, question content and images, record and skip controls, the UI handler, and finishing.
 * The activity implements each method, and many of its implementations post their view changes to
 * a main-thread handler.
 */
package com.xh.subject.ui.ui;

import android.os.Handler;

import com.xh.module_bookshelf.book.model.bean.Questions;
import com.xh.subject.bean.local.Template;
import com.xh.subject.ui.ui.impl.DialogueOrMonologueActivity;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

public interface IDialogueOrMonologueView extends IBaseView {
    Handler getHandler();

    void showCountDownTime(long time);

    void setAnswerQuestion(int questionIndex, String time);

    DialogueOrMonologueActivity getActivity();

    void setQuestionContent(String question);

    void initQuestion(Questions currentQuestion, Template template);

    void setBigQuestionAudio(int currentBigAudioPlayTimes);

    /**
     * The activity shows the first argument plus one and the second argument as given.
     */
    void setSmall(int currentBigQuestionIndex, int currentBigAudioPlayTimes);

    void setValue(int value);

    void setRecordState(boolean isRecording);

    void changRecordState(boolean isRecording);

    void finish();

    void setBigQuestionIndexTips(Questions questions);

    void setAnswerTips(int currentSmallQuestionIndex, String tips);

    void showImg(List<String> imageList, Questions currentQuestion);

    /**
     * The activity shows both numbers plus one, unlike setSmall.
     */
    void setBigQuestionIndexTips(int currentBigQuestionIndex, int currentBigAudioPlayTimes);

    void setTitleContent(String scene_title, String story_title);

    void isShowSkip(boolean isShow);

    void showSkip();

    void finishSelf();

    void setShowTriagle(boolean isShow);
}
