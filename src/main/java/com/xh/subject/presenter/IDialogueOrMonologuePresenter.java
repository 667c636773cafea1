/*
 * Presenter contract on top of IBasePresenter that takes its question data from an Intent and
 * offers the view completion, recording, countdown and progress-saving hooks plus state queries.
 */
package com.xh.subject.presenter;

import android.content.Intent;

import com.xh.xhcore.common.base.IBasePresenter;

public interface IDialogueOrMonologuePresenter  extends IBasePresenter{
    void initQuestionsData(Intent data);
    void onCompletion();
    void initContent();
    void onCompletionDelay(long delay);
    void stopRecord();
    boolean isReDo();
    boolean isAnswerQuestion();
    void saveHomeWorkIndex();
    void onPause();
    String getParentQuestionId();
    void countDownTime(long time);
}
