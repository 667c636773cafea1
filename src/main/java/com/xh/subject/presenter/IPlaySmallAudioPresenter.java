/*
 * Presenter contract on top of IBasePresenter whose methods have the same signatures as
 * IPlayBigAudioPresenter: playback, countdown, answer choices per question id, and status and skip
 * queries.
 */
package com.xh.subject.presenter;

import com.xh.subject.bean.HomeWorkState;
import com.xh.xhcore.common.base.IBasePresenter;

public interface IPlaySmallAudioPresenter  extends IBasePresenter{
    void onResume();
    void onPause();
    void initData();
    void countDownTime(int seconds);
    void setAnswerChoice(String questionId, String answerChoice);
    boolean isCanSkip();
    HomeWorkState getStatus();
    void playCompletion();
    void removeCountDownTime();
    void prepareAndPlayAudio();
}
