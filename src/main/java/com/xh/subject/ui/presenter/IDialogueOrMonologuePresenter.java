/*
 * Declares the calls the answering screen makes on its presenter: loading data from the launching
 * Intent, setting up content, countdown ticks, playback completion, stopping recording and
 * pausing.
 */
package com.xh.subject.ui.presenter;

import android.content.Intent;

import com.xh.xhcore.common.base.IBasePresenter;

public interface IDialogueOrMonologuePresenter extends IBasePresenter {
    void initQuestionsData(Intent intent);

    void initContent();

    void countDownTime(long time);

    void saveHomeWorkIndex();

    boolean isAnswerQuestion();

    boolean isReDo();

    void onCompletionDelay(long delay);

    void onCompletion();

    void stopRecord();

    void onPause();
}
