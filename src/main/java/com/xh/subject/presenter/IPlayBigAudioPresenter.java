/*
 * Presenter contract on top of IBasePresenter for audio playback with a countdown, answer choices
 * keyed by question id, and status and skip queries for the view.
 */
package com.xh.subject.presenter;

import com.xh.subject.bean.HomeWorkState;
import com.xh.xhcore.common.base.IBasePresenter;

public interface IPlayBigAudioPresenter  extends IBasePresenter{
    void onResume();
    void onPause();
    void initData();
    void countDownTime(int seconds);
    void setAnswerChoice(String questionId, String answerChoice);
    boolean isCanSkip();
    HomeWorkState getStatus();
    void playCompletion();
    void prepareAndPlayAudio();
    void removeCountDownTime();
}
